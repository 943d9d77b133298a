package unnamed;

/** Removes the audio clip at this index (a). */
public class RemoveClipEvent {
    public int a;

    public RemoveClipEvent(int index) {
        this.a = index;
    }
}
