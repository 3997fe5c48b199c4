/*
 * Translates timer inputs between display names, integer ids 0 to 3 and enum constants. Both
 * lookups scan values() and fall back to Sensor 1 when no entry matches.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopTimerInput.java
/
/  DESCRIPTION
/	Enumerated definitions of stop timer inputs for Stop system
/
/ ============================================================================-->
*/
public enum StopTimerInput {

	TIMER_INPUT_1		( "Sensor 1", 		0),
	TIMER_INPUT_2		( "Sensor 2", 		1),
	/**
	 * Its display name is "Any", so toMode("Either") matches nothing and returns TIMER_INPUT_1.
	 */
	TIMER_INPUT_EITHER	( "Any",			2),
	TIMER_INPUT_BOTH	( "Both",			3);
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopTimerInput( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	public static StopTimerInput toMode( String strMode ) {
		StopTimerInput mode = TIMER_INPUT_1;
		for( StopTimerInput m : StopTimerInput.values() ) {
			if( strMode.equalsIgnoreCase(m.name) ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static StopTimerInput intToInput( int intMode ) {
		StopTimerInput mode = TIMER_INPUT_1;
		for( StopTimerInput m : StopTimerInput.values() ) {
			// An unknown id such as 7 also falls back to TIMER_INPUT_1, so callers cannot tell a
			// miss from a real Sensor 1.
			if( intMode == m.id ) {
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopTimerInput mode) {
		return mode.name;
	}
	
	public int toInt() {
		return this.id;
	}
}
