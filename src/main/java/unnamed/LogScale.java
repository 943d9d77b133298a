package unnamed;

/**
 * Maps a volume seek bar (progress 0-100) to a volume factor and back. The lower half is linear up
 * to the original volume (progress 50 = 1.0 = 100%); the upper half rises exponentially to
 * maxPercent (progress 100), so small changes near 100% stay easy to make.
 */
public class LogScale {

    private static final float MAX_PROGRESS = 100f;
    private static final float MID_PROGRESS = 50f;

    /** The loudest volume as a factor (maxPercent / 100), at least 1. */
    private final float maxVolume;

    public LogScale(float maxPercent) {
        this.maxVolume = Math.max(1f, maxPercent / 100f);
    }

    /** Volume factor (0 = mute, 1 = original) for a seek bar progress. */
    public float progressToVolume(float progress) {
        float p = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        if (p <= MID_PROGRESS) {
            return p / MID_PROGRESS;
        }
        float t = (p - MID_PROGRESS) / (MAX_PROGRESS - MID_PROGRESS);
        return (float) Math.pow(maxVolume, t);
    }

    /** Seek bar progress for a volume factor. */
    public float volumeToProgress(float volume) {
        float v = Math.max(0f, Math.min(maxVolume, volume));
        if (v <= 1f) {
            return v * MID_PROGRESS;
        }
        if (maxVolume <= 1f) {
            return MID_PROGRESS;
        }
        double t = Math.log(v) / Math.log(maxVolume);
        return (float) (MID_PROGRESS + t * (MAX_PROGRESS - MID_PROGRESS));
    }

    /** The volume factor as a whole percentage (1.0 = 100). */
    public int volumeToPercent(float volume) {
        return Math.round(volume * 100f);
    }
}
