/*
 * Connects a mediation adapter to the ad request flow. report initializes the adapter with the
 * request's ad unit id and the response config as a string, with the holder's listener as its
 * error sink. open builds media components from the request, the response and the holder's
 * parameters, then subscribes the adapter to their events. It hands the controller to the holder's
 * listener and returns the renderers.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class AdSessionHandler implements AdapterSession {
    private final Context context;
    private final ComponentFactory factory;
    private final Executor executor;

    AdSessionHandler(Context context, ComponentFactory componentFactory, Executor executor) {
        this.context = context;
        this.factory = componentFactory;
        this.executor = executor;
    }

    @Override
    public final void report(RequestBundle requestBundle, ResponseInfo responseInfo, AdapterHolder holder) throws AdapterException {
        ((MediationAdapter) holder.adapter).initialize(this.context, requestBundle.first.params.adUnitId, responseInfo.config.toString(), (ErrorSink) holder.listener);
    }

    @Override
    public final Object open(RequestBundle requestBundle, ResponseInfo responseInfo, AdapterHolder holder) {
        MediaComponents components = this.factory.create(new RequestContext(requestBundle, responseInfo, holder.params), new ClientFactory(new SessionListener(holder), null), new AdFormatHolder(responseInfo.adFormat));
        // Adapter events are delivered on the injected executor, not on the thread that called
        // open.
        components.getEventSource().addListener(new AdapterEventListener((MediationAdapter) holder.adapter), this.executor);
        ((AdLoadCallback) holder.listener).onComponentsReady(components.getController());
        return components.getRenderers();
    }
}
