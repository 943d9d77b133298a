package com.jalralin.graphicproc.graphicsitems;

import android.view.View;

/**
 * Told what the user does to the items of an ItemView. Every method does nothing unless
 * overridden. The names follow the notify calls of ItemEventDispatcher, which sends each event to
 * the method of the same name.
 */
public interface ItemListener {

    /**
     * A touch that hit no item; item is the one selected before.
     */
    default void onDrawStart(View view, GraphicItem item) {
    }

    /**
     * The delete icon was pressed.
     */
    default void onDrawEnd(View view, GraphicItem item) {
    }

    /**
     * A touch went down; oldItem was selected before it and newItem after it.
     */
    default void onItemChanged(View view, GraphicItem oldItem, GraphicItem newItem) {
    }

    /**
     * The edit icon was released.
     */
    default void onItemTouched(View view, GraphicItem item) {
    }

    /**
     * The copy icon was pressed.
     */
    default void onItemMoved(View view, GraphicItem item) {
    }

    default void onItemClicked(View view, GraphicItem item) {
    }

    /**
     * A double tap on an item.
     */
    default void onItemSwapped(View view, GraphicItem oldItem, GraphicItem newItem) {
    }

    /**
     * A tap ended without moving.
     */
    default void onItemDeleted(View view, GraphicItem item) {
    }

    /**
     * The item was dragged one step.
     */
    default void onItemLocked(View view, GraphicItem item) {
    }

    /**
     * A collage cell was dropped after a drag.
     */
    default void onItemRotated(View view, GraphicItem item) {
    }

    default void onReset() {
    }

    /**
     * A long press on the item that was already selected.
     */
    default void onItemAdded(View view, GraphicItem item) {
    }

    /**
     * A single tap, told once the double-tap time has passed.
     */
    default void onItemReplaced(View view, GraphicItem oldItem, GraphicItem newItem) {
    }

    /**
     * A collage cell is picked up for a swap.
     */
    default void onItemSelected(GraphicItem item) {
    }

    /**
     * Two collage cells swapped places; second is null when the drop swapped nothing.
     */
    default void onItemReordered(GraphicItem first, GraphicItem second) {
    }

    /**
     * The rotate icon was released.
     */
    default void onItemScaled(View view, GraphicItem item) {
    }

    /**
     * The item was scaled by a pinch or the rotate icon.
     */
    default void onItemTranslated(View view, GraphicItem item) {
    }
}
