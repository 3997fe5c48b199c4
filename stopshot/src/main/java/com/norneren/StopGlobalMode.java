/*
 * Maps each stop global mode between its display name, its integer id and the enum constant.
 * toMode and intToMode search values() in order, and toString and toInt read the stored fields
 * back. Both lookups return Independent when nothing matches.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopGlobalMode.java
/
/  DESCRIPTION
/	Enumerated definitions of stop global modes
/
/ ============================================================================-->
*/
public enum StopGlobalMode {
	
	GLOBAL_MODE_INDEPENDENT ( "Independent", 			0),
	GLOBAL_MODE_SEQUENTIAL	( "Sequential",				1),
	GLOBAL_MODE_SEQ_DUAL	( "Dual-Sequential",		2),
	GLOBAL_MODE_TLAPSE		( "Time Lapse",				3),
	GLOBAL_MODE_BULBRAMP	( "Bulb Ramp",				4); 
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopGlobalMode( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	public static StopGlobalMode toMode( String strMode ) {
		StopGlobalMode mode = GLOBAL_MODE_INDEPENDENT;
		for( StopGlobalMode m : StopGlobalMode.values() ) {
			// Case is ignored, so "time lapse" finds GLOBAL_MODE_TLAPSE; a null strMode throws
			// NullPointerException here.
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
	
	public static StopGlobalMode intToMode( int intMode ) {
		StopGlobalMode mode = GLOBAL_MODE_INDEPENDENT;
		for( StopGlobalMode m : StopGlobalMode.values() ) {
			if( m.id == intMode ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopGlobalMode mode) {
		return mode.name;
	}
}
