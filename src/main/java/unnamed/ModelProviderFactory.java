/*
 * Builds a new ModelProvider on each create call, reading the context, the loader and the settings
 * from their three value sources in that order.
 */
package unnamed;

public final class ModelProviderFactory implements ComponentFactory {
  private final ValueSource mContextProvider;
  private final ValueSource mLoaderProvider;
  private final ValueSource mSettingsProvider;

  public ModelProviderFactory(ValueSource contextProvider, ValueSource loaderProvider, ValueSource settingsProvider) {
    this.mContextProvider = contextProvider;
    this.mLoaderProvider = loaderProvider;
    this.mSettingsProvider = settingsProvider;
  }

  @Override
  public final Object create() {
    AppContext appContext = (AppContext)this.mContextProvider.get();
    // The loader source is cast to ModelLoaderSource for its typed get, so any other kind of
    // ValueSource throws ClassCastException here.
    ModelLoader modelLoader = ((ModelLoaderSource)this.mLoaderProvider).get();
    Settings settings = (Settings)this.mSettingsProvider.get();
    return new ModelProvider(appContext, modelLoader, settings);
  }
}
