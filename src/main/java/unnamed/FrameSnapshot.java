package unnamed;

/**
 * What the presenters are told of a preview frame: timestamp is its time on the timeline (µs,
 * -1 before the first frame), index the position pictures in picture and sizes are looked up at
 * (the same timeline time), clipIndex the main-track clip it belongs to.
 */
public class FrameSnapshot {
    public long timestamp = -1L;
    public long index = -1L;
    public int clipIndex = -1;

    public FrameSnapshot() {
    }

    public FrameSnapshot(long timestamp, long index) {
        this.timestamp = timestamp;
        this.index = index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "FrameSnapshot{timestamp=" + timestamp + ", clipIndex=" + clipIndex + "}";
    }
}
