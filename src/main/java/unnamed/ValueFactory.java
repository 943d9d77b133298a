/*
 * Passes each get() call to the source's create() and returns its result without caching.
 */
package unnamed;

public final class ValueFactory implements Supplier {

    private final ValueSource source;

    public ValueFactory(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.create();
    }
}
