/*
 * Adapts a ValueSource to the Supplier interface, reading the source's value afresh on each get
 * call.
 */
package unnamed;

public final class SupplierAdapter implements Supplier {

    private final ValueSource source;

    public SupplierAdapter(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.getValue();
    }
}
