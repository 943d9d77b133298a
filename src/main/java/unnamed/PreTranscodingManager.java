package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * Keeps which source files already have a pre-transcoded copy (original path to copy path, kept in
 * preferences) and decides whether a clip must be transcoded before the editor can use it: a
 * video larger than the preview and the encoder handle (more than 3840 x 2160 pixels).
 */
public final class PreTranscodingManager {
    public static final PreTranscodingManager INSTANCE = new PreTranscodingManager();
    private static final String PREFS = "pre_transcoding";
    private static final long MAX_PIXELS = 3840L * 2160L;

    private SharedPreferences prefs;

    private PreTranscodingManager() {
    }

    /** Opens the stored map (the editor calls it once it starts). */
    public void init() {
        prefs();
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Whether the clip must be transcoded first (too large, and no copy exists yet). */
    public boolean needsTranscoding(Context context, MediaClip clip) {
        if (clip == null || clip.isImage()) {
            return false;
        }
        String copy = getTranscodedPath(clip.getFilePath());
        if (copy != null && !TextUtils.equals(copy, clip.getFilePath()) && new File(copy).exists()) {
            return false;
        }
        return (long) clip.getWidth() * clip.getHeight() > MAX_PIXELS;
    }

    /** The copy's path for a source path, or the source path itself when there is none. */
    public String getTranscodedPath(String path) {
        if (path == null) {
            return null;
        }
        return prefs().getString(path, path);
    }

    /** Records the copy made for a source file. */
    public void putTranscodedPath(String path, String transcodedPath) {
        if (path != null && transcodedPath != null) {
            prefs().edit().putString(path, transcodedPath).apply();
        }
    }
}
