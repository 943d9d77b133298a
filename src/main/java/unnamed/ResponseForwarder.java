/*
 * Turns each ad event into a new request and delivers it to the sink; the event itself is ignored,
 * and the factory gets the stored context, a null second argument and the session config captured
 * at construction.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class ResponseForwarder implements AdEventListener {
    private final RequestContext requestContext;
    private final ResponseSink responseSink;
    private final RequestFactory requestFactory;
    private final AdConfig adConfig;

    public ResponseForwarder(RequestContext requestContext, ResponseSink responseSink, RequestFactory requestFactory) {
        this.requestContext = requestContext;
        this.responseSink = responseSink;
        this.requestFactory = requestFactory;
        adConfig = requestContext.session.config;
    }

    @Override
    public final void onAdEvent(zze event) {
        responseSink.deliver(requestFactory.create(requestContext, null, adConfig.config));
    }
}
