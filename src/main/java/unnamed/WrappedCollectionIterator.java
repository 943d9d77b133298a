/*
 * Iterates a TrackedCollection's backing collection and detects when the owner swaps in a
 * different backing instance. Each hasNext and next first refreshes the owner and throws
 * ConcurrentModificationException if its backing is no longer the instance captured at
 * construction. remove deletes through the delegate, lowers the GroupedMap's total size by one,
 * and lets the owner drop itself once it is empty.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

class WrappedCollectionIterator implements Iterator {
    final Iterator delegate;
    final Collection collection;
    final TrackedCollection parent;

    WrappedCollectionIterator(TrackedCollection owner) {
        this.parent = owner;
        Collection collection = owner.backing;
        this.collection = collection;
        this.delegate = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }

    /**
     * Takes a ready-made iterator, but it is still checked against the backing collection current
     * at construction.
     */
    WrappedCollectionIterator(TrackedCollection owner, Iterator it) {
        this.parent = owner;
        this.collection = owner.backing;
        this.delegate = it;
    }

    final void checkForComodification() {
        this.parent.refresh();
        // This is an identity check, so a new backing with the same contents still counts as
        // modified.
        if (this.parent.backing != this.collection) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        checkForComodification();
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        checkForComodification();
        return this.delegate.next();
    }

    @Override
    public final void remove() {
        // remove does not run the check. The total is decremented only after the delegate removal
        // returns, so a failing remove, for example an IllegalStateException, leaves the count
        // unchanged.
        this.delegate.remove();
        GroupedMap groupedMap = this.parent.owner;
        GroupedMap.setTotalSize(groupedMap, GroupedMap.getTotalSize(groupedMap) - 1);
        this.parent.removeIfEmpty();
    }
}
