/*
 * Gives the screen size in pixels, taken from the display metrics of the context's resources.
 */
package com.torsavia.adcool.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen helpers of the ad code.
 */
public class UIUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // x holds the width and y the height.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
