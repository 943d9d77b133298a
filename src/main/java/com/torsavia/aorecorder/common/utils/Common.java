package com.torsavia.aorecorder.common.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. Set once at start-up.
 */
public class Common {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
