/*
 * Drives one StopShot frame, started by Rig with no controller attached, through features that
 * need no device: the plot, bulb-ramp evaluation, field edits, the time-lapse checker, save and
 * open, defaults, quick save, presets, app settings, the log window and a failing write. The frame
 * and its Advanced panel are built once in start() and shared by every test, so several tests put
 * back what they change, by clicking again, resetting a field or loading the defaults. Controls
 * are reached by reflection through Rig.get and driven on the event thread through Rig.edt,
 * Rig.setText and Rig.click.
 */
package com.norneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import org.jfree.chart.ChartPanel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that need no controller: StopShot started with none attached. */
public class LocalJobsTest
{
    /**
     * Shared by all tests: built once in start() and disposed in stop().
     */
    private static Rig rig;
    /**
     * The frame's advOutTab field, fetched once; its aout array holds the per-timer controls the
     * tests edit.
     */
    private static AdvOut adv;

    @BeforeClass
    public static void start() throws Exception
    {
        // The name "local" gives this rig its own temp home and link paths; controller() is not
        // called, so nothing answers on the serial port.
        rig = new Rig("local").start();
        adv = rig.get("advOutTab");
    }

    @AfterClass
    public static void stop()
    {
        rig.close();
    }

    /**
     * Reads the committed value, not the text, on the event thread. Rig.setText commits, so after
     * it this returns the new number; any Number is narrowed to float, so 12.5 gives 12.5f.
     */
    private static float value(JFormattedTextField field)
    {
        return ((Number) Rig.edt(field::getValue)).floatValue();
    }

