/*
 * Adapts a ListIterator given to the superclass into a read-only one. hasPrevious, nextIndex and
 * previousIndex go straight to o cast to ListIterator, previous passes the element it gets through
 * b, and add and set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

abstract class MappingListIterator extends zr8 implements ListIterator {
    MappingListIterator(ListIterator listIterator) {
        super(listIterator);
    }

    /**
     * Both add here and set below refuse changes, whatever the wrapped iterator supports.
     */
    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator) o).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) o).nextIndex();
    }

    @Override
    public final Object previous() {
        return b(((ListIterator) o).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator) o).previousIndex();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
