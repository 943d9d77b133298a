package unnamed;

/**
 * Posted by the track panel's presenter when it splits an audio clip at the play head: the index of
 * the clip and its part before the play head, which the clip keeps (the track panel applies it).
 */
public class ClipSplitEvent {
    public final int index;
    public final TimelineClip clip;

    public ClipSplitEvent(int index, TimelineClip clip) {
        this.index = index;
        this.clip = clip;
    }
}
