/*
 * Builds a fresh AdRequestClient on every get call by pulling each of its eight dependencies from
 * the injected providers at that moment, so nothing is cached between calls. Each provider result
 * is cast to the type the client constructor expects.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

public final class AdRequestFactory implements Supplier {
   private final Provider configProvider;
   private final Provider contextProvider;
   private final Provider nameProvider;
   private final Provider optionsProvider;
   private final Provider handlerProvider;
   private final Provider versionInfoProvider;
   private final Provider clockProvider;
   private final Provider storageProvider;

   /**
    * Parameter order differs from field order: the name provider comes first, then config and
    * context.
    */
   public AdRequestFactory(Provider nameProvider, Provider configProvider, Provider contextProvider, Provider optionsProvider, Provider handlerProvider, Provider versionInfoProvider, Provider clockProvider, Provider storageProvider) {
      this.nameProvider = nameProvider;
      this.configProvider = configProvider;
      this.contextProvider = contextProvider;
      this.optionsProvider = optionsProvider;
      this.handlerProvider = handlerProvider;
      this.versionInfoProvider = versionInfoProvider;
      this.clockProvider = clockProvider;
      this.storageProvider = storageProvider;
   }

   @Override
   public final Object get() {
      // A provider that returns another type fails at its cast with a ClassCastException.
      String name = (String)this.nameProvider.get();
      RequestConfig config = (RequestConfig)this.configProvider.get();
      Context context = (Context)this.contextProvider.get();
      NetworkConfig options = (NetworkConfig)this.optionsProvider.get();
      StringPair handler = (StringPair)this.handlerProvider.get();
      // Unlike the others, this provider is cast to AdConfigHolder and read through getConfig
      // rather than get.
      zzcag versionInfo = ((AdConfigHolder)this.versionInfoProvider).getConfig();
      ExecutorSource clock = (ExecutorSource)this.clockProvider.get();
      Clock storage = (Clock)this.storageProvider.get();
      AdRequestClient requestClient = new AdRequestClient(name, config, context, options, handler, versionInfo, clock, storage);
      return requestClient;
   }
}
