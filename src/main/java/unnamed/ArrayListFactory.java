/*
 * Supplies a new, empty ArrayList with initial capacity 2 on every get() call.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

final class ArrayListFactory implements Serializable, ValueSupplier {

    ArrayListFactory(int size) {
    }

    @Override
    public final Object get() {
        return new ArrayList(2);
    }
}
