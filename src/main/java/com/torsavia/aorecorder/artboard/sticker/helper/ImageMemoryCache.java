/*
 * Two-level bitmap memory cache. A byte-bounded LruCache holds strong references. Bitmaps it
 * evicts move into an access-ordered map of soft references capped at maxSoftEntries, or are
 * recycled when that cap is zero or less. get checks the strong level first, then promotes a
 * still-live soft entry back into it. put writes only the strong level. Both maps are locked on
 * their own objects, with the soft map always locked inside the hard map's lock.
 */
package com.torsavia.aorecorder.artboard.sticker.helper;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageMemoryCache {
    private final LruCache<String, Bitmap> hardCache;
    private final LinkedHashMap<String, SoftReference<Bitmap>> softCache;
    /**
     * Read through the outer instance by entryRemoved and removeEldestEntry; both constructors
     * overwrite the initializer.
     */
    private int maxSoftEntries = 8;

    public ImageMemoryCache(int sizeMb, int maxSoftEntries) {
        this.maxSoftEntries = maxSoftEntries;

        // Capacity is in bytes, for example sizeMb 2 gives 2,097,152.
        hardCache = new LruCache<String, Bitmap>(sizeMb * 1024 * 1024) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                        Bitmap newValue) {
                // evicted is true only for size trims, so the explicit remove in get does not copy
                // the bitmap into the soft level.
                if (evicted && oldValue != null) {
                    if (ImageMemoryCache.this.maxSoftEntries > 0) {
                        synchronized (softCache) {
                            softCache.put(key, new SoftReference<>(oldValue));
                        }
                    } else {
                        // Recycling here happens only when soft caching is disabled.
                        oldValue.recycle();
                    }
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (value != null) {
                    // For example, a 100×100 ARGB_8888 bitmap has 400 row bytes times 100 rows,
                    // which is 40,000 bytes.
                    return value.getRowBytes() * value.getHeight();
                }
                return 0;
            }
        };

        // Access order true makes the eldest entry the least recently read one; a negative
        // maxSoftEntries makes this constructor throw IllegalArgumentException.
        softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(maxSoftEntries, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                // With a cap of 8, the ninth insert drops the least recently accessed entry.
                return size() > ImageMemoryCache.this.maxSoftEntries;
            }
        };
    }

    public ImageMemoryCache(int sizeMb) {
        this(sizeMb, 8);
    }

    public void put(String k, Bitmap v) {
        // Null bitmaps are ignored because LruCache rejects null values with NullPointerException.
        if (v == null) return;
        synchronized (hardCache) {
            hardCache.put(k, v);
        }
    }

    public void clear() {
        hardCache.evictAll();
        softCache.clear();
    }

    public Bitmap get(String k) {
        synchronized (hardCache) {
            final Bitmap bitmap = hardCache.get(k);
            if (bitmap != null) {
                // Move element to first position, so that it is removed last
                hardCache.remove(k);
                hardCache.put(k, bitmap);
                return bitmap;
            }
        }
        synchronized (hardCache) {
            synchronized (softCache) {
                SoftReference<Bitmap> bitmapReference = softCache.get(k);
                if (bitmapReference != null) {
                    final Bitmap bitmap = bitmapReference.get();
                    if (bitmap != null) {
                        // Re-inserting may evict other entries into the soft map; that is allowed
                        // here because this thread already holds the soft lock.
                        hardCache.put(k, bitmap);
                        softCache.remove(k);
                        return bitmap;
                    } else {
                        // The referent was collected, so the stale entry is dropped.
                        softCache.remove(k);
                    }
                }
            }
        }
        return null;
    }

}
