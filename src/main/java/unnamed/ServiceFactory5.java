/*
 * Builds a fresh AppService on every create call from the current values of three injected
 * providers.
 */
package unnamed;

import android.app.Application;

public final class ServiceFactory5 implements ServiceFactory {
    private final ValueProvider applicationProvider;
    private final ValueProvider storeProvider;
    private final ValueProvider prefsProvider;

    public ServiceFactory5(ValueProvider applicationProvider, ValueProvider storeProvider, ValueProvider prefsProvider) {
        this.applicationProvider = applicationProvider;
        this.storeProvider = storeProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public final AppService create() {
        Application app = (Application) applicationProvider.get();
        // Unlike the other two, this provider itself is cast to StoreProvider, so any other
        // provider type throws ClassCastException here.
        Store store = ((StoreProvider) storeProvider).get();
        Prefs prefs = (Prefs) prefsProvider.get();

        return new AppService(app, store, prefs);
    }
}
