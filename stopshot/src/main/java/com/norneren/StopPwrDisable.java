package com.norneren;

/*================================================================================
/  FILENAME: StopPwrDisable.java
/
/  DESCRIPTION
/	Enumerated definitions of stop power disable modes
/
/ ============================================================================-->
*/

public enum StopPwrDisable {

	/**
	 * Ids 1 to 12 equal the timer number they name. None is 0 and All is 13, so the id is a timer
	 * number only between those ends.
	 */
	TIMER_PWRDIS_NONE		("None", 	0),		// don't disable any flash
	TIMER_PWRDIS_1			("1", 		1),		// disable power on "off" time of timer 1
	TIMER_PWRDIS_2			("2", 		2),		// disable power on "off" time of timer 2
	TIMER_PWRDIS_3			("3", 		3),		// disable power on "off" time of timer 3
	TIMER_PWRDIS_4			("4", 		4),		// disable power on "off" time of timer 4
	TIMER_PWRDIS_5			("5", 		5),		// disable power on "off" time of timer 5
	TIMER_PWRDIS_6			("6", 		6),		// disable power on "off" time of timer 6
	TIMER_PWRDIS_7			("7", 		7),		// disable power on "off" time of timer 7
	TIMER_PWRDIS_8			("8", 		8),		// disable power on "off" time of timer 8
	TIMER_PWRDIS_9			("9", 		9),		// disable power on "off" time of timer 9
	TIMER_PWRDIS_10			("10", 		10),	// disable power on "off" time of timer 10
	TIMER_PWRDIS_11			("11", 		11),	// disable power on "off" time of timer 11
	TIMER_PWRDIS_12			("12", 		12),	// disable power on "off" time of timer 12
	TIMER_PWRDIS_ALL		("All",		13);	// disable on "off" time for all timers
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopPwrDisable( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	/**
	 * Matching ignores case, so "all" gives TIMER_PWRDIS_ALL. Any unmatched name, including "0" or
	 * "13", gives TIMER_PWRDIS_NONE. A null strMode throws NullPointerException.
	 */
	public static StopPwrDisable toMode( String strMode ) {
		StopPwrDisable mode = TIMER_PWRDIS_NONE;
		for( StopPwrDisable m : StopPwrDisable.values() ) {
			if( strMode.equalsIgnoreCase(m.name) ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public int toInt() {
		return id;
	}
	
	/**
	 * Ids outside 0..13 give TIMER_PWRDIS_NONE.
	 */
	public static StopPwrDisable intToMode( int intMode ) {
		StopPwrDisable mode = TIMER_PWRDIS_NONE;
		for( StopPwrDisable m : StopPwrDisable.values() ) {
			if( m.id == intMode ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopPwrDisable mode) {
		return mode.name;
	}
}
