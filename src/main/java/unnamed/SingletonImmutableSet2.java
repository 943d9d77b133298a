/*
 * Immutable set that holds exactly one element and answers size, membership, hashing and iteration
 * straight from that element.
 */
package unnamed;

import java.util.Iterator;

final class SingletonImmutableSet2 extends ImmutableHashSet {
    final transient Object element;

    SingletonImmutableSet2(Object obj) {
        // Throws NullPointerException for a null element, so later calls can dereference element
        // freely.
        obj.getClass();
        this.element = obj;
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        return "[" + this.element.toString() + "]";
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final ImmutableListBase asImmutableList() {
        return ImmutableListBase.of(this.element);
    }

    protected boolean isPartialView() {
        throw new AbstractMethodError();
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.element.equals(obj);
    }

    @Override
    public final int hashCode() {
        // This equals the sum of element hashes that Set.hashCode defines for a one-element set.
        return this.element.hashCode();
    }

    @Override
    public final ReadOnlyIterator unmodifiableIterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    final int copyIntoArray(Object[] objArr, int i) {
        objArr[i] = this.element;
        return i + 1;
    }
}
