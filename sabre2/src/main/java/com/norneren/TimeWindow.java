package com.norneren;

/**
 * A daily on/off window; Comm sends and reads each field as one byte.
 */
public class TimeWindow implements Cloneable
{
    public boolean enabled;
    public byte onHour;
    public byte onMinute;
    public byte onAmpm;
    public byte offHour;
    public byte offMinute;
    public byte offAmpm;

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
