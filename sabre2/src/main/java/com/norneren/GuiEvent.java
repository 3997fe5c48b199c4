package com.norneren;

/**
 * Callback through which network, the tabs and the communications code report to the main window.
 */
public interface GuiEvent
{
    void event(GuiEventType type, String msg, int value);
}
