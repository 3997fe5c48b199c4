package com.norneren;

/**
 * Callback through which the tabs and the communications code report to the main window.
 */
public interface GuiEvent
{
    void event(GuiEventType event, String source, int data);
}
