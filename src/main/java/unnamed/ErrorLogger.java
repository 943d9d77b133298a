package unnamed;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;

/**
 * Event reporting under the name the recorder's screens use, sent through AnalyticsUtils.
 */
public class ErrorLogger {

    public static void logEvent(String event, String content) {
        AnalyticsUtils.logEvent(event, content);
    }
}
