package unnamed;

/**
 * Told when the items of a timeline list change: added, removed, changed, selected, moved between
 * tracks or resized. Every method does nothing unless overridden, so a listener takes only the
 * events it needs. Some events reach a listener under a second name: an addition also arrives as
 * onItemInserted, a removal as onItemDeleted, a change as onItemModified and onItemUpdated.
 */
public interface ItemChangeListener2 {

    /**
     * An item was added; the track panel (TimelinePanel) takes it as onItemInserted.
     */
    default void onItemAdded(BaseItem2 item) {
        onItemInserted(item);
    }

    /**
     * An item put between others of its track, which shifts their columns.
     */
    default void onItemInserted(BaseItem2 item) {
    }

    default void onItemRemoved(BaseItem2 item) {
        onItemDeleted(item);
    }

    default void onItemDeleted(BaseItem2 item) {
    }

    default void onItemChanged(BaseItem2 item) {
        onItemModified(item);
    }

    default void onItemModified(BaseItem2 item) {
        onItemUpdated(item);
    }

    default void onItemUpdated(BaseItem2 item) {
    }

    default void onItemSelected(BaseItem2 item) {
    }

    /**
     * The item went from track oldRow, position oldColumn to newRow, newColumn.
     */
    default void onItemMoved(BaseItem2 item, int oldRow, int oldColumn, int newRow, int newColumn) {
    }

    /**
     * The item's place on the timeline changed by trimming or dragging.
     */
    default void onItemTransformed(BaseItem2 item, int oldRow, int oldColumn, int newRow, int newColumn) {
        onItemChanged(item);
    }

    /**
     * The item's canvas changed from oldWidth x oldHeight to newWidth x newHeight.
     */
    default void onItemLayoutChanged(BaseItem2 item, int oldWidth, int oldHeight, int newWidth, int newHeight) {
    }

    /**
     * Every item was replaced at once, as when a draft is restored.
     */
    default void onReset() {
    }
}
