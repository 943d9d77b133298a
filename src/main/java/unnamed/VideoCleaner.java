package unnamed;

import android.content.Context;

/** Frees what the editor's preview held when the editor closes: the cached thumbnails and textures. */
public final class VideoCleaner {
    private static VideoCleaner instance;

    private VideoCleaner() {
    }

    public static synchronized VideoCleaner get(Context context) {
        if (instance == null) {
            instance = new VideoCleaner();
        }
        return instance;
    }

    public void clear() {
        ThumbnailCache.getInstance().clear();
    }
}
