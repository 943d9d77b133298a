/*
 * Turns a subclass's computeNext, which returns a value or calls endOfData, into an Iterator.
 * hasNext computes one value ahead and caches it, and next hands it out, so repeated hasNext calls
 * compute only once.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LookaheadIterator implements Iterator
{
  private Object nextValue;
  // 1: value ready, 2: not computed, 3: no more data, 4: computing or failed
  private int state = 2;
  
  protected LookaheadIterator() {}
  
  protected abstract Object computeNext();
  
  protected final Object endOfData()
  {
    state = 3;
    return null;
  }
  
  @Override
  public final boolean hasNext()
  {
    // State 4 remains while computeNext runs and after it throws, so a call from inside
    // computeNext or after a failure hits this check.
    StateChecks.check(state != 4);
    int current = state;
    int index = current - 1;
    if (current == 0) {
      throw null;
    }
    if (index != 0)
    {
      if (index != 2)
      {
        state = 4;
        nextValue = computeNext();
        if (state != 3)
        {
          state = 1;
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  @Override
  public final Object next()
  {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    state = 2;
    Object localObject = nextValue;
    nextValue = null;
    return localObject;
  }
  
  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }
}
