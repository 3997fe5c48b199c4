package com.norneren;

/**
 * Result of one exchange with the device: success, the port status and response code, and the
 * value read (int, float or text, as the command returns).
 */
public class CommResult
{
    public boolean success = false;
    public int status;
    public int rsp;
    public int i;
    public float f;
    public String s;
}
