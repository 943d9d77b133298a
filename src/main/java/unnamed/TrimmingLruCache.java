/*
 * Holds sized values under keys, counts each entry by the size it reports, and responds to memory
 * trim callbacks by emptying the cache or halving its contents. Every removal the base cache
 * reports is forwarded to the listener, if one is set.
 */
package unnamed;

import android.annotation.SuppressLint;

/**
 * An LRU cache of sized values that shrinks on memory pressure and reports
 * removed entries to a listener.
 */
public class TrimmingLruCache extends
        SizedLruCache<CacheKey, SizedValue<?>> implements MemoryTrimmable {
    private Listener listener;

    public TrimmingLruCache(int maxCacheSizeInByte) {
        super(maxCacheSizeInByte);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onTrimMemory(int level) {
        if (level >= 60) {  // ComponentCallbacks2.TRIM_MEMORY_MODERATE
            clearMemory();
        } else if (level >= 40) { // ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
            // Example: at level 40 with a maximum of 8,000,000 bytes, entries are evicted until
            // the total is at most 4,000,000. Levels below 40 leave the cache alone.
            int targetSize = getMaxSize() / 2;
            trimToSize(targetSize);
        }
    }

    @Override
    protected int sizeOf(SizedValue<?> value) {
        // Must use the same unit as the constructor's byte limit, because the base cache sums
        // these sizes against that limit.
        return value.getSize();
    }

    @Override
    protected void entryRemoved(CacheKey oldKey, SizedValue<?> oldValue) {
        // Read once into a local, so a concurrent setListener cannot null it between the check and
        // the call.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onRemoved(oldValue);
        }
    }
}
