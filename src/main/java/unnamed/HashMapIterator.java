/*
 * Walks an IndexedHashMap by entry index: it starts at firstEntryIndex, steps with nextEntryIndex,
 * and treats a negative index as the end, while subclasses decide what each index yields. A
 * snapshot of the map's modification count makes next and remove throw
 * ConcurrentModificationException when the map was changed elsewhere.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Basic implementation of {@link Iterator} for the {@link IndexedHashMap} class. */
abstract class HashMapIterator implements Iterator {
  final IndexedHashMap map;
  int expectedModCount;
  int nextIndex;
  int lastReturned;

  HashMapIterator(IndexedHashMap map, MapIteratorMarker marker) {
    this.map = map;
    this.expectedModCount = IndexedHashMap.getModCount(map);
    this.nextIndex = map.firstEntryIndex();
    this.lastReturned = -1;
  }

  private void checkForComodification() {
    if (IndexedHashMap.getModCount(map) != expectedModCount) {
      throw new ConcurrentModificationException();
    }
  }

  /** To be implemented by subclasses to read the element at the given index. */
  abstract Object getElement(int index);

  @Override
  public final boolean hasNext() {
    return nextIndex >= 0;
  }

  @Override
  public final Object next() {
    checkForComodification();
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    Object result = getElement(nextIndex);
    lastReturned = nextIndex;
    nextIndex = map.nextEntryIndex(nextIndex);
    return result;
  }

  @Override
  public final void remove() {
    checkForComodification();
    // remove needs a preceding next; lastReturned is reset to -1 afterwards, so a second remove in
    // a row fails this check.
    StateChecks.checkState(lastReturned >= 0, "no calls to next() since the last call to remove()");
    expectedModCount += 32;
    map.remove(map.keys[lastReturned]);
    nextIndex--;
    lastReturned = -1;
  }
}
