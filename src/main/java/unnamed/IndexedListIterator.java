/*
 * A read-only bidirectional list iterator over positions 0 to size. Subclasses supply only
 * elementAt, and the cursor sits between elements.
 */
package unnamed;

import java.util.NoSuchElementException;

abstract class IndexedListIterator extends AbstractUnmodifiableListIterator {
  private final int size;
  private int position;

  protected abstract Object elementAt(int index);

  protected IndexedListIterator(int size, int position) {
    // position may equal size, which starts the iterator at the end.
    Preconditions.checkPositionIndex(position, size, "index");
    this.size = size;
    this.position = position;
  }

  @Override
  public final boolean hasNext() {
    return this.position < this.size;
  }

  @Override
  public final Object next() {
    if (this.hasNext()) {
      // next reads and then advances, while previous steps back and then reads. So next followed
      // by previous returns the same element: at position 1, next gives element 1 and previous
      // gives element 1 again.
      return this.elementAt(this.position++);
    }
    throw new NoSuchElementException();
  }

  @Override
  public final int nextIndex() {
    return this.position;
  }

  @Override
  public final boolean hasPrevious() {
    return this.position > 0;
  }

  @Override
  public final Object previous() {
    if (this.hasPrevious()) {
      return this.elementAt(--this.position);
    }
    throw new NoSuchElementException();
  }

  @Override
  public final int previousIndex() {
    return this.position - 1;
  }
}
