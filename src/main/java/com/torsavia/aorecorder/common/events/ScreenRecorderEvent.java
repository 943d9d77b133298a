package com.torsavia.aorecorder.common.events;

/**
 * State of the screen recorder, posted on the EventBus and kept in AppConfig. Active means a
 * recording session exists (recording or paused); reset means the shown time starts from zero.
 */
public class ScreenRecorderEvent {
    private boolean recording;
    private boolean paused;
    private boolean reset;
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

    public boolean isActive() {
        return recording || paused;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
