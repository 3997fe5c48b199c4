package com.norneren;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTextArea;

/**
 * Main window that holds the tabs and the global fields. stopConfig is the one configuration that
 * all of these widgets mirror.
 */
public class StopShot extends JFrame
{
	/**
	 * This is true only while StopUpdateDisplay is writing stopConfig values into the widgets, so
	 * it tells those writes apart from user edits.
	 */
	private boolean updateDisplayActive = false;
	
	//Shows the result of the bulb ramp evaluation
	private JTextArea tlEvaluateText;
	
	//current configuration
	private StopConfig stopConfig;
	
	//tabs
	private AdvOut advOutTab;
	private TimeLapse timeLapseTab;
	private Ballistics ballisticsTab;
	private WaterDrops waterDropTab;

	private JComboBox globalMode;
	
	private JCheckBox outputsEnabled;		//Master enable / disable
    private JComboBox seqTimeoutUnits;
    private JFormattedTextField seqLoopCount;
    private JComboBox seqLoopback;
    
    //For most items in power management and advanced pulse output modes
    private JComboBox powerDisable1, powerDisable2, pwrTimeoutUnits, brIntervalUnits, brOnTimeUnits, brOffTimeUnits, brIntervalIncrementUnits;
    private JFormattedTextField pwrTimeout, brInterval, brOnTime, brOffTime, brIntervalIncrement, brOnTimeIncrement,
			seqTimeout, ballMultiplier, brNumPulses;
	
  //BULB RAMP FEATURE ONLY
	private JFormattedTextField brTotalDuration, brStops;
	private JComboBox brTotalDurationUnits, brOnTimeIncrementUnits;
	private JCheckBox brBulbRamp, brStopsCheckbox;
	private JSlider gain1, gain2;

	private JTextArea configComment;
	
