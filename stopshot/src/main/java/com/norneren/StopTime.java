/*
 * Holds a time as a float plus a unit, scaled so the number stays readable. setTime takes a value
 * in seconds and picks the unit; toFloat multiplies back to seconds, so the two round-trip apart
 * from float rounding.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopTime.java
/
/  DESCRIPTION
/	Stop class that stores time information as a float with units
/
/ ============================================================================-->
*/
public class StopTime implements Cloneable {
	
	//--- vars ---
	
	public float time;
	public StopTimeUnits units = StopTimeUnits.TIME_US;
	
	
	//--- constructor ---
	
	public StopTime() {
		this.time = 0;
	}
	
	public static String toString(StopTime time) {
		return Float.toString(time.time);
	}
	
	public void setTime(float time) {
		
		// Negative input is clamped to zero, which then lands in microseconds.
		if( time < 0 ) {
			time = 0;
		}
		
		if( Math.abs(time) < 1.0e-3f ) {
			this.time = time * 1.0e6f;
			this.units = StopTimeUnits.TIME_US;
		}
		else if( Math.abs(time) < 1.0f ) {
			this.time = time * 1.0e3f;
			this.units = StopTimeUnits.TIME_MS;
		}
		else if( Math.abs(time) < 60.0f ) {
			this.time = time;
			this.units = StopTimeUnits.TIME_SEC;
		}
		else if( Math.abs(time) < 3600.0f ) {
			// Example: 90 s is below 3600, so it becomes 1.5 with TIME_MIN; 0.25 s becomes 250
			// with TIME_MS.
			this.time = time / 60.0f;
			this.units = StopTimeUnits.TIME_MIN;
		}
		else {
			this.time = time / 3600.0f;
			this.units = StopTimeUnits.TIME_HOUR;
		}
	}
	
	// returns the units as an int id
	public int toInt() {
		return this.units.toInt();
	}
	
	// returns the time (assuming current units) as a time in seconds
	public float toFloat() {
		
		float multiplier;
		
		if( units == StopTimeUnits.TIME_MIN ) {
			multiplier = 60.0f;
		}
		else if( units == StopTimeUnits.TIME_HOUR ) {
			multiplier = 3600.0f;
		}
		else if( units == StopTimeUnits.TIME_MS ) {
			multiplier = 1.0e-3f;
		}
		else if( units == StopTimeUnits.TIME_SEC ) {
			multiplier = 1.0f;
		}
		else {
			// TIME_US falls through to here, so 500 us gives 0.0005 s.
			multiplier = 1.0e-6f;
		}
		
		return this.time * multiplier;
	}
	
	@Override 
	public Object clone() { 
		try { 
			// A shallow copy is enough because the fields are a float and an enum constant.
			return super.clone(); 
		} 
		catch (CloneNotSupportedException e) { 
		return null; 
		} 
	} 
}
