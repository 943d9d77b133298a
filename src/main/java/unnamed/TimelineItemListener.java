package unnamed;

/**
 * Told when the items of a timeline list change: added, removed, changed, selected, moved between
 * tracks or resized. Every method does nothing unless overridden, so a listener takes only the
 * events it needs. Some events reach a listener under a second name: an addition also arrives as
 * onItemInserted, a removal as onItemDeleted, a change as onItemModified and onItemUpdated.
 */
public interface TimelineItemListener {

    /**
     * An item was added; the track panel (TimelinePanel) takes it as onItemInserted.
     */
    default void onItemAdded(TimelineItem item) {
        onItemInserted(item);
    }

    /**
     * An item put between others of its track, which shifts their columns.
     */
    default void onItemInserted(TimelineItem item) {
    }

    default void onItemRemoved(TimelineItem item) {
        onItemDeleted(item);
    }

    default void onItemDeleted(TimelineItem item) {
    }

    default void onItemChanged(TimelineItem item) {
        onItemModified(item);
    }

    default void onItemModified(TimelineItem item) {
        onItemUpdated(item);
    }

    default void onItemUpdated(TimelineItem item) {
    }

    default void onItemSelected(TimelineItem item) {
    }

    /**
     * The item went from track oldRow, position oldColumn to newRow, newColumn.
     */
    default void onItemMoved(TimelineItem item, int oldRow, int oldColumn, int newRow, int newColumn) {
    }

    /**
     * The item's place on the timeline changed by trimming or dragging.
     */
    default void onItemTransformed(TimelineItem item, int oldRow, int oldColumn, int newRow, int newColumn) {
        onItemChanged(item);
    }

    /**
     * The item's canvas changed from oldWidth x oldHeight to newWidth x newHeight.
     */
    default void onItemLayoutChanged(TimelineItem item, int oldWidth, int oldHeight, int newWidth, int newHeight) {
    }

    /**
     * Every item was replaced at once, as when a draft is restored.
     */
    default void onReset() {
    }
}
