/*
 * Base for builders. newCapacity grows a size to 1.5 times plus 1, or to a power of two when diff
 * needs more, and turns an overflow into Integer.MAX_VALUE. Example: old 4, diff 20 gives 7, which
 * is below 20, so highestOneBit(19)=16 and the result is 32.
 */
package unnamed;

public abstract class CollectionBuilder {
  CollectionBuilder() {
  }

  static int newCapacity(int oldCapacity, int diff) {
    int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
    if (newCapacity < diff) {
      int highestOneBit = Integer.highestOneBit(diff - 1);
      newCapacity = highestOneBit + highestOneBit;
    }
    return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
  }

  public abstract CollectionBuilder addElement(Object element);
}
