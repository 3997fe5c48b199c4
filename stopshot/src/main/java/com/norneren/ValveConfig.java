/*
 * Holds one valve's timing settings: a drop count starting at 1 and six StopTime values that the
 * constructor creates fresh. clone copies the object, then swaps each StopTime field for that
 * StopTime's own clone, so the copy shares no time objects with the source.
 */
package com.norneren;

public class ValveConfig implements Cloneable {
	public int numDrops;
	public StopTime openTime;
	public StopTime closeTime;
	public StopTime openTime2;
	public StopTime closeTime2;
	public StopTime openTime3;
	public StopTime delayTime;
	
	public ValveConfig()
	{
		numDrops = 1;
		openTime = new StopTime();
		closeTime = new StopTime();
		openTime2 = new StopTime();
		closeTime2 = new StopTime();
		openTime3 = new StopTime();
		delayTime = new StopTime();
	}

	@Override
    public Object clone() {
        try {
            // super.clone copies numDrops and the StopTime references; the lines below replace
            // those references.
            ValveConfig cloned = (ValveConfig) super.clone();
            cloned.openTime = (StopTime)this.openTime.clone();
            cloned.closeTime = (StopTime)this.closeTime.clone();
            cloned.openTime2 = (StopTime)this.openTime2.clone();
            cloned.closeTime2 = (StopTime)this.closeTime2.clone();
            cloned.openTime3 = (StopTime)this.openTime3.clone();
            cloned.delayTime = (StopTime)this.delayTime.clone();
            return cloned;
        } catch (CloneNotSupportedException e) { return null; }
    }
}
