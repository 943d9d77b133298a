/*
 * Runs as an analytics task that reports the given activity's destruction to the client's
 * analytics service. It passes the wrapped activity and the task's timestamp.
 */
package unnamed;

import android.app.Activity;

final class ActivityDestroyCallback extends AnalyticsTask {
    final ActivityLifecycleListener owner;
    final Activity activity;

    ActivityDestroyCallback(ActivityLifecycleListener owner, Activity activity) {
        super(owner.client, true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void onActivityDestroyed2() {
        AnalyticsProvider.checkNotNull(AnalyticsManager.getService(this.owner.client))
                .onActivityDestroyed(ActivityNames.wrap(this.activity), timestamp);
    }
}
