/*
 * Builds an AdBundle on demand from the shared ad executor and five injected providers: config,
 * storage, network client, context and ad config. Each get call reads every provider again and
 * returns a new bundle.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

public final class ProxyFactory implements InstanceFactory {

    private final InstanceProvider configProvider;
    private final InstanceProvider storageProvider;
    private final InstanceProvider networkProvider;
    private final InstanceProvider contextProvider;
    private final InstanceProvider adConfigProvider;
    private final InstanceProvider schedulerProvider;

    /**
     * The scheduler provider comes first in the parameter list, ahead of the five providers that
     * get reads.
     */
    public ProxyFactory(InstanceProvider schedulerProvider, InstanceProvider configProvider, InstanceProvider storageProvider, InstanceProvider networkProvider, InstanceProvider contextProvider, InstanceProvider adConfigProvider) {
        
        this.schedulerProvider = schedulerProvider;
        this.configProvider = configProvider;
        this.storageProvider = storageProvider;
        this.networkProvider = networkProvider;
        this.contextProvider = contextProvider;
        this.adConfigProvider = adConfigProvider;
    }

    @Override
    public final AdBundle get() {

        ExecutorPool executor = AdsGlobals.executor;

        // The global executor is checked first, before any provider is touched.
        ValueChecks.ensureNonNull(executor);

        // Each provider is cast to the subtype that exposes its value; a provider of another type
        // fails here with ClassCastException.
        ConfigData2 configData = ((ConfigSource)configProvider).get();
        StorageHandle storage = Providers2.toHandle(storageProvider);
        NetworkClient client = ((NetworkClient) networkProvider.get());
        Context context = ((ContextSource)contextProvider).getContext();
        zzcag adConfig = ((AdConfigHolder)adConfigProvider).getAdConfig();

        return new AdBundle(executor, configData, storage, client, context, adConfig);
    }
}
