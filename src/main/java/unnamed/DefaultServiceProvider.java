/*
 * Returns the shared instance kept by DefaultServiceProviderHolder and builds a new DefaultService
 * on every get call.
 */
package unnamed;

public final class DefaultServiceProvider implements AdTypeSupplier {
  public static DefaultServiceProvider getInstance() {
    return DefaultServiceProviderHolder.instance();
  }

  @Override
  public final Object get() {
    return new DefaultService();
  }
}
