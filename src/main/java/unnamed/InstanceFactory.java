/*
 * Supplier whose create call returns a new DefaultInstance every time.
 */
package unnamed;

public final class InstanceFactory implements Supplier {
  @Override
  public final Object create() {
    return new DefaultInstance();
  }
}
