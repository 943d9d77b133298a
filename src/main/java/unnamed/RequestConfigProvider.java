/*
 * Supplies a RequestConfig built from seven dependencies. Each dependency comes from its own
 * Provider and is cast to the type that the RequestConfig constructor takes, in the constructor's
 * argument order.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class RequestConfigProvider implements Supplier {
  private final Provider contextProvider;
  private final Provider executorProvider;
  private final Provider clientProvider;
  private final Provider storeProvider;
  private final Provider settingsProvider;
  private final Provider registryProvider;
  private final Provider handlerProvider;

  /**
   * The providers are only stored here; none is asked for a value until get().
   */
  public RequestConfigProvider(
      Provider contextProvider,
      Provider executorProvider,
      Provider clientProvider,
      Provider storeProvider,
      Provider settingsProvider,
      Provider registryProvider,
      Provider handlerProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
    this.registryProvider = registryProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public final Object get() {
    // Every get() pulls each dependency again and builds a new RequestConfig.
    Context context = (Context) this.contextProvider.get();
    Executor executor = (Executor) this.executorProvider.get();
    // clientProvider must yield an AdRequestSource and handlerProvider a StringPair. A provider of
    // any other type fails with ClassCastException at its cast, while a null value passes the cast
    // and reaches RequestConfig as null.
    AdRequestSource adRequestSource = (AdRequestSource) this.clientProvider.get();
    // storeProvider must be a RequestStoreProvider; any other Provider fails with
    // ClassCastException here.
    RequestStore store =
        ((RequestStoreProvider)
                this.storeProvider)
            .get();
    NetworkConfig settings = (NetworkConfig) this.settingsProvider.get();
    RequestRegistry registry =
        (RequestRegistry) this.registryProvider.get();
    StringPair handler = (StringPair) this.handlerProvider.get();

    return new RequestConfig(context, executor, adRequestSource, store, settings, registry, handler);
  }
}
