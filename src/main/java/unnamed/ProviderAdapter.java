/*
 * Supplier that reads the wrapped TripleValue's third value on every call, typed or as Object.
 */
package unnamed;

public final class ProviderAdapter implements Supplier {
    private final TripleValue source;

    public ProviderAdapter(TripleValue source) {
        this.source = source;
    }

    public final ThirdValue getThirdValue() {
        return source.getThird();
    }

    @Override
    public final Object get() {
        return source.getThird();
    }
}
