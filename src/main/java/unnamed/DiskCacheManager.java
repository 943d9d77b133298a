/*
 * Keeps one DiskLruCache per directory path in a process-wide singleton, so repeated openCache
 * calls for a path share one open cache.
 */
package unnamed;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DiskCacheManager {
    private static final DiskCacheManager INSTANCE = new DiskCacheManager();
    private HashMap<String, DiskLruCache> cacheMap = new HashMap<>();

    private DiskCacheManager() {
    }

    public static DiskCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * An open cached instance is returned as is, and the other arguments are then ignored. A
     * closed or missing one is reopened and replaces the map entry. An IOException is printed and
     * yields null.
     */
    public DiskLruCache openCache(String path, int appVersion, int valueCount, long maxSize) {
        if (cacheMap.containsKey(path)) {
            DiskLruCache lruCache = cacheMap.get(path);
            if (lruCache != null && !lruCache.isClosed()) {
                return lruCache;
            }
        }
        try {
            DiskLruCache lruCache = DiskLruCache.open(new File(path), appVersion, valueCount, maxSize);
            cacheMap.put(path, lruCache);
            return lruCache;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
