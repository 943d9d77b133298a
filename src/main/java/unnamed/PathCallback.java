package unnamed;

import android.app.Activity;

/**
 * A callback an editor screen registers with CallbackManager for its lifetime: the screen and
 * whether it is the one in front.
 */
public abstract class PathCallback {
    protected final Activity activity;
    protected boolean active;

    protected PathCallback(Activity activity, boolean active) {
        this.activity = activity;
        this.active = active;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isActive() {
        return active;
    }

    /** Called when CallbackManager drops the callback. */
    public void release() {
        active = false;
    }
}
