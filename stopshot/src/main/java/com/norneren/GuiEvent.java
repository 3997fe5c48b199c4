package com.norneren;

/**
 * Callback through which the tabs report a change to the main window: the kind of event, the
 * control or file it concerns, and a flag (a check box's state, or "show next time").
 */
public interface GuiEvent
{
    void event(GuiEventType event, String source, boolean set);
}
