/*
 * Exposes a window of another FrozenList: indexes are shifted by mOffset and limited to mSize,
 * while the parent's backing array is shared.
 */
package unnamed;

final class ImmutableSubList extends FrozenList {
    final FrozenList mList;
    final transient int mOffset;
    final transient int mSize;

    ImmutableSubList(FrozenList list, int offset, int size) {
        mList = list;
        this.mOffset = offset;
        this.mSize = size;
    }

    @Override
    public final Object get(int index) {
        // With offset 2 and size 3, get(1) reads the parent's element 3, and get(3) fails the
        // index check.
        Checks.checkIndex(index, mSize, "index");
        return mList.get(mOffset + index);
    }

    @Override
    final int getEndOffset() {
        // Both offsets include the parent's start offset, so they stay relative to the shared
        // array even when views are nested.
        return mOffset + mSize + mList.getStartOffset();
    }

    @Override
    final int getStartOffset() {
        return mList.getStartOffset() + mOffset;
    }

    @Override
    final Object[] internalArray() {
        return mList.internalArray();
    }

    @Override
    public final FrozenList subList(int i, int j) {
        // A view of a view asks the parent directly: offset 2 with subList(1, 3) becomes
        // parent.subList(3, 5).
        Checks.checkRange(i, j, mSize);
        FrozenList list = mList;
        int k = mOffset;
        return list.subList(k + i, k + j);
    }

    @Override
    public final int size() {
        return mSize;
    }
}