    /**
     * Depth-first search that returns c itself when it has the type, else the first match among
     * its descendants in component order, or null. It walks Swing trees, so callers run it inside
     * Rig.edt.
     */
    private static <T extends Component> T first(Component c, Class<T> type)
    {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = first(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void plotDrawsTheEnabledTimers()
    {
        // Toggles timer 2's enabled box; the assert below shows it ends up off, so the plot must
        // have one series fewer than before.
        Rig.edt(() -> { adv.aout[1].tEnabled.doClick(); return null; });
        rig.tab("Plot");
        rig.click("Plot");
        // The chart is the first ChartPanel inside the frame's graph field, looked up after Plot
        // was clicked so it reflects the new setting.
        ChartPanel chart = Rig.edt(() -> first(rig.get("graph"), ChartPanel.class));
        int enabled = 0;
        // Counts enabled timers in the live config, so the expected series count follows whatever
        // the other timers are set to.
        for (StopTimer t : rig.config().timer) enabled += t.enabled ? 1 : 0;
        assertFalse(rig.config().timer[1].enabled);
        assertEquals(enabled, chart.getChart().getXYPlot().getDataset().getSeriesCount());
        // A second click turns timer 2 back on for the other tests.
        Rig.edt(() -> { adv.aout[1].tEnabled.doClick(); return null; });
    }

    @Test(timeout = 60000)
    public void bulbRampEvaluateCountsTheIntervals()
    {
        rig.tab("Bulb Ramp");
        Rig.edt(() -> {
            ((JComboBox) rig.get("brIntervalUnits")).setSelectedIndex(StopTimeUnits.TIME_SEC.toInt());
            ((JComboBox) rig.get("brTotalDurationUnits")).setSelectedIndex(StopTimeUnits.TIME_HOUR.toInt());
            return null;
        });
        // 20 s intervals over 1 hour give 3600 / 20 = 180 intervals, the count the evaluate text
        // must open with.
        Rig.setText(rig.get("brInterval"), "20");
        Rig.setText(rig.get("brTotalDuration"), "1");
        rig.click("Evaluate");
        assertTrue(Rig.edt(() -> ((JTextArea) rig.get("brEvaluateText")).getText()).startsWith("BulbRamp will have 180 intervals."));

        // the interval shrinks to its 0.1 ms floor: 20 s, then 3580 s in 0.1 ms steps, past 2048 s
        Rig.edt(() -> { ((JComboBox) rig.get("brIntervalIncrementUnits")).setSelectedIndex(StopTimeUnits.TIME_SEC.toInt()); return null; });
        // With the increment units in seconds, -20 takes 20 s off the interval on each step.
        Rig.setText(rig.get("brIntervalIncrement"), "-20");
        rig.click("Evaluate");
        String text = Rig.edt(() -> ((JTextArea) rig.get("brEvaluateText")).getText());
        // Reset before the assert runs, so the increment is back to 0 for later evaluations even
        // when the assert fails.
        Rig.setText(rig.get("brIntervalIncrement"), "0");
        assertTrue(text, text.startsWith("BulbRamp will have 35800002 intervals."));
    }

    @Test
    public void aClearedFieldStopsNeitherTheWaterDropNorTheBallisticsTab()
    {
        WaterDrops wd = rig.get("waterDropTab");
        rig.tab("Water Drops");
        // The text is cleared without commitEdit, as a user in the middle of an edit would leave
        // it.
        Rig.edt(() -> { wd.wdFlashDelay.setText(""); return null; }); // cleared while editing
        assertEquals("", Rig.edt(wd.wdFlashDelay::getText));           // no change event before a commit
        // Two commits, 20 then 21, so the second is a change of value; the config then holding 21
        // shows the cleared flash-delay field did not block updates from other fields.
        Rig.setText(wd.wv[0].wdValveOpenTime, "20");
        Rig.setText(wd.wv[0].wdValveOpenTime, "21");
        assertEquals(21f, rig.config().wv[0].openTime.time, 0f);

        Ballistics bl = rig.get("ballisticsTab");
        rig.tab("Ballistics");
        // Clears the distance field without a commit, then picks combo index 2, which the assert
        // shows is stored as 3 flashes.
        Rig.edt(() -> { bl.blDistancePic.setText(""); bl.blNumFlashes.setSelectedIndex(2); return null; });
        assertEquals(3, rig.config().blNumFlashes);
        // Loads the defaults to reset the settings changed here.
        rig.click("Load Defaults");
    }

    @Test
    public void timeLapseSettingsCheckerNamesTheProblem()
    {
        TimeLapse tl = rig.get("timeLapseTab");
        rig.tab("Time Lapse");
        Rig.edt(() -> {
            // Timer 1 gets a 1 hour duration and a 2 hour interval, an interval longer than its
            // duration, which the checker must report.
            tl.tl[0].tlDuration1Units.setSelectedIndex(StopTimeUnits.TIME_HOUR.toInt());
            tl.tl[0].tlInterval1Units.setSelectedIndex(StopTimeUnits.TIME_HOUR.toInt());
            return null;
        });
        Rig.setText(tl.tl[0].tlDuration1, "1");
        Rig.setText(tl.tl[0].tlInterval1, "2");
        // waitFor polls for up to 15 s, so the test does not depend on when the checker rewrites
        // its text.
        Rig.waitFor("checker text", () -> Rig.edt(() -> tl.tlTextBox.getText()).contains("Timer 1: Interval 1 is longer than duration 1."));
        // 0.5 h is shorter than the 1 h duration, so the Timer 1 interval message must go away.
        Rig.setText(tl.tl[0].tlInterval1, "0.5");
        Rig.waitFor("checker text", () -> !Rig.edt(() -> tl.tlTextBox.getText()).contains("Timer 1: Interval 1"));
    }

    @Test
    public void saveThenOpenRestoresTheSettings() throws Exception
    {
        // Shots are saved under the rig's temp home, so nothing outside it is written.
        File dir = new File(rig.home, "shots");
        dir.mkdirs();
        rig.tab("Advanced");
        Rig.setText(adv.aout[5].tDelay, "12.5");
        // clickLater because Save Config opens a modal chooser that would block a synchronous
        // click; rig.choose then approves a file in it.
        rig.clickLater("Save Config");
        // The chosen name has no extension; the file that appears is shot.txt, so the save adds
        // .txt.
        JFileChooser save = rig.choose(new File(dir, "shot"));
        assertTrue(save instanceof CustomFileChooser);
        assertTrue(save.getFileFilter().accept(new File(dir, "a.txt")));
        assertFalse(save.getFileFilter().accept(new File(dir, "a.png")));
        File saved = new File(dir, "shot.txt");
        Rig.waitFor("saved file", saved::exists);

        // Moves the delay away from 12.5 so the open below has to restore it.
        Rig.setText(adv.aout[5].tDelay, "99");
        rig.clickLater("Open Config");
        JFileChooser open = rig.choose(saved);
        assertTrue(open.getFileFilter() instanceof CustomFileFilter);
        // Polled, since the open runs from an invokeLater click and may finish after choose
        // returns.
        Rig.waitFor("restored delay", () -> value(adv.aout[5].tDelay) == 12.5f);
    }

    @Test
    public void loadDefaultsRestoresTheDefaultSettings()
    {
        Rig.setText(adv.aout[4].tDelay, "77");
        rig.click("Load Defaults");
        // The default settings give timer 5 a 50 delay, so the 77 must be replaced.
        assertEquals(50f, value(adv.aout[4].tDelay), 0f);
    }

    @Test
    public void quickRestoreBringsBackTheQuickSave()
    {
        Rig.setText(adv.aout[6].tDelay, "11");
        rig.click("Quick Save");
        Rig.setText(adv.aout[6].tDelay, "22");
        rig.click("Quick Restore");
        assertEquals(11f, value(adv.aout[6].tDelay), 0f);
    }

    @Test
    public void aWelcomePresetLoadsIntoTheTabs()
    {
        rig.tab("Welcome");
        // The preset list is the first combo box in the Welcome tab's panel; selecting an item
        // loads that preset with no button click.
        JComboBox presets = Rig.edt(() -> first(rig.get("startupScreenTab"), JComboBox.class));
        Rig.edt(() -> { presets.setSelectedItem("Ballistics"); return null; });
        // The Ballistics preset puts timer 1 in x-beam ballistics mode, turns timer 2 off and sets
        // the config comment to its name.
        assertEquals(StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS.toInt(), (int) Rig.edt(adv.aout[0].tMode::getSelectedIndex));
        assertFalse(Rig.edt(adv.aout[1].tEnabled::isSelected));
        assertEquals("Ballistics", Rig.edt(() -> ((JTextArea) rig.get("configComment")).getText()));
    }

    @Test
    public void dontShowNextTimeIsKeptInTheAppSettings() throws Exception
    {
        rig.tab("Welcome");
        // The check box turns the startup-screen setting off; it is only stored once WriteConfig
        // runs.
        rig.click("Don't show this screen next time");
        rig.call("WriteConfig"); // what the shutdown hook does on exit
        Properties app = new Properties();
        // The app settings file sits under user.home, which Rig pointed at its temp dir.
        try (FileInputStream in = new FileInputStream(new File(rig.home, ".Norneren/StopShot/StopShotApp.txt"))) {
            app.load(in);
        }
        assertEquals("false", app.getProperty("startupScreen"));

        // A second frame, built after the setting was saved, must have Advanced as its first tab;
        // it is disposed in finally so a failed assert does not leave it open.
        StopShot next = Rig.edt(StopShot::new);
        try {
            JTabbedPane tabs = Rig.edt(() -> first(next.getContentPane(), JTabbedPane.class));
            assertEquals("Advanced", Rig.edt(() -> ((JLabel) tabs.getTabComponentAt(0)).getText()));
        } finally {
            Rig.edt(() -> { next.dispose(); return null; });
        }
    }

    @Test
    public void logWindowShowsTheProgramsMessages()
    {
        rig.click("Log Window");
        JTextArea log = Rig.edt(() -> {
            // Finds the showing JFrame titled Log Window among all windows and returns its first
            // text area, or null when none is showing.
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JFrame && "Log Window".equals(((JFrame) w).getTitle())) return first(w, JTextArea.class);
            }
            return null;
        });
        String text = Rig.edt(log::getText);
        // Both messages come from startup: the home dir from StopShot, and the version request
        // error because the update URL Rig set points at a closed local port.
        assertTrue(text, text.contains("config home dir"));                       // StopShot
        assertTrue(text, text.contains("Error opening page for version request")); // WebParser
        // Clicked again to toggle the window back.
        rig.click("Log Window");
    }

    @Test
    public void aWriteWithNoControllerSaysWriteFailed()
    {
        rig.tab("Advanced");
        // With nothing on the port the write fails; the label must show Write failed. and then
        // return to Connected:, each polled for up to 15 s.
        rig.click("Write Settings");
        JLabel label = rig.get("connectedLabel");
        Rig.waitFor("Write failed.", () -> Rig.edt(label::getText).equals("Write failed."));
        Rig.waitFor("label back", () -> Rig.edt(label::getText).equals("Connected:"));
        // The comm-active radio button stays unselected, since no connection was made.
        assertFalse(Rig.edt(() -> ((javax.swing.JRadioButton) rig.get("commActive")).isSelected()));
    }
}
