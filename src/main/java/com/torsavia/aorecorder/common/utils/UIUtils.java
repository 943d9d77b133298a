package com.torsavia.aorecorder.common.utils;

import android.content.Context;

/**
 * Screen and size helpers.
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
