/*
 * Holds one shutter's pulse timing and source settings. Every field is primitive, so the shallow
 * Object.clone yields a fully independent copy.
 */
package com.norneren;

public class Shutter implements Cloneable
{
    public int numPulses;
    public float preTrigger;
    public float onTime;
    public float offTime;
    public boolean finalOff;
    public boolean extendOnTime;
    public boolean extendOffTime;
    public float phpDuration;
    public float phpInterval;
    public int phpUnits;
    public boolean phpEnabled;
    public int source;
    public int sourceID;
    
    @Override
    public Object clone() 
    {
        Shutter obj;
        try 
        {
            obj = (Shutter)super.clone();
        } catch (CloneNotSupportedException e) 
        {
            // Returns null instead of throwing, which PIRConfig.clone stores without checking.
            return null;
        }
        return obj;
    }
}
