/*
 * Static facade that forwards click, page-view and generic events to FirebaseUtils.logEvent. Click
 * events get a "Click_" prefix and page views go under the fixed event "PV". Exceptions are
 * reported to Crashlytics.
 */
package com.torsavia.aorecorder.common.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * 统计与崩溃上报工具
 */
public class AnalyticsUtils {

    // 上报点击事件，事件名加 "Click_" 前缀
    public static void logClickEvent(String eventName, String numText) {
        FirebaseUtils.logEvent("Click_" + eventName, numText);
    }

    public static void logClickEventWithValue(String eventName, String value) {
        FirebaseUtils.logEvent("Click_" + eventName, value);
    }

    public static void logEvent(String eventName, String key) {
        FirebaseUtils.logEvent(eventName, key);
    }

    public static void recordException(Throwable e) {
        try {
            // A failure inside Crashlytics is printed and swallowed, so reporting never throws an
            // Exception back to the caller.
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    // 上报页面浏览(PV)事件
    public static void logPageView(String className) {
        FirebaseUtils.logEvent("PV", className);
    }

}
