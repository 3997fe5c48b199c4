/*
 * Holds the settings, battery reading and statistics for one PIR, plus its time windows and
 * shutters. The constructor fills both arrays with fresh objects so no entry is null, and clone
 * relies on that to deep-copy each entry.
 */
package com.norneren;

public class PIRConfig implements Cloneable
{
    private final int NUM_TIME_WINDOWS = 2;
    public final int NUM_SHUTTERS = 1;

    public int wirelessID;
    public int wirelessChannel;
    public int wirelessSpeed;
    public int softwareID;
    public boolean ledOnTrigger;
    public long rtcStartTime;
    public long rtcEndTime;
    public int shotMax;
    public int shotTime;
    public int shotTimeout;
    public int elapsedPics;
    public boolean shotLimitEnabled;
    public TimeWindow timeWindow[];
    public Shutter shutter[] = new Shutter [NUM_SHUTTERS];
    public float batVoltage;
    public int sensitivity;
    public int statsNumShots;
    public float statsVinMax;
    public float statsTempMin;
    public float statsTempMax;
    
    public PIRConfig ()
    {
        int i;
        for (i=0; i<NUM_SHUTTERS; i++)
        {
            shutter[i] = new Shutter();
        }
        // Two entries are allocated here and each is filled below, so clone can index every slot
        // without a null check.
        timeWindow = new TimeWindow[NUM_TIME_WINDOWS];
        for (i=0; i<NUM_TIME_WINDOWS; i++)
        {
            timeWindow[i] = new TimeWindow();
        }
    }
    
    @Override
    public Object clone() 
    {
        int i;
        PIRConfig obj;
        try 
        {
            // Object.clone copies the primitive fields but leaves both array fields pointing at
            // the original's arrays until they are replaced below.
            obj = (PIRConfig)super.clone();
            // Give the copy its own arrays so the original keeps its entries
            obj.timeWindow = timeWindow.clone();
            obj.shutter = shutter.clone();
            // Each entry is replaced by its own clone, so editing a copy's window or shutter
            // leaves this object unchanged.
            for (i=0; i<NUM_TIME_WINDOWS; i++)
            {
                obj.timeWindow[i] = (TimeWindow)obj.timeWindow[i].clone();
            }
            for (i=0; i<NUM_SHUTTERS; i++)
            {
                obj.shutter[i] = (Shutter)obj.shutter[i].clone();
            }
        } catch (CloneNotSupportedException e) 
        {
            return null;
        }
        return obj;
    }
}
