package com.norneren;
import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class StopShot extends JFrame {

    // Private instance variables
    private boolean startupComplete = false;
    private boolean updateDisplayActive = false;

    @SuppressWarnings("empty-statement")
    private void BlUpdateConfig() {
        int numFlashes = ballisticsTab.getNumFlashes();

        this.stopConfig.blNumFlashes = numFlashes;
        this.stopConfig.blFlashDelay.units = StopTimeUnits.intToUnits(ballisticsTab.blFlashDelayUnits.getSelectedIndex());
        this.stopConfig.blFlashDelay.time = Float.parseFloat(ballisticsTab.blFlashDelay.getText());
        this.stopConfig.blDistanceSensors = Float.parseFloat(ballisticsTab.blDistanceSensors.getText());
        this.stopConfig.blDistancePic = Float.parseFloat(ballisticsTab.blDistancePic.getText());
        this.stopConfig.blSensorType = ballisticsTab.blSensorType.getSelectedIndex();

        // Calculate the multiplier from the picture and sensor distances.
        float multN = Float.parseFloat(ballisticsTab.blDistancePic.getText());
        float multD = Float.parseFloat(ballisticsTab.blDistanceSensors.getText());
        // Both distances are floored at 0.001 so the division never divides by zero. A sensor
        // distance of 0 with a picture distance of 10 gives 10 / 0.001 = 10000.
        if (multD < 0.001f) {
            multD = 0.001f;
        }
        if (multN < 0.001f) {
            multN = 0.001f;
        }

        float multiplier = multN / multD;
        // The multiplier is never below 1. A picture distance of 10 over 2 gives 5, but 1 over 4
        // gives 0.25, which becomes 1.
        if (multiplier < 1) {
            multiplier = 1;
        }
        this.stopConfig.multiplier = multiplier;

        // Update the multiplier box.
        ballisticsTab.blMultiplier.setText(Float.toString(multiplier));

        // All ballistics timers need to be disabled, and once we use a timer
        // lets keep track of it.
        int timerUsedCount = 0;
        // Every timer is reset first, so outputs left over from an earlier setup do not stay
        // enabled or in a multi-output mask.
        for (int i = 0; i < 12; i++) {
            this.stopConfig.timer[i].multiOutput = 0;
            this.stopConfig.timer[i].enabled = false;
            this.stopConfig.timer[i].sync = false;
            this.stopConfig.timer[i].comment = "";
        }

        // New objects are made on each call, so timer 0 never shares its delay or blank with
        // stopConfig.blFlashDelay.
        StopTime flashDelay = new StopTime();
        StopTime flashBlank = new StopTime();

        flashDelay.units = StopTimeUnits.intToUnits(ballisticsTab.blFlashDelayUnits.getSelectedIndex());
        flashDelay.time = Float.parseFloat(ballisticsTab.blFlashDelay.getText());

        // Set a reasonable blanking delay.
        flashBlank.units = StopTimeUnits.TIME_MS;
        flashBlank.time = 400;

        // Set up timer 1.
        this.stopConfig.timer[timerUsedCount].mode = StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS;
        // Sensor type 1 uses both inputs. Any other index uses input 1 only.
        if (this.stopConfig.blSensorType == 1) {
            this.stopConfig.timer[timerUsedCount].input = StopTimerInput.TIMER_INPUT_BOTH;
        } else {
            this.stopConfig.timer[timerUsedCount].input = StopTimerInput.TIMER_INPUT_1;
        }

        this.stopConfig.timer[timerUsedCount].enabled = ballisticsTab.isActive(timerUsedCount);
        // Keeps the advanced output tab's checkbox in step with the enabled state set here.
        advOutTab.aout[timerUsedCount].tEnabled.setSelected(this.stopConfig.timer[timerUsedCount].enabled);

        this.stopConfig.timer[timerUsedCount].numPulses = 1;
        this.stopConfig.timer[timerUsedCount].tDelay = flashDelay;
        this.stopConfig.timer[timerUsedCount].tBlank = flashBlank;

        // Set up pulses
        this.stopConfig.timer[timerUsedCount].tPulse1On.units = StopTimeUnits.TIME_MS;
        this.stopConfig.timer[timerUsedCount].tPulse1On.time = 500;
        this.stopConfig.timer[timerUsedCount].tPulse1Off.units = StopTimeUnits.TIME_MS;
        this.stopConfig.timer[timerUsedCount].tPulse1Off.time = 500;

        // Add multi-outputs based on number of flashes.
        int j = 0;
        for (j = 0; j < numFlashes; j++) {
            if (timerUsedCount + j >= 12) {
                break;
            }
            // Sets one bit per flash, starting at this timer's output, and never goes past bit 11.
            // For example, 3 flashes on timer 0 give 0b111 = 7. With 0 flashes the mask stays 0.
            this.stopConfig.timer[timerUsedCount].multiOutput |= (1 << (timerUsedCount + j));
        }

        // Make the comment
        if (numFlashes == 1) {
            this.stopConfig.timer[timerUsedCount].comment = "Flash 1";
        } else {
            // After the loop, j is the number of outputs used. Output numbers in the text are
            // 1-based, so 4 flashes read "adding outputs 2 - 4", and exactly 2 flashes read
            // "adding output 2".
            if (timerUsedCount + 2 == timerUsedCount + j) {
                this.stopConfig.timer[timerUsedCount].comment = "Flashes 1 - " + Integer.toString(numFlashes)
                    + ". Multi-output enabled adding output " + Integer.toString(timerUsedCount + j) + ".";
            } else {
                this.stopConfig.timer[timerUsedCount].comment = "Flashes 1 - " + Integer.toString(numFlashes)
                    + ". Multi-output enabled adding outputs " + Integer.toString(timerUsedCount + 2) + " - "
                    + Integer.toString(timerUsedCount + j) + ".";
            }
        }

        this.StopUpdateDisplay();
    }

    // This method is called whenever something changes on the GUI.
    public void PropertyChangeHandler(PropertyChangeEvent evt) {
        // Wait for a second of lack of activity to write the file.
        if (startupComplete) {
            // Autowrite runs only after startup, while no display update is in progress, and only
            // when the autoWrite box is checked.
            if (!updateDisplayActive) {
                if (autoWrite.isSelected()) {
                    monitor.doNotify();
                }
            }
        }
    }

    /*
     * Wait/Notify object.
     */
    public class MonitorObject {

    }

    public class WaitNotify {

        MonitorObject myMonitorObject = new MonitorObject();
        boolean wasSignalled = false;
        int timeout;

        /**
         * Blocks until doNotify has run, then counts timeout down in 10 ms sleeps. Each doNotify
         * during the countdown resets it to 1000, so this returns about one second after the last
         * change.
         */
        public void doWait() {
            synchronized (myMonitorObject) {
                // The loop skips waiting when a notify came before this call, and it waits again
                // after a spurious wakeup.
                while (!wasSignalled) {
                    try {
                        myMonitorObject.wait();
                    } catch (InterruptedException ex) {
                        logger.log(Level.INFO, "doWait exiting");
                        return;
                    }
                }
            }

            while (timeout > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    logger.log(Level.INFO, "doWait2 exiting");
                    // An interrupt here returns with wasSignalled still true, so the next doWait
                    // skips the blocking wait and goes straight to the countdown.
                    return;
                }
                timeout -= 10;
            }

            // Cleared only after the full countdown, so changes made during it are merged into
            // this one write.
            wasSignalled = false;
        }

        public void doNotify() {
            // Resetting this while doWait is counting down extends the quiet period instead of
            // starting a second write.
            timeout = 1000;     // Wait a second before writing.
            synchronized (myMonitorObject) {
                wasSignalled = true;
                myMonitorObject.notify();
            }
        }
    }

    private WaitNotify monitor;         // Wait/Notify to trigger autowrite.

    /**
     * Enables or disables the timer's fields on this panel to match its mode and pulse checkboxes.
     * Components with no name are ignored.
     */
    private void updateTimerFields(JPanel panel, int timer) {
        Component[] c; 		// Array of components

        c = panel.getComponents();
        JComboBox mode = null;
        JComboBox input = null;
        JComboBox delayUnits = null;
        JFormattedTextField delay = null;
        JComboBox incrementUnits = null;
        JFormattedTextField increment = null;
        JComboBox blankUnits = null;
        JFormattedTextField blank = null;
        JComboBox timeoutUnits = null;
        JFormattedTextField timeout = null;
        JCheckBox sync = null;

        JCheckBox pulse2same = null;
        JCheckBox pulse3same = null;
        JComboBox pulse2OnUnits = null;
        JFormattedTextField pulse2On = null;
        JComboBox pulse2OffUnits = null;
        JFormattedTextField pulse2Off = null;
        JComboBox pulse3OnUnits = null;
        JFormattedTextField pulse3On = null;
        JComboBox pulse3OffUnits = null;
        JFormattedTextField pulse3Off = null;

        // Find the timer's fields on the panel by component name.
        for (int i = 0; i < c.length; i++) {
            String name = c[i].getName();
            if (name != null) {
                if (name.contains("mode")) {
                    mode = (JComboBox) c[i];
                } else if (name.contains("enabled")) {
                    JCheckBox box = (JCheckBox) c[i];
                } else if (name.contains("input")) {
                    input = (JComboBox) c[i];
                } else if (name.contains("delayUnits")) {
                    delayUnits = (JComboBox) c[i];
                } else if (name.contains("delay")) {
                    delay = (JFormattedTextField) c[i];
                } else if (name.contains("sync")) {
                    sync = (JCheckBox) c[i];
                } else if (name.contains("Pulse2OnUnits")) {
                    pulse2OnUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse2On")) {
                    pulse2On = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse3OnUnits")) {
                    pulse3OnUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse3On")) {
                    pulse3On = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse2OffUnits")) {
                    pulse2OffUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse2Off")) {
                    pulse2Off = (JFormattedTextField) c[i];
                } else if (name.contains("Pulse3OffUnits")) {
                    pulse3OffUnits = (JComboBox) c[i];
                } else if (name.contains("Pulse3Off")) {
                    pulse3Off = (JFormattedTextField) c[i];
                } else if (name.contains("pulse2Same")) {
                    pulse2same = (JCheckBox) c[i];
                } else if (name.contains("pulse3Same")) {
                    pulse3same = (JCheckBox) c[i];
                } else if (name.contains("IncrementUnits")) {
                    incrementUnits = (JComboBox) c[i];
                } else if (name.contains("Increment")) {
                    increment = (JFormattedTextField) c[i];
                } else if (name.contains("BlankUnits")) {
                    blankUnits = (JComboBox) c[i];
                } else if (name.contains("Blank")) {
                    blank = (JFormattedTextField) c[i];
                } else if (name.contains("timeoutUnits")) {
                    timeoutUnits = (JComboBox) c[i];
                } else if (name.contains("timeout")) {
                    timeout = (JFormattedTextField) c[i];
                }
            }
        }

        // Update Pulse parameters
        if (pulse2same != null && pulse3same != null
            && pulse2OnUnits != null && pulse2On != null && pulse2OffUnits != null && pulse2Off != null
            && pulse3OnUnits != null && pulse3On != null && pulse3OffUnits != null && pulse3Off != null) {
            // The pulse 2 fields are enabled exactly when pulse2same is selected.
            if (pulse2same.isSelected()) {
                pulse2OnUnits.setEnabled(true);
                pulse2OffUnits.setEnabled(true);
                pulse2On.setEnabled(true);
                pulse2Off.setEnabled(true);
            } else {
                pulse2OnUnits.setEnabled(false);
                pulse2OffUnits.setEnabled(false);
                pulse2On.setEnabled(false);
                pulse2Off.setEnabled(false);
            }

            if (pulse3same.isSelected()) {
                pulse3OnUnits.setEnabled(true);
                pulse3OffUnits.setEnabled(true);
                pulse3On.setEnabled(true);
                pulse3Off.setEnabled(true);
            } else {
                pulse3OnUnits.setEnabled(false);
                pulse3OffUnits.setEnabled(false);
                pulse3On.setEnabled(false);
                pulse3Off.setEnabled(false);
            }
        }

        // Update timer parameters
        if (incrementUnits != null && increment != null && blankUnits != null
            && blank != null && timeoutUnits != null && timeout != null
            && delay != null && delayUnits != null && mode != null && input != null
            && sync != null) {
            // Sync starts disabled in every mode. Only delay mode turns it back on.
            sync.setEnabled(false);

            // The combo box index is compared with the enum's int value, so the mode list must be
            // in the same order as StopTimerMode. Modes not listed below leave the other fields as
            // they were.
            if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_TRIGGER.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(true);
                blank.setEnabled(true);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(true);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_DELAY.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(false);
                sync.setEnabled(true);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_DELAY.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_MANUAL.toInt()) {
                incrementUnits.setEnabled(false);
                increment.setEnabled(false);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(false);
                delayUnits.setEnabled(false);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_MANUAL.toInt()) {
                incrementUnits.setEnabled(false);
                increment.setEnabled(false);
                blankUnits.setEnabled(false);
                blank.setEnabled(false);
                timeoutUnits.setEnabled(false);
                timeout.setEnabled(false);
                delay.setEnabled(false);
                delayUnits.setEnabled(false);
                input.setEnabled(false);
            } else if (mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_AB.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BA.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_EITHER.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BOTH.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_A.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_B.toInt()
                || mode.getSelectedIndex() == StopTimerMode.TIMER_MODE_XBEAM_BALLISTICS.toInt()) {
                incrementUnits.setEnabled(true);
                increment.setEnabled(true);
                blankUnits.setEnabled(true);
                blank.setEnabled(true);
                timeoutUnits.setEnabled(true);
                timeout.setEnabled(true);
                delay.setEnabled(true);
                delayUnits.setEnabled(true);
                input.setEnabled(true);
            }
        }
    }

    private StopConfig stopConfig;
    private static Logger logger = null;
    private AdvOut advOutTab;
    private Ballistics ballisticsTab;
    private javax.swing.JCheckBox autoWrite;

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Nimbus is used only if it is installed. If it is not, or setting it fails, the
            // failure is logged and the default look and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(StopShot.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Start the GUI.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is created and shown on the event dispatch thread.
                new StopShot().setVisible(true);
            }
        });
    }
}
