package unnamed;

/** Puts an audio clip back at its index, after an undo. */
public class RestoreAudioEvent {
    public int index;
    public AudioClip clip;

    public RestoreAudioEvent(int index, AudioClip clip) {
        this.index = index;
        this.clip = clip;
    }
}
