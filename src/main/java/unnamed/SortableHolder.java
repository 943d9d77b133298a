/*
 * Holds one public value and declares itself Comparable to any object.
 */
package unnamed;

final class SortableHolder implements Comparable<Object> {
   public Object value;

   @Override
   public final int compareTo(Object other) {
      throw null;
   }
}
