/*
 * Builds a new SignalGenerator on each get call from the injected providers and the shared default
 * TaskExecutor. Most dependencies are fetched through get, but the context and native ad providers
 * are cast to concrete types and read through their own methods, so they must be a
 * ContextProvider2 and a NativeAdSource, or the casts throw ClassCastException. No instance is
 * cached: each call fetches fresh values from every provider it uses.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

import java.util.concurrent.ScheduledExecutorService;

public final class SignalGeneratorProvider implements AdTypeSupplier
{
    private final Provider txProvider;
    private final Provider contextProvider;
    private final Provider trackerProvider;
    private final Provider configProvider;
    private final Provider extraProvider;
    private final Provider serviceProvider;
    private final Provider signalProvider;
    private final Provider metadataProvider;
    private final Provider nativeAdProvider;

    public SignalGeneratorProvider(Provider txProvider, Provider contextProvider, Provider trackerProvider, Provider configProvider, Provider extraProvider, Provider serviceProvider, Provider signalProvider, Provider metadataProvider, Provider nativeAdProvider) {
        this.txProvider = txProvider;
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
        this.configProvider = configProvider;
        this.extraProvider = extraProvider;
        this.serviceProvider = serviceProvider;
        this.signalProvider = signalProvider;
        this.metadataProvider = metadataProvider;
        this.nativeAdProvider = nativeAdProvider;
    }

    @Override // unnamed.AdTypeSupplier
    public final Object get() {
        TxManager txManagerHelper = (TxManager) this.txProvider.get();
        // The context comes from getContext, not from get, which is why this provider needs the
        // concrete type.
        Context context = ((ContextProvider2) this.contextProvider).getContext();
        LaunchTracker launchTracker = (LaunchTracker) this.trackerProvider.get();
        ConfigSource configSource = (ConfigSource) this.configProvider.get();
        // The executor comes from a static registry, not from a provider, and is passed through
        // checkNotNull before use.
        TaskExecutor taskExecutor =  ExecutorRegistry.defaultExecutor;
        EnumRegistry.checkNotNull(taskExecutor);
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService)  this.serviceProvider.get();

        SignalSettings signalSettings = (SignalSettings)  this.signalProvider.get();
        AdMetadata adMetadata = (AdMetadata)  this.metadataProvider.get();
        // The version info comes from the native ad source's config.
        zzcag versionInfo = ((NativeAdSource)  this.nativeAdProvider).getConfig();
        return new SignalGenerator(txManagerHelper, context, launchTracker, configSource, taskExecutor, scheduledExecutorService, signalSettings, adMetadata, versionInfo);
    }
}
