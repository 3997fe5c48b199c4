package com.norneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that talk to the controller: StopShot against the controller stand-in over a socat pty. */
public class ControllerJobsTest
{
    private static Rig rig;

    @BeforeClass
    public static void start() throws Exception
    {
        rig = new Rig("jobs").controller().start();
        rig.connected();
    }

    @AfterClass
    public static void stop()
    {
        rig.close();
    }

    private static float f32(byte[] b, int off)
    {
        // Little-endian float: masking each byte with 0xff stops sign extension, and the shifts
        // bind before the ORs. For example, bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f.
        return Float.intBitsToFloat((b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24);
    }

    private static int i32(byte[] b, int off)
    {
        // Same little-endian assembly as f32 but kept as an int; bytes 07 00 00 00 give 7, while
        // an unmasked 0xFF byte would become -1 and set every high bit.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    /** Seconds of a value typed in a field whose unit box shows the given index. */
    private static float seconds(float value, JComboBox units)
    {
        // The expected value is converted with whatever unit the box currently shows, so the
        // checks do not depend on the default unit.
        StopTime t = new StopTime();
        t.time = value;
        t.units = StopTimeUnits.intToUnits(Rig.edt(units::getSelectedIndex));
        return t.toFloat();
    }

    private static void waitHeld(String what, int cmd, int timer, int index, java.util.function.Predicate<byte[]> check)
    {
        Rig.waitFor(what, () -> {
            byte[] held = rig.controller.get(cmd, timer, index);
            return held != null && check.test(held);
        });
    }

    @Test
    public void connectsByItselfAndReadsTheSettingsIntoTheTabs()
    {
        assertEquals("Controller stand-in 1.0", Rig.edt(() -> ((JTextArea) rig.get("softwareVersion")).getText()));
        // the stand-in starts from zeros, unlike config/default.txt
        assertFalse(Rig.edt(() -> ((JCheckBox) rig.get("outputsEnabled")).isSelected()));
        assertEquals(0f, ((Number) Rig.edt(() -> ((AdvOut) rig.get("advOutTab")).aout[0].tDelay.getValue())).floatValue(), 0f);
    }

    @Test
    public void readButtonReplacesEditsWithTheControllersSettings()
    {
        JCheckBox autoWrite = rig.get("autoWrite");
        JFormattedTextField delay = ((AdvOut) rig.get("advOutTab")).aout[7].tDelay;
        Rig.edt(() -> { autoWrite.setSelected(false); return null; });
        Rig.pause(2500); // lets a write still pending from an earlier edit go out first
        try {
            Rig.setText(delay, "42");
            rig.click("Read Settings");
            assertEquals(0f, ((Number) Rig.edt(delay::getValue)).floatValue(), 0f);
        } finally {
            Rig.edt(() -> { autoWrite.setSelected(true); return null; });
        }
    }

    @Test
    public void anEditInEachTabIsWrittenByItself()
    {
        AdvOut adv = rig.get("advOutTab");
        rig.tab("Advanced");
        Rig.setText(adv.aout[2].tDelay, "7.5");
        float advDelay = seconds(7.5f, adv.aout[2].tDelayUnits);
        // The delay of Advanced output aout[2] arrives as a float at offset 0 of command 0x180A
        // for timer 2.
        waitHeld("Advanced delay", 0x180A, 2, 0, b -> f32(b, 0) == advDelay);

        WaterDrops wd = rig.get("waterDropTab");
        rig.tab("Water Drops");
        Rig.setText(wd.wdFlashDelay, "250");
        float flash = seconds(250f, wd.wdFlashDelayUnits);
        // The flash timer comes after the valves and, if enabled, the camera; with 4 valves and
        // the camera on it is timer 5.
        int flashTimer = rig.config().wdNumValves + (rig.config().wdCameraEnabled ? 1 : 0);
        waitHeld("water drop flash delay", 0x180A, flashTimer, 0, b -> f32(b, 0) == flash);

        Ballistics bl = rig.get("ballisticsTab");
        rig.tab("Ballistics");
        Rig.setText(bl.blFlashDelay, "3");
        float blDelay = seconds(3f, bl.blFlashDelayUnits);
        waitHeld("ballistics flash delay", 0x180A, 0, 0, b -> f32(b, 0) == blDelay);

        TimeLapse tl = rig.get("timeLapseTab");
        rig.tab("Time Lapse");
        Rig.setText(tl.tl[4].tlNumPulses, "7");
        // tl[4]'s pulse count is the int at offset 5 of command 0x1809 for timer 4. Editing the
        // tab also switches the global mode byte of 0x1801.
        waitHeld("time lapse pulses", 0x1809, 4, 0, b -> i32(b, 5) == 7);
        waitHeld("time lapse mode", 0x1801, 0, 0, b -> b[0] == StopGlobalMode.GLOBAL_MODE_TLAPSE.toInt());

        rig.tab("Multi-Out");
        JCheckBox third = Rig.edt(() -> multiOutBoxes(rig.get("multiOutTab"), "1").get(2));
        Rig.edt(() -> { third.doClick(); return null; });
        // The mask 0b101 (5) needs the first box set as well as bit 2 from the third box just
        // clicked.
        waitHeld("multi-output", 0x181F, 0, 0, b -> i32(b, 0) == 0b101);

        rig.tab("Bulb Ramp");
        Rig.setText(rig.get("brNumPulses"), "4");
        waitHeld("bulb ramp pulses", 0x181C, 0, 0, b -> i32(b, 24) == 4);
        waitHeld("bulb ramp mode", 0x1801, 0, 0, b -> b[0] == StopGlobalMode.GLOBAL_MODE_BULBRAMP.toInt());

        rig.tab("Global Configuration");
        Rig.setText(rig.get("pwrTimeout"), "2");
        float pwr = seconds(2f, rig.get("pwrTimeoutUnits"));
        waitHeld("power off time", 0x1804, 0, 0, b -> f32(b, 0) == pwr);
    }

    /**
     * Finds the check boxes of the multi-output row whose label text equals row, searching the
     * component tree depth first.
     */
    private static List<JCheckBox> multiOutBoxes(Component c, String row)
    {
        List<JCheckBox> boxes = new ArrayList<JCheckBox>();
        if (c instanceof MultiOutLine) {
            boolean mine = false;
            for (Component child : ((MultiOutLine) c).getComponents()) {
                // The flag is reassigned at every label, so the last label in the line decides
                // whether its boxes count.
                if (child instanceof javax.swing.JLabel) mine = row.equals(((javax.swing.JLabel) child).getText());
                if (child instanceof JCheckBox) boxes.add((JCheckBox) child);
            }
            // Boxes of a line are all kept or all dropped, wherever they sit relative to the
            // label.
            return mine ? boxes : new ArrayList<JCheckBox>();
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                boxes.addAll(multiOutBoxes(child, row));
            }
        }
        return boxes;
    }

    @Test
    public void writeButtonWritesOnDemand()
    {
        JCheckBox autoWrite = rig.get("autoWrite");
        AdvOut adv = rig.get("advOutTab");
        rig.tab("Advanced");
        Rig.edt(() -> { autoWrite.setSelected(false); return null; });
        Rig.pause(2500); // lets a write still pending from an earlier edit go out first
        try {
            Rig.setText(adv.aout[9].tNumPulses, "3");
            Rig.pause(2000);
            // After the 2-second pause, the old count still being held shows that no automatic
            // write went out.
            assertFalse(i32(rig.controller.get(0x1806, 9, 0), 0) == 3);
            rig.click("Write Settings");
            waitHeld("written pulses", 0x1806, 9, 0, b -> i32(b, 0) == 3);
            Rig.waitFor("Write complete.", () -> Rig.edt(() -> ((javax.swing.JLabel) rig.get("connectedLabel")).getText().equals("Write complete.")));
        } finally {
            Rig.edt(() -> { autoWrite.setSelected(true); return null; });
        }
    }

    @Test
    public void activateAndPurgeTogglesSetTheOutputs()
    {
        AdvOut adv = rig.get("advOutTab");
        Rig.edt(() -> { adv.aout[3].tPurge.doClick(); return null; });
        Rig.waitFor("output 4 on", () -> rig.controller.outputs == 0x08);
        Rig.edt(() -> { adv.aout[3].tPurge.doClick(); return null; });
        Rig.waitFor("output 4 off", () -> rig.controller.outputs == 0);

        WaterDrops wd = rig.get("waterDropTab");
        boolean camera = Rig.edt(() -> wd.wdCameraEnabled.isSelected());
        Rig.edt(() -> { wd.wv[0].wdValvePurge.doClick(); return null; });
        // The test expects valve 1 on bit 1 when the camera is enabled and on bit 0 otherwise.
        Rig.waitFor("valve 1 on", () -> rig.controller.outputs == (camera ? 0x02 : 0x01));
        Rig.edt(() -> { wd.wv[0].wdValvePurge.doClick(); return null; });
        Rig.waitFor("valve 1 off", () -> rig.controller.outputs == 0);
    }

    @Test
    public void goPressesTheButton()
    {
        int before = rig.controller.buttonPresses;
        rig.click("Start");
        Rig.waitFor("button press", () -> rig.controller.buttonPresses == before + 1);
        assertEquals(1, rig.controller.button);
    }

    @Test
    public void shutterLagAndMeasurementRunsShowTheirResult()
    {
        rig.tab("Measurement");
        for (String button : new String[] {"mShutterLag", "mMeasure"}) {
            JFormattedTextField result = rig.get("mResult");
            // Clearing the field first keeps the previous button's result from satisfying the
            // wait.
            Rig.edt(() -> { result.setValue(null); ((javax.swing.JButton) rig.get(button)).doClick(); return null; });
            Rig.waitFor(button + " result", () -> Rig.edt(() -> result.getValue() != null));
            float shown = ((Number) Rig.edt(result::getValue)).floatValue();
            assertTrue(button + " shows " + shown, shown > 0);
            assertTrue(Rig.edt(() -> ((javax.swing.JRadioButton) rig.get("mTimeoutIcon")).isSelected()));
        }
    }
}
