package unnamed;

/**
 * Marks items that a drag on the item view does not move.
 */
public interface SkippableItem {
}
