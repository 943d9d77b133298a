/*
 * List view over one key's backing list that keeps a shared total element count in MultiListOwner
 * in step with the adds and removes made here. Every access first calls checkState. An add that
 * turns an empty list non-empty calls addToParent, and each removal calls updateParent. Nested
 * sub-lists are created through the owner and attached to the top-level wrapper.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

class TrackedSubList extends AbstractListWrapper implements List {
    /**
     * Same object as parentOwner; used with the static total-size accessors.
     */
    final MultiListOwner owner;

    TrackedSubList(MultiListOwner parentOwner,
                          Object key,
                          List backingList,
                          AbstractListWrapper owner) {
        super(parentOwner, key, backingList, owner);
        this.owner = parentOwner;
    }

    @Override
    public final void add(int index, Object element) {
        this.checkState();
        // Emptiness is sampled before the insert because only the empty-to-non-empty step
        // registers this list with its parent.
        boolean wasEmpty = this.wrapped.isEmpty();
        ((List) this.wrapped).add(index, element);
        MultiListOwner.setTotalSize(this.owner,
                MultiListOwner.getTotalSize(this.owner) + 1);
        if (wasEmpty) {
            this.addToParent();
        }

    }

    @Override
    public final boolean addAll(int index, Collection c) {
        // An empty collection returns false at once, so nothing is counted and an empty list is
        // not registered with its parent.
        if (c.isEmpty()) {
            return false;
        } else {
            // The total grows by the real change newSize - oldSize; for example, 2 elements before
            // and 5 after adds 3.
            int oldSize = this.size();
            boolean changed = ((List) this.wrapped).addAll(index, c);
            if (changed) {
                int newSize = this.wrapped.size();
                MultiListOwner listOwner = this.owner;
                MultiListOwner.setTotalSize(listOwner,
                        MultiListOwner.getTotalSize(listOwner) + newSize - oldSize);
                if (oldSize == 0) {
                    this.addToParent();
                    changed = true;
                    return changed;
                }
            }

            return changed;
        }
    }

    @Override
    public final Object get(int index) {
        this.checkState();
        return ((List) this.wrapped).get(index);
    }

    @Override
    public final int indexOf(Object o) {
        this.checkState();
        return ((List) this.wrapped).indexOf(o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        this.checkState();
        return ((List) this.wrapped).lastIndexOf(o);
    }

    @Override
    public final ListIterator listIterator() {
        this.checkState();
        return new ListIteratorWrapper(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        this.checkState();
        return new ListIteratorWrapper(this, index);
    }

    @Override
    public final Object remove(int index) {
        this.checkState();
        Object result = ((List) this.wrapped).remove(index);
        MultiListOwner listOwner = this.owner;
        MultiListOwner.setTotalSize(listOwner,
                MultiListOwner.getTotalSize(listOwner) - 1);
        // updateParent runs after each removal, whereas add touches the parent only on the
        // empty-to-non-empty step.
        this.updateParent();
        return result;
    }

    @Override
    public final Object set(int index, Object element) {
        this.checkState();
        return ((List) this.wrapped).set(index, element);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        this.checkState();
        // The new sub-list reports to this wrapper when it has no parent, otherwise to that
        // parent, so a sub-list of a sub-list shares the same parent.
        return this.owner.createSubList(this.key,
                ((List) this.wrapped).subList(fromIndex, toIndex),
                this.parent == null ? (AbstractListWrapper) this : this.parent);
    }
}
