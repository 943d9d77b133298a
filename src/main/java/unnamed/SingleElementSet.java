/*
 * Immutable set of exactly one element; its size, membership, hash, array copy and text all come
 * from that element.
 */
package unnamed;

import java.util.Iterator;

final class SingleElementSet<E> extends ImmutableSetBase<E> {
    final transient E element;

    SingleElementSet(E element) {
        // The element goes through Checks.requireNonNull, and the methods below use it with no
        // null checks.
        this.element = Checks.requireNonNull(element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean contains(Object target) {
        // A null or unequal target gives false, by the equals contract.
        return this.element.equals(target);
    }

    @Override
    public ReadOnlyIterator<E> unmodifiableIterator() {
        return IteratorHelpers.singletonIterator(this.element);
    }

    @Override
    int copyIntoArray(Object[] dst, int offset) {
        // Writes one slot and returns the next free index: offset 4 fills dst[4] and returns 5.
        dst[offset] = this.element;
        return offset + 1;
    }

    @Override
    public final int hashCode() {
        // Equals the element's own hash, since a set's hash is the sum of its element hashes.
        return this.element.hashCode();
    }

    @Override
    public String toString() {
        String elementToString = this.element.toString();
        // The capacity adds two for the brackets, so element "a" gives "[a]".
        StringBuilder sb = new StringBuilder(elementToString.length() + 2);
        sb.append('[');
        sb.append(elementToString);
        sb.append(']');
        return sb.toString();
    }

    @Override
    public Iterator iterator() {
        return unmodifiableIterator();
    }
}
