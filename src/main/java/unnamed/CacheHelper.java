package unnamed;

import android.content.Context;

/** The editor's in-memory caches, emptied when the user leaves the editor for the main screen. */
public final class CacheHelper {
    private static CacheHelper instance;

    private CacheHelper() {
    }

    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper();
        }
        return instance;
    }

    public void reset() {
        StickerBitmapCache.destroy();
    }
}
