package unnamed;

/** An audio clip as the save service and the audio panels take it: the clip and its place in the mix. */
public class AudioClipInfo extends AudioClip {
    public AudioClipInfo(AudioClip other) {
        super(other);
    }

    /** The track of the mix the clip is played in. */
    /** Sets the audio track (row) the clip lies on. */
    public void setTrack(int track) {
        setRow(track);
    }

    public int getTrack() {
        return row;
    }

    /** The clip's slot in the preview player. */
    public int getIndex() {
        return column;
    }
}
