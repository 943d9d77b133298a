/*
 * Builds a fresh AdConfig on every get() call from the context and the settings params that two
 * injected providers supply.
 */
package unnamed;

import android.content.Context;

public final class AdConfigProvider implements Supplier {
    private final ClientFactory adConfigStore;
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public AdConfigProvider(ClientFactory clientFactory, Provider contextProvider,
                            Provider settingsProvider) {
        this.adConfigStore = clientFactory;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final AdConfig get() {
        // Both providers are typed only as Provider, so these casts need the concrete objects to
        // be a ContextSource and a SourceProvider, or get() throws ClassCastException.
        Context context = ((ContextSource) contextProvider).getContext();
        ConfigData settings = ((SourceProvider) settingsProvider).getConfigData();
        return new AdConfig(context, settings.params);
    }
}
