/*
 * Holds one daily on/off window in public fields; clone makes a shallow field-by-field copy, and
 * its catch never runs because the class implements Cloneable.
 */
package com.norneren;

/**
 * A daily on/off window: hours 1..12 with am/pm (0 am, 1 pm).
 */
public class TimeWindow implements Cloneable
{
    public boolean enabled;
    public int onHour;
    public int onMinute;
    public int onAmpm;
    public int offHour;
    public int offMinute;
    public int offAmpm;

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
