/*
 * Wraps a ValueSource: get() casts its value to ProvidedValueImpl, passes it to
 * Checks.requireValue, then returns that same object.
 */
package unnamed;

public final class CheckedProvider implements ValueFactory {
    private final ResponseWrapper responseWrapper;
    private final ValueSource provider;

    public CheckedProvider(ResponseWrapper responseWrapper, ValueSource provider) {
        this.responseWrapper = responseWrapper;
        this.provider = provider;
    }

    @Override
    public final ProvidedValue get() {
        ProvidedValueImpl value = (ProvidedValueImpl) this.provider.get();
        Checks.requireValue(value);
        return value;
    }
}
