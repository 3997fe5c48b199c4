/*
 * Groups the time-lapse settings for one channel: an enable flag, a pulse count and seven StopTime
 * values for delay, pulse on/off and two duration/interval pairs. The constructor creates every
 * StopTime so none starts null. clone copies each of them, so the copy can be edited without
 * touching the original.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopTimeLapse.java
/
/  DESCRIPTION
/	Stop class for time lapse timing
/
/ ============================================================================-->
*/
public class StopTimeLapse implements Cloneable {
	
	//--- vars ---
	
	public boolean enabled;		// true if time lapse enabled on channel
	/**
	 * Starts at 1 in the constructor; enabled starts false.
	 */
	public int numPulses;		// number of pulses in train
	
	public StopTime tDelay;
	public StopTime tPulseOn;
	public StopTime tPulseOff;
	public StopTime tDuration1;
	public StopTime tInterval1;
	public StopTime tDuration2;
	public StopTime tInterval2;
	
	
	//--- constructor ---

	public StopTimeLapse() {
		
		numPulses = 1;
		enabled = false;
		
		tDelay = new StopTime();
		tPulseOn = new StopTime();
		tPulseOff = new StopTime();
		tDuration1 = new StopTime();
		tInterval1 = new StopTime();
		tDuration2 = new StopTime();
		tInterval2 = new StopTime();
	}
	
	@Override 
	public Object clone() { 
		try {             
			// super.clone copies only the references; the lines below replace each with its own
			// StopTime copy.
			StopTimeLapse cloned = (StopTimeLapse) super.clone(); 
			cloned.tDelay = (StopTime) cloned.tDelay.clone();
			cloned.tPulseOn = (StopTime) cloned.tPulseOn.clone();
			cloned.tPulseOff = (StopTime) cloned.tPulseOff.clone();
			cloned.tDuration1 = (StopTime) cloned.tDuration1.clone();
			cloned.tInterval1 = (StopTime) cloned.tInterval1.clone();
			cloned.tDuration2 = (StopTime) cloned.tDuration2.clone();
			cloned.tInterval2 = (StopTime) cloned.tInterval2.clone();
			return cloned;
            
		} 
		catch (CloneNotSupportedException e) { 
			return null; 
		} 
	}
}
