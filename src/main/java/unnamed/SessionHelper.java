package unnamed;

import android.content.Context;

/** Counts the editor's sessions by kind (1: a fresh start of an editing screen) in the editor's settings. */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static void record(Context context, int kind) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE);
        String key = "sessions_" + kind;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
