package unnamed;

import java.util.Arrays;
import java.util.List;

class ArrayUtilsKt extends b9 {

  /**
   * Returns a [List] that wraps the original array.
   */
  public static final <T> List<T> asList2(T[] array) {
    db1.e(array, "<this>");
    List<T> list = e9.a(array);
    db1.d(list, "asList(this)");
    return list;
  }

  /**
   * Copies the elements from startIndex (inclusive) to endIndex (exclusive) of the array into
   * destination, starting at fromIndex, and returns the destination array.
   */
  public static final <T> T[] copyInto(T[] array, T[] destination, int fromIndex, int startIndex, int endIndex) {
    db1.e(array, "<this>");
    db1.e(destination, "destination");
    // Copies endIndex - startIndex elements. For example, start 2 and end 5 copy 3 elements into
    // destination[fromIndex] onward. System.arraycopy throws on out-of-range indices.
    System.arraycopy((Object) array, startIndex, (Object) destination, fromIndex, endIndex - startIndex);
    return destination;
  }

  /**
   * Calls copyInto, using defaults for the arguments whose bits are set in mask.
   */
  public static Object[] copyIntoDefault(Object[] array, Object[] destination, int fromIndex, int startIndex,
      int endIndex, int mask, Object marker) {
    // Mask bits 2, 4 and 8 reset fromIndex, startIndex and endIndex. Mask 14 copies the whole
    // array to the start of destination. The marker is never read.
    if ((mask & 2) != 0) {
      fromIndex = 0;
    }

    if ((mask & 4) != 0) {
      startIndex = 0;
    }

    if ((mask & 8) != 0) {
      endIndex = array.length;
    }

    return copyInto(array, destination, fromIndex, startIndex, endIndex);
  }

  /**
   * Fills original array with the provided value.
   */
  public static final <T> void fill(T[] array, T element, int fromIndex, int toIndex) {
    db1.e(array, "<this>");
    // fromIndex is inclusive and toIndex exclusive, as in Arrays.fill.
    Arrays.fill(array, fromIndex, toIndex, element);
  }
}
