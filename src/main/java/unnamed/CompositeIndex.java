/*
 * Joins several entries into one index and records where each entry starts, both in the combined
 * offsets and in the combined record count, so a global offset or record index can be mapped back
 * to the entry that holds it. Each entry is paired with a key, and a hash map gives the key's
 * position. Both totals are summed once in the constructor and never change.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class CompositeIndex extends AbstractIndex {
    public static final int serialVersionUid = 0;
    private final Entry[] entries;
    private final int[] startOffsets;
    private final int[] startIndices;
    private final Object[] values;
    private final HashMap keyToIndex;
    private final int totalRecords;
    private final int totalSize;

    /**
     * Walks the collection twice, once for entries and once for keys, so position i in both arrays
     * is the same element; the collection must not change between the two passes.
     */
    public CompositeIndex(Collection collection, Resolver resolver) {
        this(entriesOf(collection), valuesOf(collection), resolver);
    }

    private static Entry[] entriesOf(Collection collection) {
        Entry[] es = new Entry[collection.size()];
        Iterator itr = collection.iterator();
        int i = 0;
        while (itr.hasNext()) {
            es[i] = ((IndexedElement) itr.next()).getEntry();
            i++;
        }
        return es;
    }

    private static Object[] valuesOf(Collection collection) {
        Object[] vs = new Object[collection.size()];
        Iterator itr = collection.iterator();
        int i = 0;
        while (itr.hasNext()) {
            vs[i] = ((IndexedElement) itr.next()).getKey();
            i++;
        }
        return vs;
    }

    private CompositeIndex(Entry[] entries, Object[] values, Resolver resolver) {
        super(false, resolver);
        this.entries = entries;
        startOffsets = new int[entries.length];
        startIndices = new int[entries.length];
        this.values = values;
        keyToIndex = new HashMap();
        int totalRecords = 0;
        int totalSize = 0;
        int i = 0;
        int index = 0;
        while (i < entries.length) {
            Entry entry = entries[i];
            this.entries[index] = entry;
            startIndices[index] = totalRecords;
            // Starts are written before the running totals grow: entries of sizes 3, 5 and 2 give
            // startOffsets 0, 3, 8 and totalSize 10, and startIndices follows count() the same
            // way.
            startOffsets[index] = totalSize;
            totalRecords += entry.count();
            totalSize += this.entries[index].size();
            // With a repeated key, the map keeps the position of its last entry.
            keyToIndex.put(values[index], index);
            i++;
            index++;
        }
        this.totalRecords = totalRecords;
        this.totalSize = totalSize;
    }

    @Override
    public final int size() {
        return totalSize;
    }

    @Override
    public final int count() {
        return totalRecords;
    }

    @Override
    protected final int indexOfKey(Object o) {
        Integer i = (Integer) keyToIndex.get(o);
        return i == null ? -1 : i;
    }

    @Override
    protected final int findEntryByOffset(int offset) {
        // Passes offset + 1, not offset, to ArraySearch.findIndex over the ascending startOffsets;
        // findEntryByIndex does the same over startIndices.
        return ArraySearch.findIndex(startOffsets, offset + 1, false, false);
    }

    @Override
    protected final int findEntryByIndex(int index) {
        return ArraySearch.findIndex(startIndices, index + 1, false, false);
    }

    @Override
    protected final int startOffsetOf(int i) {
        return startOffsets[i];
    }

    @Override
    protected final int startIndexOf(int i) {
        return startIndices[i];
    }

    @Override
    protected final Entry entryAt(int i) {
        return entries[i];
    }

    @Override
    protected final Object valueAt(int i) {
        return values[i];
    }

    final List asList() {
        return Arrays.asList(entries);
    }

    /**
     * Builds a new index over the same keys array, shared rather than copied. Each entry is
     * wrapped together with this index, and the given resolver takes the place of the current one.
     */
    public final CompositeIndex rebind(Resolver rs) {
        Entry[] es = new Entry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            es[i] = new WrappedEntry(this, entries[i]);
        }
        return new CompositeIndex(es, values, rs);
    }
}
