/*
 * Returns, on each get, whatever getNinthSet of the given source returns, with nothing cached.
 */
package unnamed;

public final class ProvidedSupplier implements AdTypeSupplier {

    private final ComponentSets source;

    public ProvidedSupplier(ComponentSets source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.getNinthSet();
    }
}
