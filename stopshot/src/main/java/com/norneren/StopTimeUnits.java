package com.norneren;

/*================================================================================
/  FILENAME: StopTimeUnits.java
/
/  DESCRIPTION
/	Enumerated definitions of stop time units
/
/ ============================================================================-->
*/
public enum StopTimeUnits {
	
	/**
	 * Ids are what StopTime.toInt returns, and intToUnits maps them back to units.
	 */
	TIME_US 	( "us", 	0),
	TIME_MS 	( "ms", 	1),
	TIME_SEC 	( "sec", 	2),
	TIME_MIN	( "min", 	3),
	TIME_HOUR 	( "hour",	4);
	
	//--- vars ---
	public String name;
	public int id;
	
	StopTimeUnits( String name, int id ) {
		this.name = name;
		this.id = id;
	}
	
	// returns the units matching the given name
	public static StopTimeUnits toUnits( String strMode ) {
		// Matching ignores case. An unknown name gives TIME_US, which is also StopTime's default
		// unit. A null strMode throws NullPointerException.
		StopTimeUnits units = TIME_US;
		for( StopTimeUnits m :  StopTimeUnits.values() ) {
			if( strMode.equalsIgnoreCase(m.name) ) { 
				units = m; 
				break;
			}
		}
		return units;
	}
	
	// returns the units matching the given int id
	public static StopTimeUnits intToUnits( int intMode ) {
		// Ids outside 0..4 give TIME_US.
		StopTimeUnits units = TIME_US;
		for( StopTimeUnits m : StopTimeUnits.values() ) {
			if( m.id == intMode ) { 
				units = m;
				break;
			}
		}
		return units;
	}
	
	// converts the units to a string
	public static String toString(StopTimeUnits units) {
		return units.name;
	}
	
	// returns the internal int id of the units
	public int toInt() {
		return this.id;
	}
}
