/*
 * Carries one destroyed activity as a lifecycle event; dispatching it passes that activity to the
 * given observer's onActivityDestroyed callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

final class ActivityDestroyedEvent implements ActivityLifecycleEvent {
    final Activity activity;

    ActivityDestroyedEvent(ActivityLifecycleDispatcher source, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchDestroyed(Application.ActivityLifecycleCallbacks observer) {
        observer.onActivityDestroyed(activity);
    }
}
