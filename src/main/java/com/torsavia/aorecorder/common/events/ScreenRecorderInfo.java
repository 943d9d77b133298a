/*
 * A mutable value holder: the constructor sets the length, and setDuration can later replace it on
 * the same instance.
 */
package com.torsavia.aorecorder.common.events;

/**
 * Length of the running recording, in milliseconds.
 */
public class ScreenRecorderInfo {
    private long duration;

    public ScreenRecorderInfo(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
