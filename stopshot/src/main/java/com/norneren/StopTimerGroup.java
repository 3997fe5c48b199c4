/*
 * Translates timer groups A, B and All between display names, integer ids 0 to 2 and enum
 * constants. Both lookups scan values() and default to Group A when nothing matches.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopTimerGroup.java
/
/  DESCRIPTION
/	Enumerated definitions of stop timer groups for Stop system
/
/ ============================================================================-->
*/
public enum StopTimerGroup {
	
	TIMER_GROUP_A	( "Group A", 0),
	TIMER_GROUP_B	( "Group B", 1),
	TIMER_GROUP_ALL	( "All",	 2);
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopTimerGroup( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	public static StopTimerGroup toMode( String strMode ) {
		StopTimerGroup mode = TIMER_GROUP_A;
		for( StopTimerGroup m : StopTimerGroup.values() ) {
			// Only full names match, ignoring case, so "group b" finds TIMER_GROUP_B but "B" falls
			// back to Group A.
			if( strMode.equalsIgnoreCase(m.name) ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static StopTimerGroup intToGroup( int intMode ) {
		StopTimerGroup mode = TIMER_GROUP_A;
		for( StopTimerGroup m : StopTimerGroup.values() ) {
			if( intMode == m.id ) {
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopTimerGroup mode) {
		return mode.name;
	}
	
	public int toInt() {
		return this.id;
	}
}
