package unnamed;

/**
 * Told when the item view's state changes: whether a dragged item's center sits on the
 * horizontal and the vertical center line of its container.
 */
public interface ItemChangeListener {
    void onStateChanged(boolean snapX, boolean snapY);
}
