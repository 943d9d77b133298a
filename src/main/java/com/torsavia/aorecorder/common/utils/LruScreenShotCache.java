/*
 * Process-wide bitmap cache for screenshots keyed by string, counted by entries rather than bytes.
 * create and entryRemoved only defer to LruCache, so misses return null.
 */
package com.torsavia.aorecorder.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruScreenShotCache extends LruCache<String, Bitmap> {

    private static volatile LruScreenShotCache instance = null;

    private LruScreenShotCache(int maxSize) {
        super(maxSize);
    }

    public static LruScreenShotCache getInstance() {
        if (instance == null) {
            synchronized (LruScreenShotCache.class) {
                if (instance == null) {
                    // With sizeOf fixed, the capacity 6 holds at most six bitmaps; the least
                    // recently used is evicted first.
                    instance = new LruScreenShotCache(6);
                }
            }
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return 1; // 每个bitmap视为1个单位
    }

    @Override
    protected Bitmap create(String key) {
        return super.create(key);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
