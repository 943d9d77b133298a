package unnamed;

/** Posted on the event bus when the pre-transcode of a clip ended: the new clip, or cancelled. */
public class TranscodingFinishedEvent {
    public final VideoClip clip;
    public final boolean cancelled;

    public TranscodingFinishedEvent(VideoClip clip, boolean cancelled) {
        this.clip = clip;
        this.cancelled = cancelled;
    }
}
