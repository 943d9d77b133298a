package unnamed;

/** Posted on the event bus whenever the undo history changed, so the undo and redo buttons can update. */
public class BackForwardChangedEvent {
}
