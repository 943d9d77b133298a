/*
 * Keeps one weak reference to the current artboard activity, set by attach and cleared by detach.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the open artboard screen without keeping it alive.
 */
public class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    /**
     * Being weak, this reference lets a finished activity be collected even before detach is
     * called.
     */
    private WeakReference<Activity> activity;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void detach() {
        activity = null;
    }
}
