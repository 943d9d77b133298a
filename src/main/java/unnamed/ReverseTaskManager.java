package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Keeps the reversed copies made for source files (source path to reversed file, in preferences),
 * so that reversing a clip again reuses the file.
 */
public final class ReverseTaskManager {
    public static final ReverseTaskManager INSTANCE = new ReverseTaskManager();
    private static final String PREFS = "reverse_tasks";

    private SharedPreferences prefs;

    private ReverseTaskManager() {
    }

    public void init() {
        prefs();
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Whether a reversed file of the clip's source exists. */
    public boolean hasReverseFile(Context context, MediaClip clip) {
        String path = getReversePath(clip);
        return path != null && new File(path).exists();
    }

    /** The reversed file recorded for the clip's source, or null. */
    public String getReversePath(MediaClip clip) {
        if (clip == null || clip.getFilePath() == null) {
            return null;
        }
        return prefs().getString(clip.getFilePath(), null);
    }

    public void putReversePath(String sourcePath, String reversedPath) {
        if (sourcePath != null && reversedPath != null) {
            prefs().edit().putString(sourcePath, reversedPath).apply();
        }
    }
}
