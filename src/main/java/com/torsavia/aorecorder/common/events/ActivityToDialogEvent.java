package com.torsavia.aorecorder.common.events;

/**
 * Tells an open dialog the result of a permission request made from a screen.
 */
public class ActivityToDialogEvent {
    public boolean granted;

    public ActivityToDialogEvent(boolean granted) {
        this.granted = granted;
    }
}
