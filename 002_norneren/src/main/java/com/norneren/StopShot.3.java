package com.norneren;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/*
 * Main frame of the application; its fields are the controls of the
 * configuration panels. The routines below set up logging to a log window
 * and copy values between the controls and the stop configuration, in both
 * directions, for the timers and global settings.
 */
public class StopShot extends JFrame {

    /**
     * This handler sends formatted log records to a LogWindow, and its close hook clears the
     * logWindow selection.
     */
    class WindowHandler extends Handler {
        private LogWindow window = null;
        private Formatter formatter = null;
        private Level level = null;
        private WindowHandler handler = null;
        
        private WindowHandler() {
            LogManager manager = LogManager.getLogManager();
            String className = this.getClass().getName();
            String level = manager.getProperty(className + ".level");
            // The level comes from the LogManager property named after this class, which is
            // com.norneren.StopShot$WindowHandler.level for the inner class, and defaults to INFO.
            // Level.parse throws IllegalArgumentException on an unknown name. The logger is set to
            // ALL, so finer records still reach publish, but isLoggable drops them here.
            setLevel( level != null ? Level.parse( level ) : Level.INFO );
            if(window == null) {
                window = new LogWindow("Log Window");
            }
        }
        
        public synchronized WindowHandler getInstance() {
            if(handler == null) {
                handler = new WindowHandler();
            }
            
            return handler;
        }

        @Override
        public void publish(LogRecord record) {
            String message = null;
            // check if the record is loggable
            if( ! isLoggable( record ) ) { 
                return; 
            }
            
            // getFormatter must not be null here, which is why LoggerInit sets a SimpleFormatter
            // before adding the handler to the logger.
            message = getFormatter().format(record);
            window.showInfo(message);
        }

        @Override
        public void flush() {
            
        }

        @Override
        public void close() {
            // Closing does not dispose the window; it only deselects logWindow.
            logWindow.setSelected(false);
        }
        
        /**
         * This shows or hides the log window without changing what the handler publishes.
         */
        public void setVisible(boolean vis) {
            window.setVisible(vis);
        }
    }

    private AdvOut advOutTab;
    private TimeLapse timeLapseTab;
    private MultiOut multiOutTab;
    
    private WindowHandler lwHandler = null;
    private StopConfig stopConfig;
    /**
     * The logger is static and shared by every StopShot instance.
     */
    private static Logger logger = null;

    private JFormattedTextField ballMultiplier;
    private JCheckBox brBulbRamp;
    private JFormattedTextField brInterval;
    private JFormattedTextField brIntervalIncrement;
    private JComboBox brIntervalIncrementUnits;
    private JComboBox brIntervalUnits;
    private JFormattedTextField brNumPulses;
    private JFormattedTextField brOffTime;
    private JComboBox brOffTimeUnits;
    private JFormattedTextField brOnTime;
    private JFormattedTextField brOnTimeIncrement;
    private JComboBox brOnTimeIncrementUnits;
    private JComboBox brOnTimeUnits;
    private JCheckBox brStopsCheckbox;
    private JFormattedTextField brTotalDuration;
    private JComboBox brTotalDurationUnits;
    private JTextArea configComment;
    private JSlider gain1;
    private JSlider gain2;
    private JComboBox globalMode;
    private JCheckBox outputsEnabled;
    private JComboBox powerDisable1;
    private JComboBox powerDisable2;
    private JFormattedTextField pwrTimeout;
    private JComboBox pwrTimeoutUnits;
    private JFormattedTextField seqLoopCount;
    private JComboBox seqLoopback;
    private JFormattedTextField seqTimeout;
    private JComboBox seqTimeoutUnits;
    private JTabbedPane tabs;
    private JTextArea tlEvaluateText;
    private JCheckBox tooltips;

