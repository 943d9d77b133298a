package com.torsavia.aorecorder.common.utils;

import android.content.Context;

/**
 * The device's memory, in bytes.
 */
public class MemoryUtils {

    private static android.app.ActivityManager.MemoryInfo memoryInfo() {
        android.app.ActivityManager am = (android.app.ActivityManager) Common.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getFreeMemory() {
        return memoryInfo().availMem;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }
}
