/*
 * Array helpers that create or copy arrays whose runtime component type matches a sample array,
 * using reflection and Arrays.copyOfRange.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

final class ArrayUtils {
  static <T> T[] newArrayOfType(T[] array, int length){
    //android supports java reflection
    return (T[]) Array.newInstance(array.getClass().getComponentType(), length);
  }

  static <T> T[] copyOfRange(Object[] original, int from, int to, T[] newType) {
    return Arrays.copyOfRange(original, from, to, (Class<? extends T[]>) newType.getClass());
  }
}