    /**
     * The static logger stays null until this runs, so it must run before any logging.
     * Logger.getLogger returns the same named logger every time, so running this twice adds a
     * second handler and each message would appear twice.
     */
    private void LoggerInit() {
        lwHandler = new WindowHandler();
        logger = Logger.getLogger("StopShot");
        // The formatter is set before addHandler so that no record can be published without one.
        lwHandler.setFormatter(new SimpleFormatter());
        logger.addHandler(lwHandler);
        logger.setLevel(Level.ALL);
    }
    
    /**
     * This copies one timer's controls from both the time-lapse and the advanced-output tabs into
     * stopConfig, using the same index for each. The timer index must be valid for all of those
     * arrays and for multiOutTab.
     */
    private void StopUpdateConfigTimer(int timer) {
        // Time-lapse and timer settings for the same index are updated together, so one call keeps
        // both views of a timer in step.
        stopConfig.timeLapse[timer].enabled = timeLapseTab.tl[timer].tlEnabled.isSelected();
        stopConfig.timeLapse[timer].tDelay.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDelayUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tDelay.time = Float.parseFloat(timeLapseTab.tl[timer].tlDelay.getText());
        stopConfig.timeLapse[timer].numPulses = Integer.parseInt(timeLapseTab.tl[timer].tlNumPulses.getText());
        stopConfig.timeLapse[timer].tPulseOn.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlPulseOnUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tPulseOn.time = Float.parseFloat(timeLapseTab.tl[timer].tlPulseOn.getText());
        stopConfig.timeLapse[timer].tPulseOff.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlPulseOffUnits.getSelectedIndex());
        stopConfig.timeLapse[timer].tPulseOff.time = Float.parseFloat(timeLapseTab.tl[timer].tlPulseOff.getText());
        stopConfig.timeLapse[timer].tDuration1.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDuration1Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tDuration1.time = Float.parseFloat(timeLapseTab.tl[timer].tlDuration1.getText());
        stopConfig.timeLapse[timer].tInterval1.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlInterval1Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tInterval1.time = Float.parseFloat(timeLapseTab.tl[timer].tlInterval1.getText());
        stopConfig.timeLapse[timer].tDuration2.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlDuration2Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tDuration2.time = Float.parseFloat(timeLapseTab.tl[timer].tlDuration2.getText());
        stopConfig.timeLapse[timer].tInterval2.units = StopTimeUnits.intToUnits(timeLapseTab.tl[timer].tlInterval2Units.getSelectedIndex());
        stopConfig.timeLapse[timer].tInterval2.time = Float.parseFloat(timeLapseTab.tl[timer].tlInterval2.getText());
        
