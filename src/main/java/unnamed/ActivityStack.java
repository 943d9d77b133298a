package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The editor's live activities, oldest first (BaseActivity adds each one in onCreate). Entries
 * are weak, so a destroyed activity drops out by itself.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        prune();
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every live activity of the given class. */
    public synchronized void finishActivity(Class<? extends Activity> type) {
        prune();
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass() == type && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void prune() {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            if (activity == null || activity.isDestroyed()) {
                it.remove();
            }
        }
    }

    /** The most recently added activity that is still open, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
