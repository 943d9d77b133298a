package unnamed;

/**
 * An undo or redo step applied to the project, told to the editor (BackForwardManager ->
 * EditEventListener): its event type (EventType), the clip it concerns, the play head to return
 * to and the project data it restored (the canvas ratio).
 */
public class EditEvent {
    /** The project data the step restored. */
    public static class Data {
        public double ratio;
    }

    public final int eventType;
    public final MediaClip clip;
    public final long seekPosition;
    public final Data data = new Data();

    public EditEvent(int eventType, MediaClip clip, long seekPosition, double ratio) {
        this.eventType = eventType;
        this.clip = clip;
        this.seekPosition = seekPosition;
        this.data.ratio = ratio;
    }
}
