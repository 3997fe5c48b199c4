/*
 * Converts sequence loop settings (None, or 1 through 12) between display names, integer ids and
 * enum constants. Both lookups scan values() in order and return LOOP_NONE when no constant
 * matches.
 */
package com.norneren;

/*================================================================================
/  FILENAME: StopSeqLoop.java
/
/  DESCRIPTION
/	Enumerated definitions of stop sequence loop modes
/
/ ============================================================================-->
*/
public enum StopSeqLoop {
	
	LOOP_NONE			( "None", 	0),
	LOOP_1				( "1", 		1),
	LOOP_2				( "2", 		2),
	LOOP_3				( "3", 		3),
	LOOP_4				( "4", 		4),		
	LOOP_5				( "5", 		5),
	LOOP_6				( "6", 		6),
	LOOP_7				( "7", 		7),
	LOOP_8				( "8", 		8),
	LOOP_9				( "9", 		9),
	LOOP_10				( "10", 	10),
	LOOP_11				( "11", 	11),
	/**
	 * Each id equals the number in its name, with None as 0.
	 */
	LOOP_12				( "12", 	12);
	
	private String name; 	// human readable name
	private int id;			// internal id
	
	StopSeqLoop( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	public static StopSeqLoop toMode( String strMode ) {
		StopSeqLoop mode = LOOP_NONE;
		for( StopSeqLoop m : StopSeqLoop.values() ) {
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
	
	public static StopSeqLoop intToMode( int intMode ) {
		// Out-of-range ids such as 13 or -1 find no match and come back as LOOP_NONE rather than
		// failing.
		StopSeqLoop mode = LOOP_NONE;
		for( StopSeqLoop m : StopSeqLoop.values() ) {
			if( m.id == intMode ) { 
				mode = m;
				break;
			}
		}
		return mode;
	}
	
	public static String toString(StopSeqLoop mode) {
		return mode.name;
	}	
}
