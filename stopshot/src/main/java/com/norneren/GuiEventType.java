/*
 * Lists the kinds of GUI events sent to a GuiEvent handler; MultiOutLine sends GUI_EVENT_CHANGE.
 */
package com.norneren;

public enum GuiEventType {
    GUI_EVENT_CHANGE,
    GUI_EVENT_PURGE,
    GUI_EVENT_ENABLE,
    GUI_EVENT_STARTUP_PRESET,
    GUI_EVENT_STARTUP_SHOW_NEXT_TIME,
    GUI_EVENT_BL_CHANGE,
    GUI_EVENT_BL_ENABLE,
};
