package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;

import unnamed.AppSettings;
import unnamed.ImageItem;

/**
 * Shape questions about a photo item (the photo editor's presenters): its width-to-height ratio as
 * it is rotated, and whether the canvas follows that ratio.
 */
public final class GraphicsItemHelper {
    private GraphicsItemHelper() {
    }

    /** Width over height of the picture as rotated: a 400x300 picture gives 1.33, or 0.75 at 90 degrees. */
    public static float getItemRatio(ImageItem item) {
        if (!isRatioItem(item)) {
            return 1.0f;
        }
        float width = item.getImageWidth();
        float height = item.getImageHeight();
        return item.getRotation() % 180.0f == 0.0f ? width / height : height / width;
    }

    /** Whether the canvas takes the picture's own ratio (the default) rather than a chosen one. */
    public static boolean isAutoRatio(Context context) {
        return AppSettings.getPrefs(context).getBoolean("isAutoRatio", true);
    }

    /** A picture with a known size. */
    public static boolean isRatioItem(ImageItem item) {
        return item != null && item.getImageWidth() > 0 && item.getImageHeight() > 0;
    }
}
