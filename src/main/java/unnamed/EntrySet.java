/*
 * Entry set view of an ImmutableMapBase, backed by a shared array and a fixed size; membership
 * checks go through the map, while iteration and array copying go through the list that
 * createAsList builds as an EntrySetIterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

final class EntrySet extends ImmutableEntrySetBase {
    private final transient ImmutableMapBase map;
    private final transient Object[] elements;
    private final transient int size;

    EntrySet(ImmutableMapBase map, Object[] elements, int offset, int size) {
        this.map = map;
        this.elements = elements;
        this.size = size;
    }

    /**
     * These package-level static accessors hand out the size and the backing array reference
     * itself, not a copy.
     */
    static int getSize(EntrySet entrySet) {
        return entrySet.size;
    }

    static Object[] getElements(EntrySet entrySet) {
        return entrySet.elements;
    }

    protected boolean isPartialView() {
        throw new AbstractMethodError();
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Looks the key up in the map and compares values; an entry whose value is null is
            // never reported as contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    final int copyIntoArray(Object[] objArr, int i) {
        return asList().copyIntoArray(objArr, i);
    }

    @Override
    public final Iterator iterator() {
        return asList().listIterator(0);
    }

    @Override
    public final UnmodifiableListIterator typedListIterator() {
        return asList().listIterator(0);
    }

    @Override
    final ImmutableList createAsList() {
        return new EntrySetIterator(this);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
