/*
 * Mapper subclass whose combine method turns a list of mapped elements into a read-only list of
 * their values, keeping the original order and size.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Combines the element values into an unmodifiable list; absent elements become null.
final class UnmodifiableListMapper extends ListMapperBase {

  @Override
  public final Object combine(List elements) {
    List values = ArrayLists.newWithCapacity(elements.size());
    Iterator iterator = elements.iterator();

    Object value;
    // The update clause adds value after each pass of the body, so every element, a null one
    // included, adds exactly one entry.
    for (; iterator.hasNext(); values.add(value)) {
      MappedElement element = (MappedElement) iterator.next();
      if (element != null) {
        value = element.value;
      } else {
        value = null;
      }
    }

    return Collections.unmodifiableList(values);
  }

  UnmodifiableListMapper(MapperSource adapterFactory, boolean serializeNulls) {
    super(adapterFactory, serializeNulls);
    init();
  }

}
