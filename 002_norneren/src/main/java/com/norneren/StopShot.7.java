package com.norneren;
import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

public class StopShot extends JFrame {

    private AdvOut advOutTab;
    private Ballistics ballisticsTab;
    private WaterDrops waterDropTab;
    private WaitNotify monitor;

    private static String osName = "";
    private boolean startupComplete = false;
    private boolean updateDisplayActive = false;

    private StopConfig stopConfig;
    private StopComm comm;

    private static Logger logger = null;

    private JCheckBox autoWrite;
    private JCheckBox startupScreen;

    public class GuiCallback implements GuiEvent {

        @Override
        public void event(GuiEventType event, String source, boolean set) {

            if (event == GuiEventType.GUI_EVENT_CHANGE) {
                // Changes are ignored until startup completes and while updateDisplayActive is
                // set. This keeps the display refresh from writing back into the config.
                if ((startupComplete) && (updateDisplayActive == false)) {
                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            } else if (event == GuiEventType.GUI_EVENT_PURGE) {
                // Source is a one-based output number. Values below 1 clamp to bit 0, so "3"
                // selects 0x04 and "0" selects 0x01.
                int timer = Integer.parseInt(source);
                timer--;

                if (timer < 0) {
                    timer = 0;
                }

                if (set == true) {
                    // Setting passes the bit in both arguments. Clearing passes 0 for the first
                    // argument with the same bit in the second, so only that one output is
                    // addressed.
                    comm.setOutputs(0x01 << timer, 0x01 << timer);
                } else {
                    comm.setOutputs(0x00, 0x01 << timer);
                }
            } else if (event == GuiEventType.GUI_EVENT_STARTUP_PRESET) {
                // load preset configuration data
                String basepath = "";

                CodeSource codeSource = StopShot.class.getProtectionDomain().getCodeSource();
                try {
                    File jarFile = new File(codeSource.getLocation().toURI().getPath());
                    basepath = jarFile.getParentFile().getPath();
                } catch (URISyntaxException ex) {
                    Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Only on Mac is the preset resolved next to the jar. Elsewhere the bare name is
                // used, relative to the working directory. If the URI conversion fails, basepath
                // stays empty and a Mac path becomes the separator followed by source.
                if (osName.contains("Mac") || osName.contains("MAC")) {
                    basepath = basepath + File.separator;
                } else {
                    basepath = "";
                }

                logger.log(Level.INFO, "opening preset " + basepath + source);
                loadConfig(basepath + source);
            } else if (event == GuiEventType.GUI_EVENT_STARTUP_SHOW_NEXT_TIME) {
                startupScreen.setSelected(set);
            } else //otherwise we must be a ballistics tab event
            {
                if (((event == GuiEventType.GUI_EVENT_BL_CHANGE) || (event == GuiEventType.GUI_EVENT_BL_ENABLE)) && (startupComplete) && (updateDisplayActive == false)) {

                    if (event == GuiEventType.GUI_EVENT_BL_ENABLE) {
                        // The change handler is off while the config is copied, so events raised
                        // during the copy do not re-enter this callback.
                        ballisticsTab.disableChangeHandler();
                        // copy UI values to the config
                        BlUpdateConfig();
                        ballisticsTab.enableChangeHandler();
                    } else {
                        BlUpdateConfig();
                    }

                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            }
        }
    }

    public class WdGuiCallback implements GuiEvent {

        @Override
        public void event(GuiEventType event, String source, boolean set) {
            if ((event == GuiEventType.GUI_EVENT_CHANGE) || (event == GuiEventType.GUI_EVENT_ENABLE)) {
                if ((startupComplete) && (updateDisplayActive == false)) {
                    if (event == GuiEventType.GUI_EVENT_ENABLE) {
                        // Both branches suspend the change handler around the copy, because
                        // WdUpdateConfig also writes the enable boxes on the advanced-output tab.
                        waterDropTab.disableChangeHandler();
                        // copy UI values to the config
                        WdUpdateConfig();
                        waterDropTab.enableChangeHandler();
                    } else {
                        waterDropTab.disableChangeHandler();
                        // copy UI values to the config
                        WdUpdateConfig();
                        waterDropTab.enableChangeHandler();
                    }

                    if (autoWrite.isSelected()) {
                        monitor.doNotify();
                    }
                }
            } else if (event == GuiEventType.GUI_EVENT_PURGE) {
                int timer = Integer.parseInt(source);

                timer--;
                if (timer < 0) {
                    timer = 0;
                }

                // offset valves if the camera is enabled    
                if (waterDropTab.wdCameraEnabled.isSelected()) {
                    // Same shift as in WdUpdateConfig: with the camera on, output 0 belongs to the
                    // camera, so source "1" drives bit 1 (0x02) instead of bit 0.
                    timer++;
                }
                if (set == true) {
                    comm.setOutputs(0x01 << timer, 0x01 << timer);
                } else {
                    comm.setOutputs(0x00, 0x01 << timer);
                }
            }
        }
    }

    /**
     * Rebuilds the whole 12-output timer table from the water-drop tab: an optional camera at
     * output 0, then the valves, then one flash timer. Every Float.parseFloat throws
     * NumberFormatException on non-numeric text, leaving the config partly updated.
     */
    private void WdUpdateConfig() {
        int k;
        boolean manualSet = false;

        // number of flashes
        int numFlashes = waterDropTab.getNumFlashes();
        int numValves = waterDropTab.getNumValves();

        stopConfig.wdNumValves = numValves;
        stopConfig.wdNumFlashes = numFlashes;

        stopConfig.wdFlashDelay.units = StopTimeUnits.intToUnits(waterDropTab.wdFlashDelayUnits.getSelectedIndex());
        stopConfig.wdFlashDelay.time = Float.parseFloat(waterDropTab.wdFlashDelay.getText());
        stopConfig.wdCameraLag.units = StopTimeUnits.intToUnits(waterDropTab.wdCameraLagUnits.getSelectedIndex());
        stopConfig.wdCameraLag.time = Float.parseFloat(waterDropTab.wdCameraLag.getText());

        stopConfig.wdCameraExposure.units = StopTimeUnits.intToUnits(waterDropTab.wdCameraExposureUnits.getSelectedIndex());
        stopConfig.wdCameraExposure.time = Float.parseFloat(waterDropTab.wdCameraExposure.getText());

        stopConfig.wdUseSensor = waterDropTab.wdUseSensor.isSelected();
        stopConfig.wdCameraEnabled = waterDropTab.wdCameraEnabled.isSelected();
        stopConfig.wdBulbEnabled = waterDropTab.wdBulbEnabled.isSelected();

        // All 12/2 = 6 valve rows are copied whatever numValves is. Only the first numValves
        // become timers below.
        for (k = 0; k < (12 / 2); k++) {
            stopConfig.wv[k].numDrops = waterDropTab.wv[k].wdValveNumDrops.getSelectedIndex() + 1;
            // TimeGroup data
            stopConfig.wv[k].openTime.time = Float.parseFloat(waterDropTab.wv[k].wdValveOpenTime.getText());
            stopConfig.wv[k].openTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTimeUnits.getSelectedIndex());
            stopConfig.wv[k].closeTime.time = Float.parseFloat(waterDropTab.wv[k].wdValveCloseTime.getText());
            stopConfig.wv[k].closeTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveCloseTimeUnits.getSelectedIndex());
            stopConfig.wv[k].openTime2.time = Float.parseFloat(waterDropTab.wv[k].wdValveOpenTime2.getText());
            stopConfig.wv[k].openTime2.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTime2Units.getSelectedIndex());
            stopConfig.wv[k].closeTime2.time = Float.parseFloat(waterDropTab.wv[k].wdValveCloseTime2.getText());
            stopConfig.wv[k].closeTime2.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveCloseTime2Units.getSelectedIndex());
            stopConfig.wv[k].openTime3.time = Float.parseFloat(waterDropTab.wv[k].wdValveOpenTime3.getText());
            stopConfig.wv[k].openTime3.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveOpenTime3Units.getSelectedIndex());
            stopConfig.wv[k].delayTime.time = Float.parseFloat(waterDropTab.wv[k].wdValveDelay.getText());
            stopConfig.wv[k].delayTime.units = StopTimeUnits.intToUnits(waterDropTab.wv[k].wdValveDelayUnits.getSelectedIndex());
        }

        stopConfig.mode = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;
        // calculate the sequence timeout
        if (stopConfig.wdCameraEnabled) {
            // The sequence timeout is 3.0 plus the camera lag, plus the exposure when bulb mode is
            // on. A lag of 0.2 and an exposure of 1.0 give 4.2.
            float timeout = 3.0f;
            timeout += stopConfig.wdCameraLag.toFloat();

            if (stopConfig.wdBulbEnabled == true) {
                timeout += stopConfig.wdCameraExposure.toFloat();
            }
            stopConfig.seqTimeout.setTime(timeout);
        } else {
            stopConfig.seqTimeout.units = StopTimeUnits.TIME_SEC;
            stopConfig.seqTimeout.time = 3.0f;
        }

        // Clear all outputs
        for (int i = 0; i < 12; i++) {
            stopConfig.timer[i].multiOutput = 0;
            stopConfig.timer[i].enabled = false;
            stopConfig.timer[i].sync = false;
            stopConfig.timer[i].comment = "";
        }

        k = 0;
        if (stopConfig.wdCameraEnabled) {
            StopTime flashBlank = new StopTime();
            flashBlank.units = StopTimeUnits.TIME_MS;
            flashBlank.time = 400;
            if (stopConfig.wdUseSensor) {
                stopConfig.timer[0].mode = StopTimerMode.TIMER_MODE_TRIGGER;
            } else {
                // water drop only mode
                stopConfig.timer[0].mode = StopTimerMode.TIMER_MODE_MANUAL;
            }

            // The camera timer fires early by the camera lag, so its trigger and the flash line up
            // at wdFlashDelay.
            stopConfig.timer[0].tDelay.setTime(stopConfig.wdFlashDelay.toFloat() - stopConfig.wdCameraLag.toFloat());
            stopConfig.timer[0].numPulses = 1;
            if (stopConfig.wdBulbEnabled) {
                // In bulb mode the pulse must cover the lag plus the full exposure. Otherwise the
                // lag plus 0.5 is used.
                stopConfig.timer[0].tPulse1On.setTime(stopConfig.wdCameraLag.toFloat() + stopConfig.wdCameraExposure.toFloat());
            } else {
                stopConfig.timer[0].tPulse1On.setTime(stopConfig.wdCameraLag.toFloat() + 0.5f);
            }

            stopConfig.timer[0].tBlank = flashBlank;

            stopConfig.timer[0].tPulse1Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse1Off.time = 500;
            stopConfig.timer[0].tPulse2On.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse2On.time = 500;
            stopConfig.timer[0].tPulse2Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse2Off.time = 500;
            stopConfig.timer[0].tPulse3On.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse3On.time = 500;
            stopConfig.timer[0].tPulse3Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[0].tPulse3Off.time = 500;
            stopConfig.timer[0].pulse2Same = true;
            stopConfig.timer[0].pulse3Same = true;
            stopConfig.timer[0].increment.time = 0.0f;
            stopConfig.timer[0].comment = "Camera";

            stopConfig.timer[0].enabled = waterDropTab.isActive(0);
            advOutTab.aout[0].tEnabled.setSelected(stopConfig.timer[0].enabled);
            if (stopConfig.timer[0].enabled) {
                manualSet = true;
            }
            // When the camera is on it takes output 0, so valve i moves to output i+1. The flash
            // timer then follows the last valve at i+k.
            k = 1;  // advance the counter for the valves
        }

        int i;
        for (i = 0; i < numValves; i++) {
            // The enable state is looked up by output index (i+k), while the timing comes from
            // valve row i.
            stopConfig.timer[i + k].enabled = waterDropTab.isActive(i + k);
            advOutTab.aout[i + k].tEnabled.setSelected(stopConfig.timer[i + k].enabled);
            // Every valve ends up in manual mode. Once an enabled output has been seen, later
            // valves also get sync cleared.
            if (manualSet == false) {
                stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
                if (stopConfig.timer[i + k].enabled) {
                    manualSet = true;
                }
            } else {
                // override setting and set mode to manual
                stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
                stopConfig.timer[i + k].sync = false;
            }
            stopConfig.timer[i + k].tDelay.setTime(stopConfig.wv[i].delayTime.toFloat());
            stopConfig.timer[i + k].numPulses = waterDropTab.wv[i].wdValveNumDrops.getSelectedIndex() + 1;
            stopConfig.timer[i + k].tPulse1On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTimeUnits.getSelectedIndex());
            stopConfig.timer[i + k].tPulse1On.time = Float.parseFloat(waterDropTab.wv[i].wdValveOpenTime.getText());
            stopConfig.timer[i + k].tPulse1Off.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveCloseTimeUnits.getSelectedIndex());
            stopConfig.timer[i + k].tPulse1Off.time = Float.parseFloat(waterDropTab.wv[i].wdValveCloseTime.getText());
            stopConfig.timer[i + k].tPulse2On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTime2Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse2On.time = Float.parseFloat(waterDropTab.wv[i].wdValveOpenTime2.getText());
            stopConfig.timer[i + k].tPulse2Off.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveCloseTime2Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse2Off.time = Float.parseFloat(waterDropTab.wv[i].wdValveCloseTime2.getText());
            stopConfig.timer[i + k].tPulse3On.units = StopTimeUnits.intToUnits(waterDropTab.wv[i].wdValveOpenTime3Units.getSelectedIndex());
            stopConfig.timer[i + k].tPulse3On.time = Float.parseFloat(waterDropTab.wv[i].wdValveOpenTime3.getText());
            stopConfig.timer[i + k].tPulse3Off.units = StopTimeUnits.TIME_MS;
            stopConfig.timer[i + k].tPulse3Off.time = 100.0f;

            // Update the same flags
            if (stopConfig.timer[i + k].numPulses >= 2) {
                stopConfig.timer[i + k].pulse2Same = false;
            } else {
                stopConfig.timer[i + k].pulse2Same = true;
            }
            if (stopConfig.timer[i + k].numPulses >= 3) {
                stopConfig.timer[i + k].pulse3Same = false;
            } else {
                stopConfig.timer[i + k].pulse3Same = true;
            }
            stopConfig.timer[i + k].increment.time = 0.0f;
            stopConfig.timer[i + k].comment = "Water Valve " + Integer.toString(i + 1);
        }

        // the flash output follows the valves
        StopTime flashDelay = new StopTime();
        StopTime flashBlank = new StopTime();
        flashDelay.units = StopTimeUnits.intToUnits(waterDropTab.wdFlashDelayUnits.getSelectedIndex());
        flashDelay.time = Float.parseFloat(waterDropTab.wdFlashDelay.getText());
        // set the blanking equal to 400 ms
        flashBlank.units = StopTimeUnits.TIME_MS;
        flashBlank.time = 400;
        if (stopConfig.wdUseSensor) {
            // The flash follows the sensor when wdUseSensor is set, and otherwise runs manually
            // like the valves.
            stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_TRIGGER;
        } else {
            stopConfig.timer[i + k].mode = StopTimerMode.TIMER_MODE_MANUAL;
        }
        stopConfig.timer[i + k].enabled = waterDropTab.isActive(i + k);
        advOutTab.aout[i + k].tEnabled.setSelected(stopConfig.timer[i + k].enabled);
        stopConfig.timer[i + k].numPulses = 1;
        // The flash uses its own StopTime objects, so later edits to wdFlashDelay in the config do
        // not alias this timer.
        stopConfig.timer[i + k].tDelay = flashDelay;
        stopConfig.timer[i + k].tBlank = flashBlank;

        stopConfig.timer[i + k].tPulse1On.units = StopTimeUnits.TIME_MS;
        stopConfig.timer[i + k].tPulse1On.time = 500;
        stopConfig.timer[i + k].tPulse1Off.units = StopTimeUnits.TIME_MS;
        stopConfig.timer[i + k].tPulse1Off.time = 500;

        // use the multioutput flag for the flash
        int j;

        for (j = 0; j < numFlashes; j++) {
            if ((i + j + k) >= 12) {
                break;
            }

            // Each flash adds the next output bit starting at the flash timer's own output,
            // stopping at 12 outputs. Camera plus 2 valves and 3 flashes puts the flash timer at 3
            // and sets bits 3, 4 and 5, giving 0x38.
            stopConfig.timer[i + k].multiOutput |= (0x00000001 << (i + j + k));
        }

        if (numFlashes == 1) {
            stopConfig.timer[i + k].comment = "Flash " + Integer.toString(1);
        } else {
            // The comment numbers outputs from one, so the extra outputs run from i+k+2 to i+j+k.
            // j equals 2 only when exactly one extra output was added, which gets the singular
            // wording. If the 12-output cap stopped the loop early, the range shows only the
            // outputs actually added.
            if ((i + k + 2) == (i + j + k)) {
                stopConfig.timer[i + k].comment = "Flashes " + Integer.toString(1) + " - " + Integer.toString(numFlashes)
                        + ". Multi-output enabled adding output " + Integer.toString(i + j + k) + ".";
            } else {
                stopConfig.timer[i + k].comment = "Flashes " + Integer.toString(1) + " - " + Integer.toString(numFlashes)
                        + ". Multi-output enabled adding outputs " + Integer.toString(i + k + 2) + " - " + Integer.toString(i + j + k) + ".";
            }

        }

        // The display is refreshed from the rebuilt config once all timers are set.
        StopUpdateDisplay();
    }
}
