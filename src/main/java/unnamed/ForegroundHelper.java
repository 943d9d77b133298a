package unnamed;

import android.content.Context;

/** Keeps whether the save service is meant to run in the foreground, which the app reads when it returns. */
public final class ForegroundHelper {
    private ForegroundHelper() {
    }

    public static void setForeground(Context context, boolean foreground) {
        AppPreferences.getSharedPrefs(context).edit().putBoolean("SaveServiceForeground", foreground).apply();
    }

    public static boolean isForeground(Context context) {
        return AppPreferences.getSharedPrefs(context).getBoolean("SaveServiceForeground", false);
    }
}
