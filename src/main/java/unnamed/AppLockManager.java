/*
 * Decides, on activity pause and resume, whether to load or show a configured activity, based on a
 * shared loader. On pause, an activity that is not finishing starts a load when the loader reports
 * nothing available, with this manager as the callback. Load results are passed on to the optional
 * listener. On resume, when the loader reports something available, the class in lockActivityClass
 * is started from the resumed activity. A LockAwareActivity can opt out of either step. A pause
 * during an active session on a non-interactive device sets lockPending, which can cancel the next
 * resume's check.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class AppLockManager implements LoadListener {

    /**
     * Two hours: 60 × 60,000 ms × 2 = 7,200,000 ms.
     */
    public static int timeoutMillis = 60 * 60_000 * 2;

    private static final AppLockManager instance = new AppLockManager();
    private static Class<? extends Activity> lockActivityClass;
    private static String lockPrefKey;
    private static String defaultLockValue;

    private LoadListener listener;
    private final InterstitialLoader lockChecker;
    private boolean lockPending;

    private AppLockManager() {
        lockChecker = new InterstitialLoader();
    }

    public static AppLockManager getInstance() {
        return instance;
    }

    public static String getStoredLockValue() {
        // Yields null unless both lockActivityClass and lockPrefKey are set; otherwise reads the
        // preference, falling back to defaultLockValue.
        return lockActivityClass != null && lockPrefKey != null ? AppGlobals.getPreferences().getString(lockPrefKey, defaultLockValue) : null;
    }

    @Override
    public void onLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    public boolean isUnlocked() {
        // When the loader has nothing ready, each call also asks the scheduler to schedule before
        // returning false.
        if (!lockChecker.isAvailable()) {
            InterstitialScheduler.getInstance().schedule();
            return false;
        }
        return true;
    }

    public void onActivityResumed(Activity target) {
        // The flag is cleared on the first resume after it was set, whatever the session state, so
        // it suppresses at most one resume.
        if (lockPending) {
            lockPending = false;
            if (SessionState.getInstance().isActive()) {
                return;
            }
        }

        if (target instanceof LockAwareActivity) {
            if (((LockAwareActivity) target).skipLockOnResume()) {
                return;
            }
        }

        if (isUnlocked()) {
            Intent intent = new Intent(target, lockActivityClass);
            target.startActivity(intent);
        }
    }

    public void onActivityPaused(Activity target) {
        if (SessionState.getInstance().isActive()) {
            // Set only while the session is active; a non-interactive device sets it and the load
            // is skipped for this pause.
            lockPending = ! DeviceUtils.isInteractive(AppGlobals.getContext());
            if (lockPending) {
                return;
            }
        }

        if (target instanceof LockAwareActivity) {
            if (((LockAwareActivity) target).skipLockOnPause()) {
                return;
            }
        }

        // A finishing activity never triggers a load; the application context is passed rather
        // than the activity itself.
        if (!target.isFinishing() && !isUnlocked()) {
            lockChecker.load(target.getApplicationContext(), this);
        }
    }
}
