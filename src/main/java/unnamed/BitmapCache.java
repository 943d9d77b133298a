/*
 * Keeps bitmaps in a ConcurrentHashMap keyed by Integer so lookups can come from several threads;
 * getBitmap returns null for a key with no entry.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BitmapCache {
    final Map cache = new ConcurrentHashMap();
    private final AtomicInteger refCounter;
    
    public BitmapCache() {
        super();
        this.refCounter = new AtomicInteger(0);
    }
    
    public final Bitmap getBitmap(final Integer n) {
        return (Bitmap)this.cache.get(n);
    }
}
