/*
 * Tests the update check in two ways. One test starts a Rig with an update page naming a version,
 * then reads the update label and the URL that WebParser took from that page. The other test sets
 * WebParser.swVersion directly and checks isNewer against a current version.
 */
package com.norneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import org.junit.Test;

/** The update check against a local update page, and the version comparison it rests on. */
public class UpdateCheckTest
{
    @Test
    public void showsUpdateAvailableForANewerPageAndNothingForAnOlderOne() throws Exception
    {
        Rig rig = new Rig("update").updatePage("1.0.3").start();
        try {
            assertEquals("Update Available!", Rig.edt(() -> ((JLabel) rig.get("labelUpdateAvailable")).getText()));
            assertEquals("http://127.0.0.1/new", ((WebParser) rig.get("webParse")).getUpdateURL());
            rig.close();
            // The same rig is closed and started again with an older page version, so the label
            // must come back empty; the finally block then closes it once more.
            rig.updatePage("1.0.1").start();
            assertEquals("", Rig.edt(() -> ((JLabel) rig.get("labelUpdateAvailable")).getText()));
        } finally {
            rig.close();
        }
    }

    /**
     * Puts web into the parser's swVersion field as if it had been read from a page, so isNewer
     * compares it with current.
     */
    private static boolean newer(String web, String current)
    {
        WebParser parser = new WebParser();
        parser.swVersion = web;
        return parser.isNewer(current);
    }

    @Test
    public void isNewerComparesMajorThenMinorThenRelease()
    {
        // Set before newer constructs any WebParser below.
        System.setProperty("stopshot.updateUrl", "http://127.0.0.1:9/update.html");
        assertTrue(newer("2.0.0", "1.9.9"));
        assertFalse(newer("1.9.9", "2.0.0"));
        assertTrue(newer("1.1.0", "1.0.9"));
        assertFalse(newer("1.0.9", "1.1.0"));
        // Release parts compare as numbers: 10 beats 9 here, where comparing the text "10" with
        // "9" would give the opposite.
        assertTrue(newer("1.0.10", "1.0.9"));
        // Equal versions are not newer.
        assertFalse(newer("1.0.2", "1.0.2"));
        assertFalse(newer("1.0", "1.0.2"));   // an unreadable page version counts as 0.0.0
    }
}
