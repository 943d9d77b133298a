package unnamed;

import android.app.ActivityManager;
import android.app.Service;
import android.os.Build;
import android.os.SystemClock;

/**
 * Tells whether a plain startService is allowed: below API 26, while the app is in the
 * foreground, while one of its services is active (until its onDestroy), or within the given
 * number of seconds after.
 */
public class BackgroundStateHelper {
    private static final BackgroundStateHelper INSTANCE = new BackgroundStateHelper();
    private boolean serviceActive;
    private long serviceActiveTime;

    public static BackgroundStateHelper getInstance() {
        return INSTANCE;
    }

    public void setServiceActive(Service service, boolean active) {
        this.serviceActive = active;
        this.serviceActiveTime = SystemClock.elapsedRealtime();
    }

    public boolean canStartInBackground(int seconds) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        if (serviceActive || (serviceActiveTime != 0 && SystemClock.elapsedRealtime() - serviceActiveTime <= seconds * 1000L)) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
