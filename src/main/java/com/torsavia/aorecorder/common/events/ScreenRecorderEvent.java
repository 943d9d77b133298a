package com.torsavia.aorecorder.common.events;

/**
 * The recorder's state as it is posted to the screens: recording, paused and the data that goes with it.
 */
public class ScreenRecorderEvent {
    private boolean recording;
    private boolean paused;
    private Object data;

    public ScreenRecorderEvent(boolean recording, boolean paused) {
        this.recording = recording;
        this.paused = paused;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * A recording session exists: recording, or paused.
     */
    public boolean isActive() {
        return recording || paused;
    }

    /**
     * The shown recording time starts again from zero.
     */
    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    private boolean reset;

    /**
     * 0 when idle, 1 while recording, 2 while paused.
     */
    public int getState() {
        return paused ? 2 : recording ? 1 : 0;
    }
}
