package unnamed;

/** The video's length changed (µs). */
public class DurationChangedEvent {
    public final long duration;

    public DurationChangedEvent(long duration) {
        this.duration = duration;
    }
}
