package unnamed;

/**
 * Turns the animation panel's slider positions (0 to 1) into times in microseconds and back, for
 * an overlay item that lasts cutDurationUs: the length of an in or out animation (at most half the
 * item, so both fit), the length of one run of a loop animation (at most the item) and the pause
 * between two runs of a loop.
 */
public class DurationConverter {
    private static final long MIN_DURATION_US = 100000L;
    private static final long MAX_DURATION_US = 5000000L;
    private static final long MAX_INTERVAL_US = 2000000L;

    private final long maxDurationUs;
    private final long maxLoopDurationUs;

    public DurationConverter(long cutDurationUs) {
        this.maxDurationUs = clamp(cutDurationUs / 2, MIN_DURATION_US, MAX_DURATION_US);
        this.maxLoopDurationUs = clamp(cutDurationUs, MIN_DURATION_US, MAX_DURATION_US);
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    private static long toTime(float progress, long min, long max) {
        float p = Math.max(0.0f, Math.min(1.0f, progress));
        return min + Math.round(p * (max - min));
    }

    private static float toProgress(long timeUs, long min, long max) {
        if (max <= min) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, (timeUs - min) / (float) (max - min)));
    }

    public long progressToDuration(float progress) {
        return toTime(progress, MIN_DURATION_US, maxDurationUs);
    }

    public float durationToProgress(long durationUs) {
        return toProgress(durationUs, MIN_DURATION_US, maxDurationUs);
    }

    public long progressToLoopDuration(float progress) {
        return toTime(progress, MIN_DURATION_US, maxLoopDurationUs);
    }

    public float loopDurationToProgress(long durationUs) {
        return toProgress(durationUs, MIN_DURATION_US, maxLoopDurationUs);
    }

    public long progressToInterval(float progress) {
        return toTime(progress, 0L, MAX_INTERVAL_US);
    }

    public float intervalToProgress(long intervalUs) {
        return toProgress(intervalUs, 0L, MAX_INTERVAL_US);
    }
}
