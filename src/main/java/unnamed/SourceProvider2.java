/*
 * Supplies the first component of a wrapped TripleValue, typed through getValue and untyped
 * through get; each call reads it again.
 */
package unnamed;

public final class SourceProvider2 implements Supplier {
    private final TripleValue source;

    public SourceProvider2(TripleValue source) {
        this.source = source;
    }

    public final SourceValue getValue() {
        return source.getFirst();
    }

    @Override
    public final Object get() {
        return source.getFirst();
    }
}
