/*
 * When run, fetches the analytics service from its manager and sets the current screen using the
 * wrapped activity, the screen name, the screen class and the task's timestamp.
 */
package unnamed;

import android.app.Activity;

final class ScreenViewTask extends AnalyticsTask {
    final  AnalyticsManager manager;
    final Activity activity;
    final String screenName;
    final String screenClass;

    ScreenViewTask(AnalyticsManager manager, Activity activity, String screenName, String screenClass) {
        super(manager, true);
        this.manager = manager;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override // unnamed.AnalyticsTask
    final void logScreenView() {
        AnalyticsProvider.requireService(AnalyticsManager.getService(manager)).setCurrentScreen(ActivityNames.wrap(activity), screenName, screenClass, timestamp);
    }
}
