package unnamed;

/** Puts an audio clip (b) back at its index (a), after an undo. */
public class RestoreAudioEvent {
    public int a;
    public AudioClip b;

    public RestoreAudioEvent(int index, AudioClip clip) {
        this.a = index;
        this.b = clip;
    }
}
