package com.norneren;

import java.util.logging.Logger;

// Used to store the CAMERA configuration structure
public class Config implements Cloneable
{
    private static final Logger logger = Logger.getLogger(ScoutPIR.class.getName()); 
    public final int NUM_PIR = 1;
    public PIRConfig[] pir = new PIRConfig[NUM_PIR];
    
    public Config ()
    {
        int i;
        for (i=0; i<NUM_PIR; i++)
        {
            pir[i] = new PIRConfig();
        }
    }
    
    /**
     * Deep copy: the result shares no PIRConfig with this object, so it can be edited without
     * touching the original.
     */
    @Override
    public Object clone() 
    {
        int i;
        Config obj;
        try 
        {
            obj = (Config)super.clone();
            // Give the copy its own array so the original keeps its entries
            obj.pir = pir.clone();
            for (i=0; i<NUM_PIR; i++)
            {
                // Array clone copies references only, so each PIRConfig is cloned too.
                obj.pir[i] = (PIRConfig)obj.pir[i].clone();
            }
        } catch (CloneNotSupportedException e) 
        {
            return null;
        }
        return obj;
    }
}
