package unnamed;

/**
 * Maps a picture's duration to the duration bar's progress and back: one step is stepUs, the bar
 * runs from 1 to maxProgress (maxProgress * stepUs = maxDurationUs); defaultDurationUs is where a
 * duration beyond the bar is shown.
 */
public class DurationScaler {
    private final long maxDurationUs;
    private final long defaultDurationUs;
    private final float stepUs;
    private final float maxProgress;

    public DurationScaler(long maxDurationUs, long defaultDurationUs, float stepUs, float maxProgress) {
        this.maxDurationUs = maxDurationUs;
        this.defaultDurationUs = defaultDurationUs;
        this.stepUs = stepUs;
        this.maxProgress = maxProgress;
    }

    public float toProgress(long durationUs) {
        long d = durationUs > maxDurationUs ? defaultDurationUs : durationUs;
        return Math.max(1f, Math.min(maxProgress, Math.round(d / stepUs)));
    }

    public float toDuration(int progress) {
        return Math.max(1f, Math.min(maxProgress, progress)) * stepUs;
    }
}
