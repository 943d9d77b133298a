package unnamed;

/**
 * A listener a timeline manager keeps besides the panel's: it hears of every item added, changed
 * or removed, and keeps what depends on the items in step.
 */
public interface PipClipFilter extends TimelineItemListener {
}
