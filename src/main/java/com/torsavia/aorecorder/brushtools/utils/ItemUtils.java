/*
 * Static register of one current item, with a helper that returns it as a DoodleItem.
 */
package com.torsavia.aorecorder.brushtools.utils;

import com.torsavia.aorecorder.brushtools.brush.DoodleItem;

public class ItemUtils {

    private static BaseItem currentItem = null;

    /**
     * The cast throws ClassCastException if the current item is not a DoodleItem; isDoodleItem
     * checks for this.
     */
    public static DoodleItem getCurrentDoodleItem() {
        if (currentItem == null) {
            return null;
        }
        return (DoodleItem)currentItem;
    }


    public static boolean isDoodleItem(BaseItem item) {
        return item instanceof DoodleItem;
    }


    public static void setCurrentItem(BaseItem item) {
        currentItem = item;
    }



    public static void setEnabled(boolean enabled) {

    }


}
