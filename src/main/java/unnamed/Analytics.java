/*
 * Static pass-throughs to AnalyticsUtils in three groups. Every event method (the logEvent forms,
 * logEventWithValue, logEventNow, logStatEvent, logFlowEvent) sends an event name plus a content
 * string, using an empty string when none is given. logScreen, trackPage and logView record a page
 * view, and logException, logError and reportError record a throwable.
 */
package unnamed;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;

/**
 * The event and error reporting calls of the app, sent through AnalyticsUtils.
 */
public class Analytics {

    /**
     * Sends an empty string as the content, so this reaches the same AnalyticsUtils call as the
     * two-argument form.
     */
    public static void logEvent(String event) {
        AnalyticsUtils.logEvent(event, "");
    }

    public static void logEvent(String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }

    /** The editor's form: the context is not needed to send the event. */
    public static void logEvent(android.content.Context context, String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }

    /**
     * The context is ignored here as well, and the content is an empty string.
     */
    public static void logEvent(android.content.Context context, String event) {
        AnalyticsUtils.logEvent(event, "");
    }

    /**
     * The value goes out as the event's content, exactly as in logEvent(context, event, content).
     */
    public static void logEventWithValue(android.content.Context context, String event, String value) {
        AnalyticsUtils.logEvent(event, value);
    }

    /**
     * Same call as logEvent(event, content); this class adds no timing or batching of its own.
     */
    public static void logEventNow(String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }

    public static void logStatEvent(String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }

    public static void logFlowEvent(String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }

    public static void logScreen(String page) {
        AnalyticsUtils.logPageView(page);
    }

    public static void trackPage(String page) {
        AnalyticsUtils.logPageView(page);
    }

    public static void logView(String page) {
        AnalyticsUtils.logPageView(page);
    }

    public static void logException(Throwable e) {
        AnalyticsUtils.recordException(e);
    }

    public static void logError(Throwable e) {
        AnalyticsUtils.recordException(e);
    }

    public static void reportError(Throwable e) {
        AnalyticsUtils.recordException(e);
    }
}
