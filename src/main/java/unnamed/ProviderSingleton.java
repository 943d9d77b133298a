/*
 * getInstance obtains the instance from ProviderFactory, while get returns a new Provided on every
 * call.
 */
package unnamed;

public final class ProviderSingleton implements AdTypeSupplier {
    public static ProviderSingleton getInstance() {
        return ProviderFactory.create();
    }

    @Override
    public final Object get() {
        return new Provided();
    }
}
