package unnamed;

/**
 * Posted by the track panel when it splits an audio clip at the play head: the index the clip had
 * and the clip as it was before the split.
 */
public class ClipSplitEvent {
    public final int index;
    public final TimelineClip clip;

    public ClipSplitEvent(int index, TimelineClip clip) {
        this.index = index;
        this.clip = clip;
    }
}
