/*
 * Computes a square size of 90% of the screen's shorter side on construction and stores it in the
 * static lighthouseSize, which each new instance overwrites.
 */
package com.torsavia.adcool.ad;

import android.content.Context;
import android.graphics.Point;

import com.torsavia.adcool.util.UIUtils;

/**
 * 主页广告
 */
public class HomeLightHouseAd {
    private int size = 0;
    private final Context context;
    public static int lighthouseSize;

    public HomeLightHouseAd(Context context) {
        this.context = context;
        Point point = UIUtils.getScreenSize(context);
        // For example, 1080 by 2400 gives 1080 × 0.9 = 972; the cast drops any fraction.
        size = (int) (Math.min(point.x, point.y) * 0.9f);
        lighthouseSize = size;
    }
}
