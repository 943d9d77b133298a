/*
 * Yields the chars from start to end, end included, moving by step in either direction. An empty
 * range is detected in the constructor.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class CharRangeIterator extends AbstractCharIterator {
  private final int step;
  private final int end;
  private boolean hasMore;
  private int next;

  public CharRangeIterator(char start, char end, int step) {
    this.step = step;
    this.end = end;
    // whether the range holds any element
    boolean check;
    if (step > 0) {
      check = ComparisonUtils.compare(start, end) > 0 ? false : true;
    } else {
      check = ComparisonUtils.compare(start, end) < 0 ? false : true;
    }
    this.hasMore = check;
    // For an empty range, next is parked at end so that the first nextChar throws at once.
    this.next =  !this.hasMore ? (int) end : (int) start;
  }

  @Override
  public char nextChar() {
    int value = this.next;
    // Reaching end clears hasMore instead of stepping past it. Example: 'a' to 'e' with step 2
    // gives a, c, e and then stops.
    if (value == this.end) {
      if (!this.hasMore) {
        throw new NoSuchElementException();
      }
      this.hasMore = false;
    } else {
      this.next = value + this.step;
    }
    return (char) value;
  }

  @Override
  public boolean hasNext() {
    return this.hasMore;
  }
}
