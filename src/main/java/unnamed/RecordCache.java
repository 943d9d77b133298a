package unnamed;

import android.util.LruCache;

/**
 * An LruCache of request records: at most maxSize entries, the least recently used pushed out
 * first (subclasses hear of it in entryRemoved).
 */
public class RecordCache<K, V> extends LruCache<K, V> {
    public RecordCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
