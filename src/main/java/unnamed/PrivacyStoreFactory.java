/*
 * Assembles a new PrivacyStore on every get. The settings come from the static SettingsHolder and
 * must be set, or checkNotNull fails. Config data, ad info and the session manager are pulled from
 * three of the providers, each cast to the source type it must implement, so a provider of any
 * other type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

public final class PrivacyStoreFactory implements Supplier {
    private final Provider appProvider;
    private final Provider sourceProvider;
    private final Provider adConfigProvider;
    private final Provider sessionProvider;

    public PrivacyStoreFactory(Provider appProvider, Provider sourceProvider, Provider adConfigProvider, Provider sessionProvider) {
        this.appProvider = appProvider;
        this.sourceProvider = sourceProvider;
        this.adConfigProvider = adConfigProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public final Object get() {
        AudioSettings settings = SettingsHolder.settings;
        AppConstants.checkNotNull(settings);
        ConfigData configData = ((ConfigDataSource) sourceProvider).getConfigData();
        zzcag adInfo = ((AdInfoSource) adConfigProvider).getAdInfo();
        SessionManager sessionManager = ((AdSessionProvider) sessionProvider).getSessionManager();
        return new PrivacyStore(settings, configData, adInfo, sessionManager);
    }
}
