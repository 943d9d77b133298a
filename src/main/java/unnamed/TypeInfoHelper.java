/*
 * Describes an object by the simple name of its runtime class; a null target throws
 * NullPointerException.
 */
package unnamed;

public final class TypeInfoHelper {

  public static TypeDescription describe(Object target) {
    return new TypeDescription(target.getClass().getSimpleName(), null);
  }
}
