package unnamed;

/**
 * Posted when the media selection screen opens (showing true) or closes.
 */
public class SelectionStateEvent {
    public final boolean showing;

    public SelectionStateEvent(boolean showing) {
        this.showing = showing;
    }
}
