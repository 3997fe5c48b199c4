package com.norneren;

/**
 * Event kinds sent to the GUI with an int value argument. What that value means differs per kind,
 * as noted on each constant, and some kinds ignore it.
 */
public enum GuiEventType
{
    GUI_EVENT_CHANGE,               // Called when the config has been changed locally (eg by ALRT pressed) (value arg is index of PIR that changed OR -1 if all changed)
    GUI_EVENT_FLASH_CHANGE,         // Called when the user is changing a configuration (value ignored)
    GUI_EVENT_RX_CHANGE,            // Called when the config has been changed over the wireless link (value arg is index of PIR that changed OR -1 if more than one changed)
    GUI_EVENT_PIR_CHANGE,           // Called when the selected PIR is changed (value arg is index of PIR that is now selected)
    GUI_EVENT_ABORTED,              // Called when the timer times out (ie no responce from camera)
    GUI_EVENT_COMPLETE,             // Called when the Tx is either compleate or aborted
    GUI_EVENT_DETECT,               // Called when a new camera is detected (value parm is 1=new detected 0=old lost)
    GUI_EVENT_DEBUG,                // Called when there is a message to display for debug
    GUI_EVENT_READ_CONFIG,          // Called to read the config from camera
    GUI_EVENT_BIND_EXCEPTION,       // Called when the binding failed
    GUI_EVENT_START_TIMELAPSE,      // Called when we want to start the Time-lapse process
    GUI_EVENT_READ_TIMELAPSE,       // Called with the increment between time-lapse Hex images
    GUI_EVENT_READ_DEFROST,         // Called with the increment between defrost sensor readings
    GUI_EVENT_WIRELESS_SCAN         // Called every time we want to scan for cameras
}
