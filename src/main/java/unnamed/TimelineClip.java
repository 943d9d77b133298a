package unnamed;

/** An audio clip as it sits on the timeline; the audio clip manager holds these. */
public class TimelineClip extends AudioClipInfo {
    public TimelineClip(AudioClip other) {
        super(other);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new TimelineClip(this);
    }
}
