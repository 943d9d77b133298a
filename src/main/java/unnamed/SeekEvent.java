package unnamed;

/** A panel moved the play head to this time (µs). */
public class SeekEvent {
    public final long time;

    public SeekEvent(long time) {
        this.time = time;
    }
}
