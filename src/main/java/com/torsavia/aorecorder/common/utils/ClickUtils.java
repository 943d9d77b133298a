package com.torsavia.aorecorder.common.utils;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    /**
     * True when the previous accepted tap was less than 500 ms ago; such a tap is to be ignored.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        if (lastClickTime != 0 && elapsed >= 0 && elapsed < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
