package com.norneren;

/*================================================================================
/  FILENAME: StopTimerMode.java
/
/  DESCRIPTION
/	Enumerated definitions of stop timer modes for Stop system
/
/ ============================================================================-->
*/

public enum StopTimerMode {
	
	/**
	 * Ids run 0 to 11 in the order declared. Lookup goes by id, not by ordinal.
	 */
	TIMER_MODE_TRIGGER			( "Trigger", 			0 ),
	TIMER_MODE_DELAY			( "Delay",    			1 ),
	TIMER_MODE_MANUAL			( "Manual",   			2 ),
	TIMER_MODE_XBEAM_AB			( "XBeam A->B", 		3 ),
	TIMER_MODE_XBEAM_BA			( "XBeam B->A", 		4 ),
	TIMER_MODE_XBEAM_EITHER 	( "XBeam A or B",		5 ),
	TIMER_MODE_XBEAM_BOTH		( "XBeam A and B",		6 ),
	TIMER_MODE_XBEAM_A			( "XBeam A", 			7 ),
	TIMER_MODE_XBEAM_B			( "XBeam B", 			8 ),
	TIMER_MODE_XBEAM_BALLISTICS	( "Ballistics",			9 ),
	TIMER_MODE_PULSE_MEASURE	( "Pulse Measure",  	10 ),
	TIMER_MODE_INTERVAL			( "Interval", 			11 );
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopTimerMode( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	// converts the selected name string into the corresponding mode
	public static StopTimerMode toMode( String strMode ) {
		// The whole display name must match, ignoring case, e.g. "xbeam a->b". An unknown name
		// gives TIMER_MODE_TRIGGER, the same as a real "Trigger". A null strMode throws
		// NullPointerException.
		StopTimerMode mode = TIMER_MODE_TRIGGER;
		for( StopTimerMode m : StopTimerMode.values() ) {
			if( strMode.equalsIgnoreCase(m.name) ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	// returns the mode of the selected int id
	public static StopTimerMode intToMode( int intMode ) {
		// Ids outside 0..11 give TIMER_MODE_TRIGGER.
		StopTimerMode mode = TIMER_MODE_TRIGGER;
		for( StopTimerMode m : StopTimerMode.values() ) {
			if( intMode == m.id ) {
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopTimerMode mode) {
		return mode.name;
	}
	
	public int toInt() {
		return this.id;
	}
}
