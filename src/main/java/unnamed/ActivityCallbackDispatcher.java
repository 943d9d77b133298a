/*
 * Forwards each Android activity lifecycle event to a delegate that is held only through a weak
 * reference, wrapping each event in an action object that dispatch applies. Once the delegate has
 * been garbage-collected, the next event unregisters this forwarder from the application, so no
 * further events reach it. Exceptions raised while forwarding or unregistering are swallowed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

final class ActivityCallbackDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Set after the first unregister call, so the application is asked to unregister only once
     * even if more events arrive in between.
     */
    private boolean unregistered = false;

    /**
     * Held weakly so this registration does not keep the delegate alive.
     */
    private final WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef;
    private final Application application;

    public ActivityCallbackDispatcher(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        callbacksRef = new WeakReference<>(callbacks);
        this.application = application;
    }

    /**
     * Applies the action when the delegate is still reachable; otherwise unregisters this
     * forwarder. Any exception is swallowed, so a failing delegate does not throw back into the
     * framework callback.
     */
    protected final void dispatch(final LifecycleAction action) {
        try {
            Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
            if (callbacks != null) {
                action.apply(callbacks);
                return;
            }
            if (!unregistered) {
                application.unregisterActivityLifecycleCallbacks(this);
                unregistered = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onActivityCreated(final Activity activity,
            final Bundle savedInstanceState) {
        dispatch(new ActivityCreatedAction(this, activity, savedInstanceState));
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        dispatch(new ActivityDestroyedAction(this, activity));
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        dispatch(new ActivityPausedAction(this, activity));
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        dispatch(new ActivityResumedAction(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity,
            final Bundle outState) {
        dispatch(new ActivitySaveInstanceStateAction(this, activity, outState));
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        dispatch(new ActivityStartedAction(this, activity));
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
        dispatch(new ActivityStoppedAction(this, activity));
    }
}
