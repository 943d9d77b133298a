/*
 * Index range checks for immutable lists, held in a shared static companion; both throw
 * IndexOutOfBoundsException naming the index and the size.
 */
package unnamed;

import java.util.List;

public abstract class AbstractImmutableList<E> extends CollectionBase<E> implements List<E> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final void checkElementIndex(int index, int size) {
            if (index < 0 || index >= size) {
                throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
            }
        }

        /**
         * Allows index equal to size, one past the last element, as an insert or iterator
         * position; for size 3, index 3 passes here but fails checkElementIndex.
         */
        public final void checkPositionIndex(int index, int size) {
            if (index < 0 || index > size) {
                throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
            }
        }
    }
}
