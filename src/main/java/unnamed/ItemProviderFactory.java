/*
 * Builds a new ItemProvider on each get() call from the global ads state, which must already be
 * set, and the MetadataProvider taken from the second injected provider.
 */
package unnamed;

public final class ItemProviderFactory implements Supplier {

    private final Provider avProvider;
    private final Provider metaProvider;

    public ItemProviderFactory(Provider executor, Provider mdProvider) {
        this.avProvider = executor;
        this.metaProvider = mdProvider;
    }

    @Override
    public final Object get() {
        GlobalState glInst = AdsGlobals.state;
        Preconditions.checkNotNull(glInst);

        MetadataProvider mdProvider = (MetadataProvider) this.metaProvider.get();
        return new ItemProvider(glInst, mdProvider);
    }
}
