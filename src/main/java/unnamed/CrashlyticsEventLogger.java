/*
 * Event logger that drops every event and only writes a debug line saying no analytics is present.
 */
package unnamed;

import android.os.Bundle;

public class CrashlyticsEventLogger implements AnalyticsEventLogger {
    @Override
    public void logEvent(String str, Bundle bundle) {
        CrashLogger.getLogger().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
