/*
 * Collects elements for an immutable hash set and fills an open-addressed hash table as it goes,
 * so build can reuse the table and its running hash sum without rehashing. Duplicates are caught
 * during insertion by probing. If the table becomes too small for the element count, it is dropped
 * and later elements are only appended, and ImmutableHashSet.constructUnchecked handles them at
 * build time.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

public final class ImmutableSetBuilder extends AbstractSetBuilder {
    /**
     * Sum of the hash codes of the elements placed in the table, passed to RegularImmutableSet on
     * build.
     */
    private int hashSum;
    Object[] table;

    ImmutableSetBuilder(int size) {
        super(size);
        table = new Object[ImmutableHashSet.chooseTableSize(size)];
    }

    @Override
    public final CollectionBuilder addElement(Object element) {
        add(element);
        return this;
    }

    public final ImmutableSetBuilder add(Object element) {
        // Throws NullPointerException for a null element.
        element.getClass();
        if (table != null) {
            int chooseTableSize = ImmutableHashSet.chooseTableSize(size);
            Object[] objArr = table;
            int length = objArr.length;
            // The table is used only while it is still big enough for the current size; otherwise
            // control falls to the drop below.
            if (chooseTableSize <= length) {
                int i = length - 1;
                int hashCode = element.hashCode();
                int smear = Hashing.smear(hashCode);
                while (true) {
                    // Linear probing starts from the smeared hash masked by length minus one. On a
                    // collision the next index is tried, and the mask wraps it. For example, with
                    // length 8 the mask is 7, so slot 7 is followed by 8 & 7 = 0.
                    int i2 = smear & i;
                    Object obj = objArr[i2];
                    if (obj == null) {
                        objArr[i2] = element;
                        hashSum += hashCode;
                        super.appendElement(element);
                        return this;
                    }
                    // An equal element already in the table is not appended again.
                    if (obj.equals(element)) {
                        return this;
                    }
                    smear = i2 + 1;
                }
            }
        }
        table = null;
        super.appendElement(element);
        return this;
    }

    public final ImmutableSetBuilder addAll(Iterable elements) {
        if (table != null) {
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                add(it.next());
            }
        } else {
            super.appendAll(elements);
        }
        return this;
    }

    public final ImmutableHashSet build() {
        ImmutableHashSet regularImmutableSet;
        Object[] objArr;
        ImmutableHashSet regularImmutableSet2;
        int i3 = size;
        if (i3 != 0) {
            if (i3 == 1) {
                Object obj = contents[0];
                obj.getClass();
                regularImmutableSet2 = new SingletonImmutableSet2(obj);
            } else {
                // The table is reused only if it survived every add and matches the size chosen
                // for the final count.
                if (table != null && ImmutableHashSet.chooseTableSize(i3) == table.length) {
                    int i4 = this.size;
                    Object[] objArr2 = this.contents;
                    if (ImmutableHashSet.shouldTrim(i4, objArr2.length)) {
                        objArr2 = Arrays.copyOf(objArr2, i4);
                    }
                    objArr = table;
                    regularImmutableSet = new RegularImmutableSet(objArr2, hashSum, objArr, objArr.length - 1, this.size);
                } else {
                    regularImmutableSet = ImmutableHashSet.constructUnchecked(this.size, contents);
                    this.size = regularImmutableSet.size();
                }
                // After a multi-element build, the table is dropped and forceCopy is set, so later
                // adds skip the table.
                this.forceCopy = true;
                this.table = null;
                regularImmutableSet2 = regularImmutableSet;
            }
            return regularImmutableSet2;
        }
        return RegularImmutableSet.EMPTY;
    }
}
