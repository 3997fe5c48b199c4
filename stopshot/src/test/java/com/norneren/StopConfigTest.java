/*
 * Checks StopConfig.write and read against files in a fresh temporary folder per test. A config
 * changed in every area (globals, bulb ramp, water valves, ballistics, timers, time lapse and
 * comment) must read back the same, a config that was never read must still write a readable file,
 * and a preset file must set only the keys it holds while a missing file leaves everything as it
 * was.
 */
package com.norneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** StopConfig's settings file: what is written reads back, and what a file leaves out takes its default. */
public class StopConfigTest
{
    /**
     * JUnit gives each test its own folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeThenReadGivesBackEverySetting() throws Exception
    {
        StopConfig c = new StopConfig();
        // Starts from the defaults so every field has a value, then changes a sample from each
        // area.
        c.read("config/default.txt");
        c.mode = StopGlobalMode.GLOBAL_MODE_SEQ_DUAL;
        c.powerDisable2 = StopPwrDisable.TIMER_PWRDIS_ALL;
        c.seqLoopback = StopSeqLoop.LOOP_3;
        c.multiplier = 2.5f;
        c.brBulbRamp = true;
        c.brTotalDuration.time = 3f;
        // 3 minutes; after the read, toFloat gives 180, the value in seconds.
        c.brTotalDuration.units = StopTimeUnits.TIME_MIN;
        c.wv[5].delayTime.time = 7f;
        c.blNumFlashes = 3;
        c.timer[11].mode = StopTimerMode.TIMER_MODE_XBEAM_BA;
        c.timer[11].group = StopTimerGroup.TIMER_GROUP_B;
        c.timer[11].input = StopTimerInput.TIMER_INPUT_BOTH;
        c.timer[11].tPulse3Off.time = 0.25f;
        c.timer[11].comment = "last one";
        c.timer[0].enabled = false;
        c.timeLapse[6].tInterval2.units = StopTimeUnits.TIME_SEC;
        c.configComment = "round trip";
        File f = new File(tmp.getRoot(), "c.txt");
        // The version string passed here is stored in the file and comes back in r.version.
        assertTrue(c.write(f.getPath(), "1.0.2"));

        StopConfig r = new StopConfig();
        // A fresh config that never read the defaults, so each asserted value has to come from the
        // file.
        assertTrue(r.read(f.getPath()));
        assertEquals(StopGlobalMode.GLOBAL_MODE_SEQ_DUAL, r.mode);
        assertEquals(StopPwrDisable.TIMER_PWRDIS_ALL, r.powerDisable2);
        assertEquals(StopSeqLoop.LOOP_3, r.seqLoopback);
        assertEquals(2.5f, r.multiplier, 0f);
        assertTrue(r.brBulbRamp);
        assertEquals(180f, r.brTotalDuration.toFloat(), 0f);
        assertEquals(7f, r.wv[5].delayTime.time, 0f);
        assertEquals(3, r.blNumFlashes);
        assertEquals(StopTimerMode.TIMER_MODE_XBEAM_BA, r.timer[11].mode);
        assertEquals(StopTimerGroup.TIMER_GROUP_B, r.timer[11].group);
        assertEquals(StopTimerInput.TIMER_INPUT_BOTH, r.timer[11].input);
        assertEquals(0.25f, r.timer[11].tPulse3Off.time, 0f);
        assertEquals("last one", r.timer[11].comment);
        assertFalse(r.timer[0].enabled);
        assertEquals(StopTimeUnits.TIME_SEC, r.timeLapse[6].tInterval2.units);
        assertEquals("round trip", r.configComment);
        assertEquals("1.0.2", r.version);
    }

    @Test
    public void aNewConfigThatWasNeverReadIsWrittenWhole()
    {
        File f = new File(tmp.getRoot(), "new.txt");
        // A bare new StopConfig, never read, must still write successfully and read back with
        // empty comments.
        assertTrue(new StopConfig().write(f.getPath(), "1.0.2"));
        StopConfig r = new StopConfig();
        assertTrue(r.read(f.getPath()));
        assertEquals("", r.configComment);
        assertEquals("", r.timer[11].comment);
        assertEquals("1.0.2", r.version);
    }

    @Test
    public void aPresetSetsOnlyItsKeysAndAMissingFileChangesNothing()
    {
        StopConfig c = new StopConfig();
        // ballistics.txt is read into a bare config, so keys it lacks keep the constructor's
        // values, such as timer 2's trigger mode and the 315 ms flash delay.
        assertTrue(c.read("config/ballistics.txt"));
        assertEquals(StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS, c.timer[0].mode);
        assertFalse(c.timer[1].enabled);
        assertEquals(StopTimerMode.TIMER_MODE_TRIGGER, c.timer[1].mode);   // default
        assertEquals(315f, c.wdFlashDelay.time, 0f);                        // default
        assertEquals(StopTimeUnits.TIME_MS, c.wdFlashDelay.units);

        // A missing file makes read return false and leaves the values from the preset in place.
        assertFalse(c.read(new File(tmp.getRoot(), "none.txt").getPath()));
        assertEquals(StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS, c.timer[0].mode);
    }
}
