/*
 * Builds a small dependency graph whose end product is the ScreenNavigator that getNavigator
 * returns. Providers from the app component and the data module feed a store factory, a loader, a
 * handler and finally the navigator factory, each taking earlier providers as arguments.
 */
package unnamed;

final class ComponentImpl implements NavigatorComponent {
    private final ComponentImpl self = this;
    private final AppComponent appComponent;
    private final ValueProvider provider1;
    private final ValueProvider provider2;
    private final ValueProvider provider3;
    private final ValueProvider provider4;
    private final ValueProvider provider5;

    ComponentImpl(AppComponent appComponent, DataModule dataModule, ServiceModule serviceModule) {
        this.appComponent = appComponent;
        // provider1 is handed to the loader, the handler and the navigator factory, so all three
        // draw the store from this one wrapped provider.
        this.provider1 = CachedProvider.wrap(new StoreFactory(AppComponent.baseProvider(appComponent)));
        this.provider2 = ConstantProvider.of(dataModule);
        this.provider3 = new DelegateProvider();
        ValueProvider baseProvider = AppComponent.baseProvider(appComponent);
        SharedFactory sharedFactory = SharedFactories.instance();
        DefaultFactory defaultFactory = DefaultFactories.instance();
        ValueProvider stateProvider = AppComponent.stateProvider(appComponent);
        ValueProvider settingsProvider = AppComponent.settingsProvider(appComponent);
        ValueProvider sharedProvider = AppComponent.sharedProvider(appComponent);
        this.provider4 = new LoaderFactory(baseProvider, provider1, sharedFactory, defaultFactory, stateProvider, settingsProvider, provider3, sharedProvider);
        SharedFactory handlerSharedFactory = SharedFactories.instance();
        this.provider5 = new HandlerFactory(provider1, handlerSharedFactory, provider4);
        // provider3 is created first and filled in last, as the loader depends on it
        DelegateProvider.setDelegate(provider3, CachedProvider.wrap(new ScreenNavigatorFactory(AppComponent.baseProvider(appComponent), AppComponent.sourceProvider(appComponent), provider1, AppComponent.sharedProvider(appComponent), this.provider2, provider5)));
    }

    @Override
    public final ScreenNavigator getNavigator() {
        // Reads through provider3, so it depends on the delegate set at the end of the
        // constructor; the cast assumes the navigator factory yields a ScreenNavigator.
        return (ScreenNavigator) provider3.get();
    }
}
