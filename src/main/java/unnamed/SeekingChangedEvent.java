package unnamed;

/** The timeline became interactive again (true) or busy (false). */
public class SeekingChangedEvent {
    public final boolean interactive;

    public SeekingChangedEvent(boolean interactive) {
        this.interactive = interactive;
    }
}
