/*
 * Talks to a ControllerStandIn over a socat pty pair through one shared StopComm, opened in open()
 * and closed in close(). Each test writes a StopConfig with writeConfig or writeTimeLapse and
 * reads it back into a fresh config loaded from config/default.txt, so a field that is not read
 * back keeps its default. distinct() gives every global and per-timer field a value that varies by
 * timer, so a swapped or dropped field shows as a mismatch. The silent-port test reopens comm on
 * the rig's serial link in finally, so it is open again for the other tests and for close().
 */
package com.norneren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** StopComm's batch (0x1200) encoding and parsing, over a socat pty to the controller stand-in. */
public class StopCommBatchTest
{
    private static Rig rig;
    private static StopComm comm;

    @BeforeClass
    public static void open() throws Exception
    {
        rig = new Rig("batch").controller();
        comm = new StopComm();
        // Fails the whole class at setup if the pty link cannot be opened.
        assertTrue(comm.open(rig.serial));
    }

    @AfterClass
    public static void close()
    {
        comm.close();
        rig.close();
    }

    /**
     * Builds a config from the defaults whose values differ from field to field and from timer to
     * timer.
     */
    private static StopConfig distinct()
    {
        StopConfig c = new StopConfig();
        c.read("config/default.txt");
        c.mode = StopGlobalMode.GLOBAL_MODE_SEQ_DUAL;
        c.pwrTimeout.setTime(0.125f);
        c.powerDisable1 = StopPwrDisable.TIMER_PWRDIS_7;
        c.powerDisable2 = StopPwrDisable.TIMER_PWRDIS_ALL;
        c.seqTimeout.setTime(2.5f);
        c.brInterval.setTime(30f);
        c.brTotalDuration.setTime(7200f);
        c.brNumPulses = 300;
        c.brBulbRamp = true;
        c.outputsEnabled = false;
        c.gain1 = 0.25f;
        c.gain2 = 0.75f;
        c.multiplier = 3.5f;
        // 70000 is above 65535, so it needs more than 16 bits to come back unchanged.
        c.seqLoopCount = 70000;
        c.seqLoopback = StopSeqLoop.LOOP_12;
        for (int i = 0; i < 12; i++) {
            StopTimer t = c.timer[i];
            // Mode, input and group follow i, i % 4 and i % 3, so neighbouring timers differ in
            // each.
            t.mode = StopTimerMode.intToMode(i);
            t.input = StopTimerInput.intToInput(i % 4);
            t.group = StopTimerGroup.intToGroup(i % 3);
            t.numPulses = i + 1;
            // Delays run from 1 ms for timer 1 to 12 ms for timer 12, and the other times also
            // rise with the index.
            t.tDelay.setTime(0.001f * (i + 1));
            t.tPulse1On.setTime(0.5f + i);
            t.tPulse2On.setTime(0.25f + i);
            t.tPulse3On.setTime(0.125f + i);
            t.tPulse1Off.setTime(1.5f + i);
            t.tPulse2Off.setTime(2.5f + i);
            t.tPulse3Off.setTime(3.5f + i);
            t.tBlank.setTime(0.002f * (i + 1));
            t.timeout.setTime(4f + i);
            t.increment.setTime(0.0005f * (i + 1));
            // One output bit per timer: 2048 for timer 1 down to 1 for timer 12.
            t.multiOutput = 1 << (11 - i);
            t.sync = i % 2 == 0;
            t.enabled = i % 3 != 0;
            t.pulse2Same = i % 2 == 1;
            t.pulse3Same = i % 4 == 1;
            t.comment = "T" + (i + 1);
        }
        return c;
    }

    /**
     * Relative tolerance of one millionth of the expected value; an expected 0 has to match
     * exactly.
     */
    private static void same(StopTime expected, StopTime actual)
    {
        assertEquals(expected.toFloat(), actual.toFloat(), expected.toFloat() * 1e-6f);
    }

