package unnamed;

import android.content.Context;

/**
 * Remembers the media files the editor opened (path to the time of the import, or a given value),
 * so a later import of the same file can be told apart; kept in preferences.
 */
public final class MediaImportTracker {
    public static final MediaImportTracker INSTANCE = new MediaImportTracker();
    private static final String PREFS = "media_import_tracker";

    private MediaImportTracker() {
    }

    /** Records an import of path; value -1 stores the current time. */
    public void record(Context context, String path, long value) {
        if (context == null || path == null) {
            return;
        }
        long stored = value == -1L ? System.currentTimeMillis() : value;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(path, stored).apply();
    }

    /** The value recorded for path, or -1 when it was never imported. */
    public long get(Context context, String path) {
        if (context == null || path == null) {
            return -1L;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(path, -1L);
    }
}
