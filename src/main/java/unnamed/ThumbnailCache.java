package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures a save draws from (image clips, scaled to the output), and the frame buffers its
 * compositor reuses. Both are emptied when the save ends.
 */
public class ThumbnailCache {
    private static final ThumbnailCache INSTANCE = new ThumbnailCache();
    private static final TexturePool TEXTURE_POOL = new TexturePool();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static ThumbnailCache getInstance() {
        return INSTANCE;
    }

    public static TexturePool getTexturePool() {
        return TEXTURE_POOL;
    }

    public synchronized void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    public synchronized Bitmap get(String path) {
        return bitmaps.get(path);
    }

    public synchronized void clear() {
        for (Bitmap bitmap : bitmaps.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        TEXTURE_POOL.clear();
    }
}
