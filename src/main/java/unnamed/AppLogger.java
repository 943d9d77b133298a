package unnamed;

import android.util.Log;

/**
 * Debug log of the editor's views and presenters.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
