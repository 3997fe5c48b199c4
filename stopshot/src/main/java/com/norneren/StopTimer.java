/*
 * Holds one timer entry: its mode, sensor input, group, pulse count and output setting, plus
 * StopTime values for delay, three on/off pulse pairs, increment, blank time and timeout. The
 * constructor fills in defaults and creates every StopTime. clone relies on this, since it copies
 * each StopTime with no null check.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopTimer.java
/
/  DESCRIPTION
/	Stop class to encapsulate a timer entry
/
/ ============================================================================-->
*/
public class StopTimer implements Cloneable {
	
	
	//--- constructor ---
	
	public StopTimer() {
		
		// Defaults: Delay mode on Sensor 1 in Group A with 5 pulses; enabled, pulse2Same and
		// pulse3Same stay false and comment stays null.
		this.mode = StopTimerMode.TIMER_MODE_DELAY;
		this.input = StopTimerInput.TIMER_INPUT_1;
		this.group = StopTimerGroup.TIMER_GROUP_A;
		this.numPulses = 5;
		this.multiOutput = 0;
		
		this.tDelay = new StopTime();
		this.tPulse1On = new StopTime();
		this.tPulse1Off = new StopTime();
		this.tPulse2On = new StopTime();
		this.tPulse2Off = new StopTime();		
		this.tPulse3On = new StopTime();
		this.tPulse3Off = new StopTime();
		this.increment = new StopTime();
		this.tBlank = new StopTime();
		this.timeout = new StopTime();
	}
	
	public StopTimerMode mode;
	public StopTimerInput input;
	public StopTimerGroup group;
	
	public int numPulses;
	public int multiOutput;
	public boolean enabled;
	public StopTime tDelay;
	public StopTime tPulse1On, 		tPulse1Off;
	public StopTime tPulse2On, 		tPulse2Off;
	public StopTime tPulse3On, 		tPulse3Off;
	public boolean pulse2Same, 		pulse3Same;	// if true, pulse on/off times of given pulse match that of pulse 1
	
	public StopTime increment;
	public StopTime tBlank;
	public StopTime timeout;
	/**
	 * Field initializers such as this one run before the constructor body even though they are
	 * written after it.
	 */
	public boolean sync = false;
	
	public String comment;
	
	@Override 
	public Object clone() { 
		try {             
			// The comment String stays shared, which is harmless since Strings cannot change; the
			// StopTime fields are copied below.
			StopTimer cloned = (StopTimer) super.clone(); 
			cloned.tDelay = (StopTime) cloned.tDelay.clone();
			cloned.tPulse1On = (StopTime) cloned.tPulse1On.clone();
			cloned.tPulse1Off = (StopTime) cloned.tPulse1Off.clone();
			cloned.tPulse2On = (StopTime) cloned.tPulse2On.clone();
			cloned.tPulse2Off = (StopTime) cloned.tPulse2Off.clone();
			cloned.tPulse3On = (StopTime) cloned.tPulse3On.clone();
			cloned.tPulse3Off = (StopTime) cloned.tPulse3Off.clone();
			cloned.increment = (StopTime) cloned.increment.clone();
			cloned.tBlank = (StopTime) cloned.tBlank.clone();
			cloned.timeout = (StopTime) cloned.timeout.clone();
			return cloned;
            
		} 
		catch (CloneNotSupportedException e) { 
			return null; 
		} 
	} 
}
