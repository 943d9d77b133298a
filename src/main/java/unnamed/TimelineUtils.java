package unnamed;

/** Limits of items on the timeline. */
public final class TimelineUtils {
    /** The shortest an item may be, µs. */
    public static final long MIN_DURATION = 100000L;

    private TimelineUtils() {
    }

    public static long getMinDuration() {
        return MIN_DURATION;
    }
}
