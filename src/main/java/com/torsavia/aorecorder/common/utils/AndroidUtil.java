/*
 * Each check compares Build.VERSION.SDK_INT with one platform version code and is true on that
 * version or any later one.
 */
package com.torsavia.aorecorder.common.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class AndroidUtil {

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
