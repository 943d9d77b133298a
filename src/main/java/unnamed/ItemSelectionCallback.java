package unnamed;

/**
 * A TimelineItemListener that a presenter subclasses anonymously, overriding the events it
 * handles and passing each one on to super.
 */
public abstract class ItemSelectionCallback implements TimelineItemListener {
}
