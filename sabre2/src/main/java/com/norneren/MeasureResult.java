/*
 * Plain holder for one measurement: distance, supply and battery readings, signal strength and
 * counters, all as public fields. The constructor sets each field to zero, which Java would also
 * do by default.
 */
package com.norneren;

public class MeasureResult {
    public float    distance;
    public float    dcVoltage;
    public float    batVoltage;
    public float    batPercent;  
    public float    signalStrength; 
    public int      zeroCounter;
    public int      rainCounter;
    public int      rc1;                
    public int      rc2;                
    public MeasureResult() {      
        distance = 0;
        dcVoltage = 0;
        batVoltage = 0;
        batPercent = 0;
        signalStrength = 0;
        zeroCounter = 0;
        rainCounter = 0;        
        rc1 = 0;
        rc2 = 0;                
    }
}