        // Combo indexes are turned into values by intToMode, intToInput and intToUnits, and the
        // display side reverses this with toInt. Each combo's item order has to match those
        // mappings for a round trip to give back the same setting.
        stopConfig.timer[timer].mode = StopTimerMode.intToMode(advOutTab.aout[timer].tMode.getSelectedIndex());
        stopConfig.timer[timer].enabled = advOutTab.aout[timer].tEnabled.isSelected();
        stopConfig.timer[timer].input = StopTimerInput.intToInput(advOutTab.aout[timer].tInput.getSelectedIndex());
        stopConfig.timer[timer].group = StopTimerGroup.intToInput(advOutTab.aout[timer].tGroup.getSelectedIndex());
        stopConfig.timer[timer].tDelay.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tDelayUnits.getSelectedIndex());
        stopConfig.timer[timer].tDelay.time = Float.parseFloat(advOutTab.aout[timer].tDelay.getText());
        stopConfig.timer[timer].tPulse1On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse1OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse1On.time = Float.parseFloat(advOutTab.aout[timer].tPulse1On.getText());
        stopConfig.timer[timer].tPulse2On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse2OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse2On.time = Float.parseFloat(advOutTab.aout[timer].tPulse2On.getText());
        stopConfig.timer[timer].tPulse3On.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse3OnUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse3On.time = Float.parseFloat(advOutTab.aout[timer].tPulse3On.getText());
        stopConfig.timer[timer].tPulse1Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse1OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse1Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse1Off.getText());
        stopConfig.timer[timer].tPulse2Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse2OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse2Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse2Off.getText());
        stopConfig.timer[timer].tPulse3Off.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tPulse3OffUnits.getSelectedIndex());
        stopConfig.timer[timer].tPulse3Off.time = Float.parseFloat(advOutTab.aout[timer].tPulse3Off.getText());
        stopConfig.timer[timer].increment.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tIncrementUnits.getSelectedIndex());
        stopConfig.timer[timer].increment.time = Float.parseFloat(advOutTab.aout[timer].tIncrement.getText());
        stopConfig.timer[timer].tBlank.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tBlankUnits.getSelectedIndex());
        stopConfig.timer[timer].tBlank.time = Float.parseFloat(advOutTab.aout[timer].tBlank.getText());
        stopConfig.timer[timer].timeout.units = StopTimeUnits.intToUnits(advOutTab.aout[timer].tTimeoutUnits.getSelectedIndex());
        stopConfig.timer[timer].timeout.time = Float.parseFloat(advOutTab.aout[timer].tTimeout.getText());
        stopConfig.timer[timer].sync = advOutTab.aout[timer].tSync.isSelected();
        // The checkbox is stored inverted: ticked means pulse2Same is false. The display side
        // inverts it back, so a round trip keeps the value. Both directions must change together.
        stopConfig.timer[timer].pulse2Same = ! advOutTab.aout[timer].tPulse2Same.isSelected();
        stopConfig.timer[timer].pulse3Same = ! advOutTab.aout[timer].tPulse3Same.isSelected();
        // Comment text is copied as is, including an empty string.
        stopConfig.timer[timer].comment = advOutTab.aout[timer].tComment.getText();
        // Integer.parseInt rejects text with a decimal point, such as "3.0", and throws
        // NumberFormatException.
        stopConfig.timer[timer].numPulses = Integer.parseInt(advOutTab.aout[timer].tNumPulses.getText());
        // The multi-output value is read per timer index, and the display side writes it back with
        // multiOutTab.setValue using the same index.
        stopConfig.timer[timer].multiOutput = multiOutTab.getValue(timer);
    }
    
    /**
     * This reads every control into stopConfig, in order. If any text field holds empty or
     * non-numeric text, parseFloat or parseInt throws NumberFormatException. The method then
     * stops, and the fields written before it keep their new values.
     */
    private void StopUpdateConfig() {
        UpdateBulbRamp();
        // The fixed count of 12 must not exceed the lengths of stopConfig.timer,
        // stopConfig.timeLapse, timeLapseTab.tl and advOutTab.aout. Otherwise an
        // ArrayIndexOutOfBoundsException is thrown partway through.
        for( int i=0; i < 12; i++ ) {
            StopUpdateConfigTimer(i);
        }
        stopConfig.mode = StopGlobalMode.intToMode(globalMode.getSelectedIndex());
        stopConfig.powerDisable1 = StopPwrDisable.intToMode(powerDisable1.getSelectedIndex());
        stopConfig.powerDisable2 = StopPwrDisable.intToMode(powerDisable2.getSelectedIndex());
        stopConfig.seqTimeout.time = Float.parseFloat(seqTimeout.getText());
        stopConfig.seqTimeout.units = StopTimeUnits.intToUnits(seqTimeoutUnits.getSelectedIndex());
        stopConfig.pwrTimeout.time = Float.parseFloat(pwrTimeout.getText());
        stopConfig.pwrTimeout.units = StopTimeUnits.intToUnits(pwrTimeoutUnits.getSelectedIndex());
        stopConfig.multiplier = Float.parseFloat(ballMultiplier.getText());
        stopConfig.seqLoopback = StopSeqLoop.intToMode(seqLoopback.getSelectedIndex());
        stopConfig.seqLoopCount = Integer.parseInt(seqLoopCount.getText());
        
        stopConfig.brInterval.time = Float.parseFloat(brInterval.getText());
        stopConfig.brInterval.units = StopTimeUnits.intToUnits(brIntervalUnits.getSelectedIndex());
        stopConfig.brOnTime.time = Float.parseFloat(brOnTime.getText());
        stopConfig.brOnTime.units = StopTimeUnits.intToUnits(brOnTimeUnits.getSelectedIndex());
        stopConfig.brOffTime.time = Float.parseFloat(brOffTime.getText());
        stopConfig.brOffTime.units = StopTimeUnits.intToUnits(brOffTimeUnits.getSelectedIndex());
        stopConfig.brIntervalIncrement.time = Float.parseFloat(brIntervalIncrement.getText());
        stopConfig.brIntervalIncrement.units = StopTimeUnits.intToUnits(brIntervalIncrementUnits.getSelectedIndex());
        stopConfig.brOnTimeIncrement.time = Float.parseFloat(brOnTimeIncrement.getText());
        stopConfig.brOnTimeIncrement.units = StopTimeUnits.intToUnits(brOnTimeIncrementUnits.getSelectedIndex());
        stopConfig.brTotalDuration.time = Float.parseFloat(brTotalDuration.getText());
        stopConfig.brTotalDuration.units = StopTimeUnits.intToUnits(brTotalDurationUnits.getSelectedIndex());
        stopConfig.brNumPulses = Integer.parseInt(brNumPulses.getText());
        stopConfig.brBulbRamp = brBulbRamp.isSelected();
        stopConfig.brStopsCheckbox = brStopsCheckbox.isSelected();

        stopConfig.outputsEnabled = outputsEnabled.isSelected();
        
        // The slider's integer value is scaled to a fraction, so a slider at 250 gives a gain of
        // 2.5f and one at 100 gives 1.0f.
        stopConfig.gain1 = gain1.getValue() / 100.0f;
        stopConfig.gain2 = gain2.getValue() / 100.0f;
        stopConfig.configComment = configComment.getText();
    }
    
    /**
     * This fills one timer's controls from stopConfig and is the reverse of StopUpdateConfigTimer.
     * setSelectedIndex throws IllegalArgumentException if a toInt result is outside the combo's
     * item range.
     */
    private void StopUpdateDisplayTimer(int timer) {
        timeLapseTab.tl[timer].tlEnabled.setSelected(stopConfig.timeLapse[timer].enabled);
        timeLapseTab.tl[timer].tlNumPulses.setValue(stopConfig.timeLapse[timer].numPulses);
        timeLapseTab.tl[timer].tlDelayUnits.setSelectedIndex(stopConfig.timeLapse[timer].tDelay.toInt());
        timeLapseTab.tl[timer].tlDelay.setValue(stopConfig.timeLapse[timer].tDelay.time);
        timeLapseTab.tl[timer].tlPulseOnUnits.setSelectedIndex(stopConfig.timeLapse[timer].tPulseOn.toInt());
        timeLapseTab.tl[timer].tlPulseOn.setValue(stopConfig.timeLapse[timer].tPulseOn.time);
        timeLapseTab.tl[timer].tlPulseOffUnits.setSelectedIndex(stopConfig.timeLapse[timer].tPulseOff.toInt());
        timeLapseTab.tl[timer].tlPulseOff.setValue(stopConfig.timeLapse[timer].tPulseOff.time);
        timeLapseTab.tl[timer].tlDuration1Units.setSelectedIndex(stopConfig.timeLapse[timer].tDuration1.toInt());
        timeLapseTab.tl[timer].tlDuration1.setValue(stopConfig.timeLapse[timer].tDuration1.time);
        timeLapseTab.tl[timer].tlDuration2Units.setSelectedIndex(stopConfig.timeLapse[timer].tDuration2.toInt());
        timeLapseTab.tl[timer].tlDuration2.setValue(stopConfig.timeLapse[timer].tDuration2.time);
        timeLapseTab.tl[timer].tlInterval1Units.setSelectedIndex(stopConfig.timeLapse[timer].tInterval1.toInt());
        timeLapseTab.tl[timer].tlInterval1.setValue(stopConfig.timeLapse[timer].tInterval1.time);
        timeLapseTab.tl[timer].tlInterval2Units.setSelectedIndex(stopConfig.timeLapse[timer].tInterval2.toInt());
        timeLapseTab.tl[timer].tlInterval2.setValue(stopConfig.timeLapse[timer].tInterval2.time);
        
        advOutTab.aout[timer].tMode.setSelectedIndex(stopConfig.timer[timer].mode.toInt());
        advOutTab.aout[timer].tEnabled.setSelected(stopConfig.timer[timer].enabled);
        advOutTab.aout[timer].tInput.setSelectedIndex(stopConfig.timer[timer].input.toInt());
        advOutTab.aout[timer].tGroup.setSelectedIndex(stopConfig.timer[timer].group.toInt());
        advOutTab.aout[timer].tDelayUnits.setSelectedIndex(stopConfig.timer[timer].tDelay.toInt());
        advOutTab.aout[timer].tDelay.setValue(stopConfig.timer[timer].tDelay.time);
        advOutTab.aout[timer].tPulse1OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse1On.toInt());
        advOutTab.aout[timer].tPulse1On.setValue(stopConfig.timer[timer].tPulse1On.time);
        advOutTab.aout[timer].tPulse2OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse2On.toInt());
        advOutTab.aout[timer].tPulse2On.setValue(stopConfig.timer[timer].tPulse2On.time);
        advOutTab.aout[timer].tPulse3OnUnits.setSelectedIndex(stopConfig.timer[timer].tPulse3On.toInt());
        advOutTab.aout[timer].tPulse3On.setValue(stopConfig.timer[timer].tPulse3On.time);
        advOutTab.aout[timer].tPulse1OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse1Off.toInt());
        advOutTab.aout[timer].tPulse1Off.setValue(stopConfig.timer[timer].tPulse1Off.time);
        advOutTab.aout[timer].tPulse2OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse2Off.toInt());
        advOutTab.aout[timer].tPulse2Off.setValue(stopConfig.timer[timer].tPulse2Off.time);
        advOutTab.aout[timer].tPulse3OffUnits.setSelectedIndex(stopConfig.timer[timer].tPulse3Off.toInt());
        advOutTab.aout[timer].tPulse3Off.setValue(stopConfig.timer[timer].tPulse3Off.time);
        advOutTab.aout[timer].tIncrementUnits.setSelectedIndex(stopConfig.timer[timer].increment.toInt());
        advOutTab.aout[timer].tIncrement.setValue(stopConfig.timer[timer].increment.time);
        advOutTab.aout[timer].tBlankUnits.setSelectedIndex(stopConfig.timer[timer].tBlank.toInt());
        advOutTab.aout[timer].tBlank.setValue(stopConfig.timer[timer].tBlank.time);
        advOutTab.aout[timer].tTimeoutUnits.setSelectedIndex(stopConfig.timer[timer].timeout.toInt());
        advOutTab.aout[timer].tTimeout.setValue(stopConfig.timer[timer].timeout.time);
        advOutTab.aout[timer].tSync.setSelected(stopConfig.timer[timer].sync);
        // This inverts again to match the store side, where a ticked tPulse2Same gives pulse2Same
        // false.
        advOutTab.aout[timer].tPulse2Same.setSelected(! stopConfig.timer[timer].pulse2Same);
        advOutTab.aout[timer].tPulse3Same.setSelected(! stopConfig.timer[timer].pulse3Same);
        advOutTab.aout[timer].tComment.setText(stopConfig.timer[timer].comment);
        advOutTab.aout[timer].tNumPulses.setValue(stopConfig.timer[timer].numPulses);
        multiOutTab.setValue(timer, stopConfig.timer[timer].multiOutput);
    }
    
}
