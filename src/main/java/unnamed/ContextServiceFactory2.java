/*
 * Supplier that builds a new WebViewChromeClient on each get call. It takes a context and four
 * dependencies drawn from providers at call time.
 */
package unnamed;

import android.content.Context;

public final class ContextServiceFactory2 implements Supplier {
    private final Provider contextSource;
    private final Provider configProvider;
    private final Provider storageProvider;
    private final Provider clockProvider;
    private final Provider settingsProvider;

    public ContextServiceFactory2(Provider contextSource, Provider configProvider,
                                   Provider storageProvider, Provider clockProvider,
                                   Provider settingsProvider) {
        this.contextSource = contextSource;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object get() {
        // The context comes from casting the provider to ContextSource, not from its get method,
        // so this provider must be a ContextSource.
        Context context = ((ContextSource) contextSource).getContext();
        ConfigSource config = (ConfigSource) configProvider.get();
        StorageSource storage = (StorageSource) storageProvider.get();
        Clock clock = (Clock) clockProvider.get();
        SettingsSource settings = (SettingsSource) settingsProvider.get();

        // Nothing is cached, so every get returns a separate instance.
        return new WebViewChromeClient(context, config, storage, clock, settings);
    }
}
