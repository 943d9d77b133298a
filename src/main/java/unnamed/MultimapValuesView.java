/*
 * Live collection of every value in a MultimapStore. clear, iterator and size delegate to the
 * store, while contains scans each key's value collection until it finds a match, so its cost
 * grows with the total number of values.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

final class MultimapValuesView extends AbstractCollection {
  final MultimapStore multimap;

  MultimapValuesView(MultimapStore multimap) {
    this.multimap = multimap;
  }

  @Override
  public final void clear() {
    this.multimap.clearAll();
  }

  @Override
  public final boolean contains(Object value) {
    for (Collection values : (Collection<Collection>) multimap.asMap().values()) {
      if (values.contains(value)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Iterator iterator() {
    return this.multimap.valueIterator();
  }

  @Override
  public final int size() {
    return this.multimap.totalSize();
  }
}
