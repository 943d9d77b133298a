/*
 * App-wide LruCache of bitmaps keyed by string, created lazily on the first getInstance call
 * through double-checked locking on a volatile field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    private static volatile BitmapLruCache instance;

    private BitmapLruCache(int memClass) {
        super(memClass);
    }

    public static BitmapLruCache getInstance()
    {
        if (instance == null)
        {
            synchronized (BitmapLruCache.class)
            {
                if (instance == null)
                {
                    instance = new BitmapLruCache(6);
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap create(String key) {
        return super.create(key);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Every entry weighs 1, so the capacity of 6 counts bitmaps: the cache keeps at most six
        // whatever their size, and admitting a seventh evicts the least recently used.
        return 1;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