    @Test
    public void writeConfigThenReadConfigCarriesEverySetting()
    {
        StopConfig w = distinct();
        assertTrue(comm.writeConfig(w));
        // timer 4 (action high nibble 3), pulse 2's on time: the pulse number, then the float low byte first
        int bits = Float.floatToIntBits(w.timer[3].tPulse2On.toFloat());
        assertArrayEquals(new byte[] {2, (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)},
            rig.controller.get(0x180B, 3, 2));

        // Read into a config loaded from the defaults, so a field the read skips keeps its default
        // and fails wherever distinct() set something else.
        StopConfig r = new StopConfig();
        r.read("config/default.txt");
        assertTrue(comm.readConfig(r));
        assertEquals(w.mode, r.mode);
        same(w.pwrTimeout, r.pwrTimeout);
        assertEquals(w.powerDisable1, r.powerDisable1);
        assertEquals(w.powerDisable2, r.powerDisable2);
        same(w.seqTimeout, r.seqTimeout);
        same(w.brInterval, r.brInterval);
        same(w.brTotalDuration, r.brTotalDuration);
        assertEquals(w.brNumPulses, r.brNumPulses);
        assertEquals(w.brBulbRamp, r.brBulbRamp);
        assertEquals(w.outputsEnabled, r.outputsEnabled);
        assertEquals(w.gain1, r.gain1, 0f);
        assertEquals(w.gain2, r.gain2, 0f);
        assertEquals(w.multiplier, r.multiplier, 0f);
        assertEquals(w.seqLoopCount, r.seqLoopCount);
        assertEquals(w.seqLoopback, r.seqLoopback);
        for (int i = 0; i < 12; i++) {
            StopTimer a = w.timer[i], b = r.timer[i];
            String t = "timer " + i;
            assertEquals(t, a.mode, b.mode);
            assertEquals(t, a.input, b.input);
            assertEquals(t, a.group, b.group);
            assertEquals(t, a.numPulses, b.numPulses);
            for (StopTime[] pair : new StopTime[][] {{a.tDelay, b.tDelay}, {a.tPulse1On, b.tPulse1On}, {a.tPulse2On, b.tPulse2On},
                    {a.tPulse3On, b.tPulse3On}, {a.tPulse1Off, b.tPulse1Off}, {a.tPulse2Off, b.tPulse2Off},
                    {a.tPulse3Off, b.tPulse3Off}, {a.tBlank, b.tBlank}, {a.timeout, b.timeout}, {a.increment, b.increment}}) {
                same(pair[0], pair[1]);
            }
            assertEquals(t, a.multiOutput, b.multiOutput);
            assertEquals(t, a.sync, b.sync);
            assertEquals(t, a.enabled, b.enabled);
            assertEquals(t, a.pulse2Same, b.pulse2Same);
            assertEquals(t, a.pulse3Same, b.pulse3Same);
            assertEquals(t, a.comment, b.comment);
        }
    }

    @Test
    public void writeTimeLapseSetsTheModeAndEveryChannel()
    {
        // Starts from distinct(), whose sequential dual mode shows that writeTimeLapse sets
        // time-lapse mode itself.
        StopConfig w = distinct();
        for (int i = 0; i < 12; i++) {
            // Alternating enabled flags, with pulse counts 100 to 111, delays 0.5 s to 11.5 s and
            // second intervals 60 s to 720 s by channel.
            w.timeLapse[i].enabled = i % 2 == 0;
            w.timeLapse[i].numPulses = 100 + i;
            w.timeLapse[i].tDelay.setTime(0.5f + i);
            w.timeLapse[i].tInterval2.setTime(60f * (i + 1));
        }
        assertTrue(comm.writeTimeLapse(w));
        StopConfig r = new StopConfig();
        r.read("config/default.txt");
        assertTrue(comm.readConfig(r));
        assertEquals(StopGlobalMode.GLOBAL_MODE_TLAPSE, r.mode);
        for (int i = 0; i < 12; i++) {
            assertEquals(w.timeLapse[i].enabled, r.timeLapse[i].enabled);
            assertEquals(w.timeLapse[i].numPulses, r.timeLapse[i].numPulses);
            same(w.timeLapse[i].tDelay, r.timeLapse[i].tDelay);
            same(w.timeLapse[i].tInterval2, r.timeLapse[i].tInterval2);
        }
    }

    @Test
    public void readConfigTakesLongCommentsAndABatchReplyWhoseLengthIsAMultipleOf256()
    {
        // with empty comments the reply holds 2306 bytes; 254 characters of comment make it 2560 (0x0A00),
        // and a 150-character comment's entry length (151) is above 127
        StopConfig w = new StopConfig();
        w.read("config/default.txt");
        for (int i = 0; i < 12; i++) {
            // Only the first two timers carry text; the rest are emptied so the comment total is
            // exactly the 254 characters the count above needs.
            w.timer[i].comment = i == 0 ? "x".repeat(150) : i == 1 ? "y".repeat(104) : "";
        }
        assertTrue(comm.writeConfig(w));
        StopConfig r = new StopConfig();
        r.read("config/default.txt");
        assertTrue(comm.readConfig(r));
        assertEquals(w.timer[0].comment, r.timer[0].comment);
        assertEquals(w.timer[1].comment, r.timer[1].comment);
    }

    @Test
    public void aBatchTheDeviceDoesNotAnswerFailsAndLoadsNothing() throws Exception
    {
        // A write and read on the working port first, so the failures below come from the silent
        // port and not from the state of comm.
        assertTrue(comm.writeConfig(distinct()));
        assertTrue(comm.readConfig(new StopConfig()));
        // a second pty pair with nothing on its device end
        String silent = "/tmp/stopshot-test-batch-silent";
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + silent,
            "pty,raw,echo=0,link=" + silent + "-device").start();
        try {
            // Only the app end's link is awaited; nothing ever opens the -device end.
            Rig.waitFor("pty link", () -> new File(silent).exists());
            comm.close();
            assertTrue(comm.open(silent));
            StopConfig r = new StopConfig();
            r.read("config/default.txt");
            // On the silent port readConfig returns false and leaves r as loaded from the
            // defaults: independent mode and an empty comment, not the values written above.
            assertFalse(comm.readConfig(r));
            assertEquals(StopGlobalMode.GLOBAL_MODE_INDEPENDENT, r.mode);
            assertEquals("", r.timer[0].comment);
            // writeConfig likewise returns false on the silent port.
            assertFalse(comm.writeConfig(r));
        } finally {
            comm.close();
            socat.destroy();
            // Reopens the rig's port so comm is usable again by the other tests and by close().
            assertTrue(comm.open(rig.serial));
        }
    }
}
