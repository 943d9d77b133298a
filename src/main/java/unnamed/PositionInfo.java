package unnamed;

/** Where a time of the whole video falls: the clip, its index and the time within it (µs). */
public class PositionInfo {
    public MediaClip clip;
    public int clipIndex = -1;
    public long clipPositionUs;
    public long timestampUs;
}
