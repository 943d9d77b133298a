package unnamed;

/**
 * Posted when the media selection is left without adding anything (applied false).
 */
public class SelectionCancelEvent {
    public final boolean applied;

    public SelectionCancelEvent(boolean applied) {
        this.applied = applied;
    }
}
