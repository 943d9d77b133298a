/*
 * Builds a new AdService on each get(). The context, executor, settings store, event logger and
 * chrome client come from their providers' get(). The ad config and config data come from typed
 * getters on two providers cast to holder types. The timing tracker is built fresh here, so no two
 * services share one.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

import java.util.concurrent.Executor;

public final class ServiceFactory2 implements Supplier {

    private final Provider contextProvider;
    private final Provider adConfigProvider;
    private final Provider sourceProvider;
    private final Provider executorProvider;
    private final Provider settingsProvider;
    private final Provider eventLoggerProvider;
    private final Provider timeTrackerProvider;
    private final Provider chromeClientProvider;

    public ServiceFactory2(
            Provider contextProvider,
            Provider adConfigProvider,
            Provider sourceProvider,
            Provider executorProvider,
            Provider settingsProvider,
            Provider eventLoggerProvider,
            Provider timeTrackerProvider,
            Provider chromeClientProvider
            ) {
        this.contextProvider = contextProvider;
        this.adConfigProvider = adConfigProvider;
        this.sourceProvider = sourceProvider;
        this.executorProvider = executorProvider;
        this.settingsProvider = settingsProvider;
        this.eventLoggerProvider = eventLoggerProvider;
        this.timeTrackerProvider = timeTrackerProvider;
        this.chromeClientProvider = chromeClientProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        // These two providers must really be an AdConfigHolder and a SourceProvider, or the casts
        // throw ClassCastException.
        zzcag adConfig = ((AdConfigHolder) adConfigProvider).getAdConfig();
        ConfigData configData = ((SourceProvider) sourceProvider).getConfigData();
        Executor executor = (Executor) executorProvider.get();
        SettingsStore settingsStore = (SettingsStore) this.settingsProvider.get();
        EventLogger eventLogger = (EventLogger) this.eventLoggerProvider.get();
        // A new TimeTracker is built for each service rather than taken from a provider.
        TimeTracker timeTracker = new TimeTracker();
        WebViewChromeClient chromeClient = (WebViewChromeClient) chromeClientProvider.get();
        return new AdService(context, adConfig, configData, executor, settingsStore, eventLogger, timeTracker, chromeClient);
    }
}
