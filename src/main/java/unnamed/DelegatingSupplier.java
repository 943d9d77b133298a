package unnamed;

/** Supplier that obtains the source from another object's method */
public final class DelegatingSupplier implements Supplier {

    private final ClientPair source;

    public DelegatingSupplier(ClientPair source) {
        this.source = source;
    }

    public final ClientConfig getSource() {
        return source.getConfig();
    }

    /**
     * Asks the source for its config on each call, with no caching.
     */
    @Override
    public final Object get() {
        return source.getConfig();
    }
}
