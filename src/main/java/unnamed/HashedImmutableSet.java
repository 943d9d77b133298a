/*
 * Immutable set that keeps its elements twice: once in the dense array elements, which size,
 * copying and the list views read, and once in an open-addressed hash table that only contains
 * uses. Membership hashes through HashSpreader.spread, then probes slot by slot, wrapping the
 * index with mask, until it meets an equal element or an empty slot. The hash code is stored at
 * construction and returned as is.
 */
package unnamed;

import java.util.Iterator;

final class HashedImmutableSet extends pp6 {
    private static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Shared empty instance: its zero-length table makes contains return false without probing.
     */
    static final HashedImmutableSet EMPTY_SET = new HashedImmutableSet(HashedImmutableSet.EMPTY_ARRAY, 0, HashedImmutableSet.EMPTY_ARRAY, 0, 0);
    final transient Object[] elements;
    private final transient int hash;
    /**
     * Hash slots; a lookup for an absent element stops only at a null slot, so at least one slot
     * must stay empty.
     */
    final transient Object[] table;
    /**
     * Every probe index is ANDed with this value, so it must be below table.length to keep probes
     * inside the table.
     */
    private final transient int mask;
    private final transient int size;

    HashedImmutableSet(Object[] elements, int hash, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final boolean contains(Object object) {
        Object[] table = this.table;
        // Null is never a member, and an empty table has no slots to probe.
        if (object == null || table.length == 0) {
            return false;
        }
        int index = HashSpreader.spread(object.hashCode());
        Object candidate;
        // Linear probing until an empty slot is reached
        while ((candidate = table[index &= this.mask]) != null) {
            if (candidate.equals(object)) {
                return true;
            }
            // Steps to the next slot; the AND with mask on the next pass wraps the index back to
            // the start of the table.
            ++index;
        }
        return false;
    }

    @Override
    final int copyToArray(Object[] destination, int offset) {
        // Copies only the first size entries of elements and returns the offset just past them.
        System.arraycopy(this.elements, 0, destination, offset, this.size);
        return offset + this.size;
    }

    @Override
    final int arrayEnd() {
        return this.size;
    }

    @Override
    public final int hashCode() {
        // Returns the stored hash rather than recomputing it from the elements, which is why
        // hasFastHashCode reports true.
        return this.hash;
    }

    @Override
    final int arrayStart() {
        return 0;
    }

    @Override
    public final Iterator iterator() {
        // Iteration goes through the list view returned by p(), starting at index 0.
        return this.p().listIterator(0);
    }

    @Override
    final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final ListIteratorBase listIterator2() {
        return this.p().listIterator(0);
    }

    @Override
    final lo6 createList() {
        return lo6.o(this.elements, this.size);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    final boolean hasFastHashCode() {
        return true;
    }
}
