/*
 * Each get() call reads all six sources again, in the order the constructor takes them. The name
 * and source inputs come through their own typed methods, NameProvider.get() and
 * SourceProvider.getSource(). The other four go through ValueSource.get() and are cast to String,
 * ClientService, BundleCallback and ParamConfig, so a source of another type fails with
 * ClassCastException.
 */
package unnamed;

// Factory creating a new Params instance from six value sources.
public final class ParamsFactory implements ValueFactory {
    private final ValueSource nameProvider;
    private final ValueSource stringProvider;
    private final ValueSource clientProvider;
    private final ValueSource bundleCallbackProvider;
    private final ValueSource sourceProvider;
    private final ValueSource paramProvider;

    public ParamsFactory(ValueSource name, ValueSource string, ValueSource client, ValueSource bundle, ValueSource source, ValueSource param) {
        this.nameProvider = name;
        this.stringProvider = string;
        this.clientProvider = client;
        this.bundleCallbackProvider = bundle;
        this.sourceProvider = source;
        this.paramProvider = param;
    }

    @Override
    public final Object get() {
        return new Params(((NameProvider) this.nameProvider).get(), (String) this.stringProvider.get(), (ClientService) this.clientProvider.get(), (BundleCallback) this.bundleCallbackProvider.get(), ((SourceProvider) this.sourceProvider).getSource(), (ParamConfig) this.paramProvider.get());
    }
}
