/*
 * Read-only window of size elements over a parent ImmutableListBase, starting at offset; it reads
 * through to the parent and to the parent's backing array.
 */
package unnamed;

final class ImmutableSubList2 extends ImmutableListBase {
    final ImmutableListBase list;
    final transient int offset;
    final transient int size;

    ImmutableSubList2(ImmutableListBase list, int offset, int size) {
        this.list = list;
        this.offset = offset;
        this.size = size;
    }

    @Override // java.util.List
    public final ImmutableListBase subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.size);
        ImmutableListBase list = this.list;
        int offset = this.offset;
        // The indexes are shifted into the parent's range and the parent builds the result, so the
        // new view is not stacked on this one; with offset 2, subList(1, 3) asks the parent for
        // subList(3, 5).
        return list.subList(fromIndex + offset, toIndex + offset);
    }

    @Override // java.util.List
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.size, "index");
        return this.list.get(i + this.offset);
    }

    @Override
    final int endIndex() {
        // Both bounds are positions in the shared internal array: the parent's own start plus this
        // view's offset.
        return this.list.startIndex() + this.offset + this.size;
    }

    @Override
    final int startIndex() {
        return this.list.startIndex() + this.offset;
    }

    @Override
    final boolean isPartialView() {
        return true;
    }

    @Override
    final Object[] internalArray() {
        return this.list.internalArray();
    }

    @Override // java.util.Collection
    public final int size() {
        return this.size;
    }
}
