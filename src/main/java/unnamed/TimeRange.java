package unnamed;

/**
 * A point of the video's timeline as a timeline view reports it: the clip it falls in, the time
 * within that clip, and the time on the whole video. pendingTimestampUs is where a scroll in
 * progress is headed.
 */
public class TimeRange {
    public int clipIndex;
    public long offsetUs;
    public long timestampUs;
    public long pendingTimestampUs;
    public long durationUs;

    public TimeRange() {
    }

    public TimeRange(ClipTimeInfo info) {
        clipIndex = info.clipIndex;
        offsetUs = info.timestampUs;
        timestampUs = info.totalTimeUs;
        pendingTimestampUs = info.totalTimeUs;
    }

    /**
     * Back to the start of the first clip.
     */
    public TimeRange reset() {
        clipIndex = 0;
        offsetUs = 0;
        timestampUs = 0;
        pendingTimestampUs = 0;
        durationUs = 0;
        return this;
    }
}
