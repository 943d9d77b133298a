/*
 * Forwards an activity-stopped event: dispatch passes the activity stored at construction to the
 * given callback's onActivityStopped.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

final class ActivityStoppedDispatcher implements ActivityLifecycleAction {

    final Activity activity;

    ActivityStoppedDispatcher(ActivityLifecycleRegistrar lifecycleRegistrar, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatch(Application.ActivityLifecycleCallbacks callback) {
        callback.onActivityStopped(this.activity);
    }
}
