/*
 * Exposes a ResultHolder's result as a ValueProvider; both getters read the holder on every call
 * instead of caching.
 */
package unnamed;

public final class DelegatingSupplier2 implements ValueProvider {

    private final ResultHolder resolved;

    public DelegatingSupplier2(ResultHolder resolved) {
        this.resolved = resolved;
    }

    @Override
    public final Object get() {
        return resolved.getResult();
    }


    public final ResultValue getTypedValue() {
        return resolved.getResult();
    }
}
