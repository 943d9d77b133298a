/*
 * Orders two booleans with false before true, returning -1, 0 or 1.
 */
package unnamed;

public final class BooleanCompare {
  public static int compareBooleans(boolean x, boolean y) {
    if (x == y) {
      return 0;
    }
    if (x) {
      return 1;
    }
    return -1;
  }
}
