/*
 * Adapts a ListIterator so each element, cast to EntryKind, is returned as its name() string.
 */
package unnamed;

import java.util.ListIterator;

final class NameIterator extends MappingIteratorBase {
    final EnumNameList owner;

    NameIterator(EnumNameList owner, ListIterator iterator) {
        super(iterator);
        this.owner = owner;
    }

    @Override
    final Object mapElement(Object o) {
        return ((EntryKind) o).name();
    }
}
