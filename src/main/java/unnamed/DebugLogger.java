package unnamed;

import android.util.Log;

/**
 * Debug log of the timeline views.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
