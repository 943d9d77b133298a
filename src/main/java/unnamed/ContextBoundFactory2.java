/*
 * Dependency-injection factory that builds an ApiClient from a Context, a settings store, a
 * network client and storage info, each taken from its own provider. get asks all four providers
 * for a value in parameter order on every call and passes the values to provideApiClient.
 * provideApiClient delegates to NetworkModule.createApiClient, so this factory adds no caching of
 * its own.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundFactory2 implements Factory<ApiClient> {
  private final InstanceProvider<Context> contextProvider;

  private final InstanceProvider<SettingsStore> settingsProvider;

  private final InstanceProvider<NetworkClient> networkProvider;

  private final InstanceProvider<StorageInfo> storageProvider;

  public ContextBoundFactory2(
      InstanceProvider<Context> contextProvider,
      InstanceProvider<SettingsStore> settingsProvider,
      InstanceProvider<NetworkClient> networkProvider,
      InstanceProvider<StorageInfo> storageProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.networkProvider = networkProvider;
    this.storageProvider = storageProvider;
  }

  /**
   * Static creation hook equivalent to calling the constructor with the same four providers.
   */
  public static ContextBoundFactory2 create(
      InstanceProvider<Context> contextProvider,
      InstanceProvider<SettingsStore> settingsProvider,
      InstanceProvider<NetworkClient> networkProvider,
      InstanceProvider<StorageInfo> storageProvider) {
    return new ContextBoundFactory2(
        contextProvider, settingsProvider, networkProvider, storageProvider);
  }

  public static ApiClient provideApiClient(
      Context context,
      SettingsStore settingsStore,
      NetworkClient networkClient,
      StorageInfo storageInfo) {
    // A null from createApiClient fails here with a NullPointerException carrying this message
    // instead of being returned, so callers of get can rely on a non-null client.
    return Preconditions.checkNotNull(
        NetworkModule.createApiClient(
            context, settingsStore, networkClient, storageInfo),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ApiClient get() {
    return provideApiClient(
        contextProvider.get(),
        settingsProvider.get(),
        networkProvider.get(),
        storageProvider.get());
  }
}
