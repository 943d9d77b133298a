package unnamed;

/** Progress along a range (0 to 1) and time (µs) in it, both ways. */
public final class CutTimeUtils {
    private CutTimeUtils() {
    }

    public static long progressToTime(long start, long end, float progress) {
        return start + (long) ((end - start) * (double) progress);
    }

    /** The progress of time in [start, end], 0 for an empty range. */
    public static float timeToProgress(long time, long start, long end) {
        if (end <= start) {
            return 0f;
        }
        return (float) ((time - start) / (double) (end - start));
    }
}
