/*
 * Turns a request into an async result. It loads the request through the delegate source, then
 * maps the loaded value on the executor with a ResponseTransformer built from the same request.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbun;

import java.util.concurrent.Executor;

public final class DelegatingConverter implements Converter2 {
    private final RequestSource delegate;
    private final Executor executor;

    public DelegatingConverter(Executor executor, RequestSource requestSource) {
        this.executor = executor;
        this.delegate = requestSource;
    }

    @Override
    public final AsyncResult apply(Object obj) {
        zzbun request = (zzbun) obj;
        return FutureUtils.transform(this.delegate.load(request), new ResponseTransformer(request), this.executor);
    }
}
