package unnamed;

/**
 * Recording state posted on the EventBus and kept in AppConfig. A forced event comes from a
 * start that did not wait for the recorder; a stopped event tells that the recorder is ending.
 */
public class RecordingStateEvent {
    private boolean recording;
    private boolean paused;
    private boolean stopped;
    private boolean forced;
    private boolean reset;
    private boolean saving;

    public RecordingStateEvent(boolean recording, boolean paused) {
        this.recording = recording;
        this.paused = paused;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    /**
     * True while a stopped recording is being saved.
     */
    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }
}
