/*
 * Exposes a ValueSource as a ValueSupplier; each get call asks the wrapped source afresh.
 */
package unnamed;

/**
 * Adapter from ValueSource to ValueSupplier.
 */
public final class ValueSupplierAdapter implements ValueSupplier {

    private final ValueSource source;

    public ValueSupplierAdapter(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.c();
    }
}
