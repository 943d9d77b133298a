/*
 * Deletes everything under the app's cache directory, depth first, through one shared instance.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Deletes the editor's temporary files (its ".cache" folder) when the user leaves the editor. */
public final class MediaCleaner {
    private static MediaCleaner instance;
    private final Context context;

    private MediaCleaner(Context context) {
        // The application context keeps the singleton from holding an activity; the given context
        // is the fallback.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept.
     */
    public static synchronized MediaCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaCleaner(context);
        }
        return instance;
    }

    public void clean() {
        File[] files = new File(AppUtils.getCacheDirectory(context)).listFiles();
        // listFiles gives null when the directory is missing or unreadable.
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; failures are
        // ignored.
        file.delete();
    }
}
