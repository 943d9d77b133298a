package unnamed;

/** Removes the audio clip at this index. */
public class RemoveClipEvent {
    public int index;

    public RemoveClipEvent(int index) {
        this.index = index;
    }
}
