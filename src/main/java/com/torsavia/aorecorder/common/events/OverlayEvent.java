package com.torsavia.aorecorder.common.events;

/**
 * Posted before a screen of the app covers the floating windows (true) and when it is gone
 * (false).
 */
public class OverlayEvent {
    private final boolean show;

    public OverlayEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
