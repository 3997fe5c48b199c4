package com.norneren;

/**
 * Timings of one shutter output, as Comm's setShutter and getShutter send and read them.
 */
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

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
}
