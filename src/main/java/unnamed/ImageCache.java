package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * A process-wide memory cache of decoded pictures, by key, limited to an eighth of the heap;
 * the least recently used pictures are dropped first.
 */
public class ImageCache {

    private static volatile ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getAllocationByteCount() / 1024);
            }
        };
    }

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /** The cached picture for key, or null when there is none or it was recycled. */
    public BitmapDrawable getDrawable(Context context, String key) {
        if (key == null) {
            return null;
        }
        BitmapDrawable drawable = cache.get(key);
        if (drawable != null && (drawable.getBitmap() == null || drawable.getBitmap().isRecycled())) {
            cache.remove(key);
            return null;
        }
        return drawable;
    }

    public void put(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            cache.put(key, drawable);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    /** Drops every cached picture. */
    public static void clear() {
        ImageCache current = instance;
        if (current != null) {
            current.cache.evictAll();
        }
    }
}
