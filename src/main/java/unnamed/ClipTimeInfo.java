package unnamed;

/**
 * A point on the main seek bar: the clip, the time within it and the time on the whole video.
 */
public class ClipTimeInfo {
    public int clipIndex;
    public long timestampUs;
    public long totalTimeUs;
}
