package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps its entries in insertion order and drops the eldest once it holds more than
 * maxEntries (default 256). Not synchronized.
 */
public class FifoCache<K, V> extends LinkedHashMap<K, V> {
    public static final int DEFAULT_MAX_ENTRIES = 256;
    private final int maxEntries;

    public FifoCache() {
        this(DEFAULT_MAX_ENTRIES);
    }

    public FifoCache(int maxEntries) {
        super(16, 0.75f, false);
        this.maxEntries = maxEntries;
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxEntries;
    }
}
