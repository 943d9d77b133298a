/*
 * On each get, fetches the value from the Provider, casts it to DataValue and rejects null through
 * Preconditions.checkNotNull.
 */
package unnamed;

public final class LazyDataSupplier implements Supplier {
    private final ResponseWrapper provider;
    private final Provider dataSupplier;

    public LazyDataSupplier(ResponseWrapper provider, Provider provider1) {
        this.provider = provider;
        this.dataSupplier = provider1;
    }

    @Override
    public final LazyData get() {
        DataValue value = (DataValue) dataSupplier.get();
        Preconditions.checkNotNull(value);
        return value;
    }
}
