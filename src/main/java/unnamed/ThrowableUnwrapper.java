/*
 * Static helper that returns the Throwable carried by a WrappedThrowable.
 */
package unnamed;

public final class ThrowableUnwrapper {

  public static Throwable extractThrowable(WrappedThrowable ex) {
    return ex.getThrowable();
  }
}
