/*
 * Connects an RTB adapter to the app-open ad flow in two phases. loadRtbAd passes the request
 * config, bid response, bid data and callbacks to the adapter, and turns a RemoteException into a
 * LoadException. loadAd then builds the media components through the factory, stores their
 * response on a new RtbAd, reports the loaded ad to the callback and returns the renderers.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class AppOpenRtbLoader implements AdLoader {

    private final Context context;

    private final AdLoaderFactory adLoader;

    AppOpenRtbLoader(final Context context, final AdLoaderFactory factory) {
        this.context = context;
        this.adLoader = factory;
    }

    @Override
    public final Object loadAd(ResultPair forwardFuture, ResolveOptions motionEvent, RtbParams rtbParams) {
        // The adapter and callback inside rtbParams are cast, so a value of another type throws
        // ClassCastException.
        final RtbAd rtbAd = new RtbAd(motionEvent, (RtbAdapter) rtbParams.adapter, AdFormat.APP_OPEN_AD);
        final MediaComponents components = this.adLoader.create(new RequestContext(forwardFuture, motionEvent, rtbParams.extras), new AdCallbacks(rtbAd, null), new AdFormatHolder(motionEvent.holderValue));
        // The response exists only after the factory has built the components, so it is stored on
        // the RtbAd after create.
        rtbAd.setResponse(components.getResponse());
        ((AdCallback) rtbParams.callback).onAdLoaded(components.getLoadedAd());
        return components.getRenderers();
    }

    @Override
    public final void loadRtbAd(ResultPair forwardFuture, ResolveOptions motionEvent, RtbParams rtbParams) throws LoadException {
        try {
            ((RtbAdapter) rtbParams.adapter).setRequestConfig(motionEvent.requestConfig);
            ((RtbAdapter) rtbParams.adapter).loadRtbAd(motionEvent.rtbResponse, motionEvent.rtbData.toString(), forwardFuture.first.requestInfo.request, ActivityNames.wrap(this.context), new RtbCallback(rtbParams, null), (ErrorSink) rtbParams.callback);
        } catch (RemoteException exception) {
            // The exception is logged and then rethrown as LoadException, so callers handle a
            // single checked failure type.
            AppLogger.error("Remote exception loading an app open RTB ad", exception);
            throw new LoadException(exception);
        }
    }
}