	/**
	 * Copies all of stopConfig into the widgets. It can also change stopConfig itself: an
	 * out-of-range mode is reset to independent.
	 */
	private void StopUpdateDisplay()
	{
		//mark the display update as in progress
		updateDisplayActive = true;
		
		//Ballistics Tab
		ballisticsTab.blFlashDelay.setValue(stopConfig.blFlashDelay.time);
		ballisticsTab.blFlashDelayUnits.setSelectedIndex(stopConfig.blFlashDelay.units.toInt());
		// The combo boxes hold counts starting at 1, so a count of 1 selects index 0. A count
		// above the item count makes setSelectedIndex throw IllegalArgumentException.
		ballisticsTab.blNumFlashes.setSelectedIndex(stopConfig.blNumFlashes-1);
		ballisticsTab.blSensorType.setSelectedIndex(stopConfig.blSensorType);
		ballisticsTab.blDistanceSensors.setValue(stopConfig.blDistanceSensors);
		ballisticsTab.blDistancePic.setValue(stopConfig.blDistancePic);
		ballisticsTab.blMultiplier.setValue(stopConfig.multiplier);
		
		//Water Drop Tab
		waterDropTab.wdFlashDelay.setValue(stopConfig.wdFlashDelay.time);
		waterDropTab.wdFlashDelayUnits.setSelectedIndex(stopConfig.wdFlashDelay.units.toInt());
		waterDropTab.wdCameraLag.setValue(stopConfig.wdCameraLag.time);
		waterDropTab.wdCameraLagUnits.setSelectedIndex(stopConfig.wdCameraLag.units.toInt());
		waterDropTab.wdCameraExposure.setValue(stopConfig.wdCameraExposure.time);
		waterDropTab.wdCameraExposureUnits.setSelectedIndex(stopConfig.wdCameraExposure.units.toInt());
		
		waterDropTab.wdUseSensor.setSelected(stopConfig.wdUseSensor);
		waterDropTab.wdCameraEnabled.setSelected(stopConfig.wdCameraEnabled);
		waterDropTab.wdBulbEnabled.setSelected(stopConfig.wdBulbEnabled);
		waterDropTab.wdNumFlashes.setSelectedIndex(stopConfig.wdNumFlashes-1);
		waterDropTab.wdNumValves.setSelectedIndex(stopConfig.wdNumValves-1);
		
		//half as many valves as the 12 timers
		for(int j = 0; j<12/2; j++)
		{
			//valve settings
			waterDropTab.wv[j].wdValveNumDrops.setSelectedIndex(stopConfig.wv[j].numDrops-1);
			waterDropTab.wv[j].wdValveOpenTimeUnits.setSelectedIndex(stopConfig.wv[j].openTime.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime.setValue(stopConfig.wv[j].openTime.time);
			waterDropTab.wv[j].wdValveCloseTimeUnits.setSelectedIndex(stopConfig.wv[j].closeTime.units.toInt());
			waterDropTab.wv[j].wdValveCloseTime.setValue(stopConfig.wv[j].closeTime.time);
			
			waterDropTab.wv[j].wdValveOpenTime2Units.setSelectedIndex(stopConfig.wv[j].openTime2.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime2.setValue(stopConfig.wv[j].openTime2.time);
			waterDropTab.wv[j].wdValveCloseTime2Units.setSelectedIndex(stopConfig.wv[j].closeTime2.units.toInt());
			waterDropTab.wv[j].wdValveCloseTime2.setValue(stopConfig.wv[j].closeTime2.time);
			waterDropTab.wv[j].wdValveOpenTime3Units.setSelectedIndex(stopConfig.wv[j].openTime3.units.toInt());
			waterDropTab.wv[j].wdValveOpenTime3.setValue(stopConfig.wv[j].openTime3.time);
			waterDropTab.wv[j].wdValveDelayUnits.setSelectedIndex(stopConfig.wv[j].delayTime.units.toInt());
			waterDropTab.wv[j].wdValveDelay.setValue(stopConfig.wv[j].delayTime.time);
		}
		
		// One pass for each of the 12 timers. StopUpdateDisplayTimer is called with 0..11.
		for(int j = 0; j<12; j++)
		{
			StopUpdateDisplayTimer(j);
		}
		
		advOutTab.updateFields();

		// This tests the mode before the clamp below. An out-of-range mode is not
		// GLOBAL_MODE_SEQ_DUAL either way, so the result is the same.
		if(stopConfig.mode == StopGlobalMode.GLOBAL_MODE_SEQ_DUAL)
			advOutTab.setGroupEnable(true);
		else
			advOutTab.setGroupEnable(false);
		
		// Clamp before selecting, because setSelectedIndex throws when the index is at or past the
		// item count. The fallback is written back into stopConfig.
		if(stopConfig.mode.toInt() >= globalMode.getItemCount()) {
			stopConfig.mode = StopGlobalMode.GLOBAL_MODE_INDEPENDENT;
		}

		globalMode.setSelectedIndex(stopConfig.mode.toInt());
		powerDisable1.setSelectedIndex(stopConfig.powerDisable1.toInt());
		powerDisable2.setSelectedIndex(stopConfig.powerDisable2.toInt());

		seqTimeout.setValue(stopConfig.seqTimeout.time);
		seqTimeoutUnits.setSelectedIndex(stopConfig.seqTimeout.toInt());
		pwrTimeout.setValue(stopConfig.pwrTimeout.time);
		pwrTimeoutUnits.setSelectedIndex(stopConfig.pwrTimeout.toInt());
		brInterval.setValue(stopConfig.brInterval.time);
		brIntervalUnits.setSelectedIndex(stopConfig.brInterval.toInt());
		brOnTime.setValue(stopConfig.brOnTime.time);
		brOnTimeUnits.setSelectedIndex(stopConfig.brOnTime.toInt());
		brOffTime.setValue(stopConfig.brOffTime.time);
		brOffTimeUnits.setSelectedIndex(stopConfig.brOffTime.toInt());
		brIntervalIncrement.setValue(stopConfig.brIntervalIncrement.time);
		brIntervalIncrementUnits.setSelectedIndex(stopConfig.brIntervalIncrement.toInt());
		brOnTimeIncrement.setValue(stopConfig.brOnTimeIncrement.time);
		brOnTimeIncrementUnits.setSelectedIndex(stopConfig.brOnTimeIncrement.toInt());
		brTotalDuration.setValue(stopConfig.brTotalDuration.time);
		brTotalDurationUnits.setSelectedIndex(stopConfig.brTotalDuration.toInt());
		brNumPulses.setValue(stopConfig.brNumPulses);
		brBulbRamp.setSelected(stopConfig.brBulbRamp);
		brStopsCheckbox.setSelected(stopConfig.brStopsCheckbox);
		ballMultiplier.setValue(stopConfig.multiplier);
		seqLoopCount.setValue(stopConfig.seqLoopCount);
		seqLoopback.setSelectedIndex(stopConfig.seqLoopback.toInt());
		outputsEnabled.setSelected(stopConfig.outputsEnabled);
		// Gain is stored as a fraction and shown in hundredths. For example, 0.75 becomes 75, and
		// the cast drops anything finer than that.
		gain1.setValue((int)(stopConfig.gain1 * 100.0f));
		gain2.setValue((int)(stopConfig.gain2 * 100.0f));
		
		configComment.setText(stopConfig.configComment);
		// Puts the caret at the start so the view shows the top of the comment, not its end.
		configComment.setCaretPosition(0);

		// With stops selected, the on-time increment is derived from brStops in UpdateBulbRamp, so
		// only one of the two inputs can be edited.
		if(brStopsCheckbox.isSelected())
		{
			brStops.setEnabled(true);
			brOnTimeIncrement.setEnabled(false);
			brOnTimeIncrementUnits.setEnabled(false);		
		}
		else
		{
			brStops.setEnabled(false);
			brOnTimeIncrement.setEnabled(true);
			brOnTimeIncrementUnits.setEnabled(true);		
		}

		//display update finished
		updateDisplayActive = false;
	}

	/**
	 * Counts the ramp intervals, derives the on-time increment when stops is selected, and writes
	 * the warnings to tlEvaluateText.
	 */
	private void UpdateBulbRamp() 
	{
		String output = "";
		float startInterval = stopConfig.brInterval.toFloat();
		float currentTime = startInterval;
		float increment = stopConfig.brIntervalIncrement.toFloat();
		float brDuration = stopConfig.brTotalDuration.toFloat();
		float brOnTime = stopConfig.brOnTime.toFloat();
		float brOffTime = stopConfig.brOffTime.toFloat();
		int numPulses = stopConfig.brNumPulses;
		int cycle = 0;
		float onTimeIncrement = 0.0f;
		float interval = 0.0f;
		
		//count the intervals that fit into the total duration
		while(interval < brDuration)
		{		
			// Each pass adds one interval and then grows the next one. For example, interval 10 s,
			// increment 2 s and duration 60 s give sums 10, 22, 36, 52 and 70, so cycle is 5.
			interval +=currentTime;
			currentTime +=increment;
			
			// A negative increment could shrink the interval to zero or below and the loop would
			// never reach brDuration. The 0.1 ms floor keeps every pass adding time.
			if(currentTime < 0.0001f)
			{
				currentTime = 0.0001f;
			}
			cycle++;
		}	
		
		if(brStopsCheckbox.isSelected())
		{	
			// The total on-time change of brOnTime×2×stops is spread evenly over all intervals.
			// For example, 1 s on, 2 stops and 5 cycles give 0.8 s per interval. Text in brStops
			// that is not a number throws NumberFormatException.
			onTimeIncrement = ((brOnTime*2.0f*Float.parseFloat(brStops.getText()))/cycle);
			stopConfig.brOnTimeIncrement.setTime(onTimeIncrement);
			brOnTimeIncrement.setValue(stopConfig.brOnTimeIncrement.time);
			
			// The units combo is reselected only when it differs from the units the stored
			// increment reports.
			if(brOnTimeIncrementUnits.getSelectedIndex() != stopConfig.brOnTimeIncrement.toInt())
				brOnTimeIncrementUnits.setSelectedIndex(stopConfig.brOnTimeIncrement.toInt());
		}
		else
		{	
			onTimeIncrement = stopConfig.brOnTimeIncrement.toFloat();
		}
		
		output += "BulbRamp will have "+Integer.toString(cycle)+" intervals.\r\n\r\n";
		
		// These are the projected values after cycle intervals. They use the unclamped increment,
		// unlike the loop above, so a negative increment can give a value below the 0.1 ms floor.
		float maxOnTime = brOnTime + onTimeIncrement*((float)cycle);	
		currentTime = startInterval + (increment*((float)cycle));
		
		if(onTimeIncrement != 0)
		{
			// A negative increment makes this projection the smallest value rather than the
			// largest, which is why the wording changes.
			if(maxOnTime>=brOnTime)
			{
				output += "Your maximum on time will be "+String.format("%.4f", maxOnTime)+" seconds.\r\n\r\n";
			}
			else
			{
				output += "Your minimum on time will be "+String.format("%.4f", maxOnTime)+" seconds.\r\n\r\n";
			}
		}
		
		if(increment != 0)
		{
			if(currentTime>=startInterval)
			{
				output += "Your maximum interval time will be "+String.format("%.4f", currentTime)+" seconds.\r\n\r\n";
			}
			else
			{
				output += "Your minimum interval time will be "+String.format("%.4f", currentTime)+" seconds.\r\n\r\n";
			}
		}
		
		// This is the time used by all pulses in one interval. For example, 0.5 s on, 0.5 s off
		// and 3 pulses need 3 s, which must fit in the interval.
		float pulseOnOff = (brOnTime+brOffTime)*numPulses;
		
		if(pulseOnOff > startInterval)
		{
			output += "Your on time and off time (multiplied by the number of pulses) exceeds your interval time.  Try increasing the interval time or decreasing the pulse time.\r\n\r\n";
		}
		else
		{
			// This is reached only when the first interval fits. It checks the last interval after
			// cycle increments.
			if(pulseOnOff > startInterval  + (increment*((float)cycle)))
			{
				output += "Your on time and off time (multiplied by the number of pulses) will exceed your interval time due to the interval increment you selected.  Try adjusting the interval time or the increment.\r\n\r\n";
			}
			else
			{
				//include the on time increment accumulated over all intervals
				pulseOnOff = (brOnTime + brOffTime)*numPulses + onTimeIncrement*((float)cycle);
		
				if(pulseOnOff > startInterval)
				{
					output += "Because you're adjusting the pulse duration, your total cycle time will exceed the interval time.  Try increasing the interval time or decreasing the on time adjustment.\r\n\r\n";
				}
				else if(pulseOnOff > startInterval + (increment*((float)cycle)))
				{
					output += "Because your adjusting the pulse duration or the interval increment, your total cycle time will exceed the interval time.  Try increasing the interval time or decreasing the on time adjustment\r\n\r\n";
				}
			}
		}
		//check minimum on time requirement
		if((brOnTime + onTimeIncrement*((float)cycle)) < 0.0001f)
		{
			output += "Your negative adjustment to the \"on time\" will cause it to go below the minimum allowable value.  Your camera will require 30-200ms to activate.\r\n\r\n";
		}
		
		// This reads the stored flag, not the checkbox, so it reflects stopConfig as last saved.
		if(stopConfig.brBulbRamp)
		{
			output += "Bulb ramp requires a special PC sync cable going from your camera (or hot shoe on your camera) to run back into the sensor input of StopShot.  "
					+ "This allows StopShot to determine when the camera opens the shutter.  The timing you have entered for \"Pulse On\" will be the duration of the exposure.\r\n\r\n";	
		}
		
		tlEvaluateText.setText(output);
	}
	
	/**
	 * Only reports problems for each of the 12 timers. It changes no values.
	 */
	private void TimeLapseEvaluate()
	{
		String text = "";
		
		for(int j = 0; j<12; j++)
		{
			//Scenario corrections
			if(stopConfig.timeLapse[j].tDelay.toFloat() < 0.001f && stopConfig.timeLapse[j].tDelay.toFloat() != 0.0)
			{
				text += "Timer "+Integer.toString(j+1)+": Delay is too short.  It will get nudged to 1ms.  Set it to 0.0 to disable\r\n";
			}
			
			if((stopConfig.timeLapse[j].tPulseOn.toFloat()+stopConfig.timeLapse[j].tPulseOff.toFloat())*stopConfig.timeLapse[j].numPulses > stopConfig.timeLapse[j].tInterval1.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": The pulse on and off time (multiplied by the number of pulses) is longer than interval 1.\r\n";
			}
			
			// An interval 2 of 0 counts as unused, so the pulse check runs only when it is
			// positive.
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > 0.0f && (stopConfig.timeLapse[j].tPulseOn.toFloat()+stopConfig.timeLapse[j].tPulseOff.toFloat())*stopConfig.timeLapse[j].numPulses > stopConfig.timeLapse[j].tInterval2.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": The pulse on and off time (multiplied by the number of pulses) is longer than interval 2.\r\n";
			}

			if(stopConfig.timeLapse[j].tInterval1.toFloat() > stopConfig.timeLapse[j].tDuration1.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 is longer than duration 1.\r\n";
			}
			
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > stopConfig.timeLapse[j].tDuration2.toFloat())
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 is longer than duration 2.\r\n";
			}
			
			//min time corrections
			if(stopConfig.timeLapse[j].tPulseOn.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse on time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOff.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse off time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval1.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration1.toFloat() < 0.001f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 1 time is too short.  It will get nudged to 1ms.\r\n";
			}
			// As with delay, an interval 2 or duration 2 of 0 is exempt from the 1 ms minimum.
			if(stopConfig.timeLapse[j].tInterval2.toFloat() < 0.001f && stopConfig.timeLapse[j].tInterval2.toFloat() != 0.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 time is too short.  It will get nudged to 1ms.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration2.toFloat() < 0.001f && stopConfig.timeLapse[j].tDuration2.toFloat() != 0.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 2 time is too short.  It will get nudged to 1ms.\r\n";
			}
			
			//Max time corrections
			if(stopConfig.timeLapse[j].tDelay.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Delay time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOn.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse on time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tPulseOff.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Pulse off time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval1.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 1 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration1.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 1 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tInterval2.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Interval 2 time is too long.  It will get nudged to 24 hours.\r\n";
			}
			if(stopConfig.timeLapse[j].tDuration2.toFloat() > 86400.0f)
			{
				text += "Timer "+Integer.toString(j+1)+": Duration 2 time is too long.  It will get nudged to 24 hours.\r\n";
			}
		}
		
		// The heading is added only when at least one problem was found.
		if(!text.isEmpty())
		{
			text = "Okay, we found a problem.  You might want to fix this, but StopShot will give it a try anyways:\r\n"+text;
			timeLapseTab.tlTextBox.setText(text);
		}
		else
		{
			timeLapseTab.tlTextBox.setText("All the settings look good!\r\n");
		}
	}
}
