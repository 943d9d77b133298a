/*
 * Assembles a new SignalGenerator on each get() from values drawn from the injected providers plus
 * the global background executor, passing them in the constructor's positional order.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

import java.util.concurrent.ScheduledExecutorService;

public final class SignalGeneratorFactory implements Supplier {
  private final Provider appInfoProvider; 
  private final Provider contextProvider;
  private final Provider executorProvider;
  private final Provider clockProvider;
  private final Provider storageProvider; 
  private final Provider schedulerProvider;
  private final Provider settingsProvider;
  private final Provider webViewProvider; 
  private final Provider adInfoProvider;

  public SignalGeneratorFactory(Provider appInfoProvider, Provider contextProvider, Provider executorProvider, Provider clockProvider, Provider storageProvider, Provider schedulerProvider, Provider settingsProvider, Provider webViewProvider, Provider adInfoProvider) {
    this.appInfoProvider = appInfoProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.clockProvider = clockProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
    this.settingsProvider = settingsProvider;
    this.webViewProvider = webViewProvider;
    this.adInfoProvider = adInfoProvider;
  }

  @Override
  public final Object get() {
    // Each provider's value is cast to the type the generator expects; a provider yielding another
    // type fails here with ClassCastException.
    AdRequestSource appInfo = (AdRequestSource) appInfoProvider.get();
    // Context and ad configuration are read through accessors on the provider objects themselves
    // rather than through get(), so those providers must implement ContextSource and
    // AdConfigHolder.
    Context context = ((ContextSource) contextProvider).getContext();
    ExecutorSource executor = (ExecutorSource) executorProvider.get();
    ClockSource3 clock = (ClockSource3) clockProvider.get();
    // The background executor comes from AdsGlobals rather than a provider, and is checked before
    // use.
    AsyncExecutor backgroundExecutor = AdsGlobals.backgroundExecutor;
    ProviderChecks.requireNonNull(backgroundExecutor);
    ScheduledExecutorService scheduler = (ScheduledExecutorService) schedulerProvider.get();
    SettingsSource settings = (SettingsSource) settingsProvider.get();
    AdCallbackHolder webView = (AdCallbackHolder) webViewProvider.get();
    zzcag adInfo = ((AdConfigHolder) adInfoProvider).getConfig();
    return new SignalGenerator(appInfo, context, executor, clock, backgroundExecutor, scheduler, settings, webView, adInfo);
  }
}
