/*
 * Connects a mediation adapter's native ad output to the ad loading flow. requestAd passes the
 * adapter the context, the ad request, the server parameters as a string, the adapter config as
 * JSON, the listener, and the ad unit id and formats from the pair's config. buildAd picks the
 * adapter's mapper that matches an allowed format and wraps it in MappedNativeAd. It then builds a
 * dispatcher through adLoader, sets that dispatcher's adapter listener on the bundle's listener,
 * and forwards its events back to the adapter on the stored executor.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzl;

import java.util.concurrent.Executor;

public final class NativeAdRendererFactory implements NativeAdapterLoader {
   private final Context context;
   private final AbstractComponentFactory adLoader;
   private final Executor executor;

   public NativeAdRendererFactory(Context context, AbstractComponentFactory adLoader, Executor executor) {
      this.context = context;
      this.adLoader = adLoader;
      this.executor = executor;
   }

   /**
    * Allowed formats are stored as strings, so the numeric format is converted before the contains
    * check.
    */
   private static final boolean isFormatAllowed(ResultPair thatPair, int format) {
      return thatPair.first.config.formats.contains(Integer.toString(format));
   }

   @Override
   public final Object buildAd(ResultPair thatPair, ResolveOptions options, AdapterBundle c) throws AdLoadException, AdapterException {
      AppNativeAdMapper appMapper = ((MediationAdapter)c.adapter).getAppNativeAdMapper();
      ContentNativeAdMapper contentMapper = ((MediationAdapter)c.adapter).getContentNativeAdMapper();
      NativeAdMapper nativeCustomTemplateAd = ((MediationAdapter)c.adapter).getNativeAdMapper();
      MappedNativeAd mapper;
      // Priority order: custom template mapper as format 6, app mapper as 6 then 2, content mapper
      // as 6 then 1. If none applies, AdLoadException with code 1 is thrown.
      if (nativeCustomTemplateAd != null && isFormatAllowed(thatPair, 6)) {
         mapper = MappedNativeAd.fromNativeAdMapper(nativeCustomTemplateAd);
      } else if (appMapper != null && isFormatAllowed(thatPair, 6)) {
         mapper = MappedNativeAd.fromAppMapperAsUnified(appMapper);
      } else if (appMapper != null && isFormatAllowed(thatPair, 2)) {
         mapper = MappedNativeAd.fromAppMapper(appMapper);
      } else if (contentMapper != null && isFormatAllowed(thatPair, 6)) {
         mapper = MappedNativeAd.fromContentMapperAsUnified(contentMapper);
      } else {
         if (contentMapper == null || !isFormatAllowed(thatPair, 1)) {
            throw new AdLoadException(1, "No native ad mappers");
         }

         mapper = MappedNativeAd.fromContentMapper(contentMapper);
      }

      // The chosen mapper's own format must also be in the allowed set, otherwise loading fails
      // with code 1.
      if (!thatPair.first.config.formats.contains(Integer.toString(mapper.getFormat()))) {
         throw new AdLoadException(1, "No corresponding native ad listener");
      } else {
         // The dispatcher gets the request context, the mapped ad and all three mappers, including
         // any that were null.
         BaseDispatcher nativeAdLoader = adLoader.createSecondInstance(new RequestContext(thatPair, options, c.adapterId), new MappedAdModule(mapper), new TripleValue(contentMapper, appMapper, nativeCustomTemplateAd));
         ((AdapterListenerHolder)c.listener).setAdapterListener(nativeAdLoader.getAdapterListener());
         nativeAdLoader.getEventSource().addListener(new AdapterEventForwarder((MediationAdapter)c.adapter), executor);
         return nativeAdLoader.getResult();
      }
   }

   @Override
   public final void requestAd(ResultPair videoAdAPair, ResolveOptions streamingAdRequest, AdapterBundle c) throws AdapterException {
      MediationAdapter adapter = (MediationAdapter)c.adapter;
      Context context = this.context;
      zzl adRequest = videoAdAPair.first.config.adRequest;
      String serverParameters = streamingAdRequest.serverParameters.toString();
      String adapterConfig = JsonUtils.toJsonString(streamingAdRequest.adapterConfig);
      ErrorSink listener = (ErrorSink)c.listener;
      ConfigData config = videoAdAPair.first.config;
      adapter.loadNativeAd(context, adRequest, serverParameters, adapterConfig, listener, config.adUnitId, config.formats);
   }
}
