/*
 * Single shared holder that tracks the selected, previous and active items. One instance is
 * created on the first getInstance call.
 */
package com.torsavia.aorecorder.brushtools.utils;

public class ItemHolder {

    private BaseItem selectedItem;
    private BaseItem previousItem;
    private BaseItem activeItem;

    private static ItemHolder instance = null;

    private ItemHolder() {

    }

    public static ItemHolder getInstance() {
        if (instance == null) {
            instance = new ItemHolder();
        }
        return instance;
    }

    /**
     * Clearing the selection makes the last selection active. Select A, then B: previous is A.
     * Select null: previous becomes B, and active becomes B.
     */
    public void setSelectedItem(BaseItem item) {
        if (this.selectedItem != null) {
            this.previousItem = this.selectedItem;
        }
        this.selectedItem = item;

        if (this.selectedItem == null) {
            if (previousItem != null) {
                this.activeItem = previousItem;
            }
        }
    }

    public BaseItem getSelectedItem() {
        return selectedItem;
    }

    public BaseItem getPreviousItem() {
        return previousItem;
    }

    public BaseItem getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(BaseItem item) {
        this.activeItem = item;
    }
}
