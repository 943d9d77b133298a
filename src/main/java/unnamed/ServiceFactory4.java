/*
 * Builds a new AdService on each get. It takes a context from one provider, version info from a
 * second, a component factory from a third, and the shared background executor.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

public final class ServiceFactory4 implements Supplier
{
    private final Provider contextProvider;
    private final Provider requestProvider;
    private final Provider sessionProvider;
    private final Provider extraProvider;
    
    public ServiceFactory4(final Provider contextProvider, final Provider requestProvider, final Provider sessionProvider, final Provider extraProvider) {
        super();
        this.contextProvider = contextProvider;
        this.requestProvider = requestProvider;
        this.sessionProvider = sessionProvider;
        this.extraProvider = extraProvider;
    }
    
    @Override
    public final Object get() {
        final Context context = (Context)this.contextProvider.get();
        // This provider is not asked for a value. It is cast to AdConfigHolder and read directly,
        // so it has to be one, or a ClassCastException follows.
        final zzcag versionInfo = ((AdConfigHolder)this.requestProvider).getVersionInfo();
        final ComponentFactory2 factory = (ComponentFactory2)this.sessionProvider.get();
        final BackgroundExecutor executor = AdsGlobals.EXECUTOR;
        // The shared executor is checked for null before the service is built.
        NullChecks.checkNotNull(executor);
        return new AdService(context, versionInfo, factory, executor);
    }
}
