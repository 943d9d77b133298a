/*
 * Starts rewarded ad loads through the shared ad storage. b checks the ad unit and refuses to
 * start while an earlier load future is still running. It then sets up optional trackers, fills
 * the request info with the unit, a zzq.z size and the request, and asks storage to load with
 * buildAdConfig as the config factory. A z68 callback is attached to the resulting future together
 * with the executor. The static accessors expose private state to other code in the package.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbvk;

import java.util.concurrent.Executor;

public final class RewardedAdLoader implements aq7 {
  private final Context context;
  private final Executor executor;
  private final tx5 config;
  private final o48 adStorage;
  private final s68 ccdHandler;
  private final l88 adRequestInfo;
  private final f88 loaderFactory;
  private final re8 requestBuilder;
  private qi1 pendingFuture;

  public RewardedAdLoader(Context context, Executor executor, tx5 config, o48 storage,
      s68 ccdHandler, l88 adRequestInfo, f88 loaderFactory) {
    this.context = context;
    this.executor = executor;
    this.config = config;
    this.adStorage = storage;
    this.ccdHandler = ccdHandler;
    this.adRequestInfo = adRequestInfo;
    this.loaderFactory = loaderFactory;
    // Built once from config and reused for every load.
    this.requestBuilder = config.D();
  }

  static pz6 createAdConfig(RewardedAdLoader loader, m48 params) {
    return loader.buildAdConfig(params);
  }

  static o48 getAdStorage(RewardedAdLoader loader) {
    return loader.adStorage;
  }

  static s68 getCcdHandler(RewardedAdLoader loader) {
    return loader.ccdHandler;
  }

  static re8 getRequestBuilder(RewardedAdLoader loader) {
    return loader.requestBuilder;
  }

  static Executor getExecutor(RewardedAdLoader loader) {
    return loader.executor;
  }

  /**
   * Takes the config from config.n() and adds a je6-built part holding the context, the request
   * context from the b78 params and the loader factory, then an am6-built part with no settings.
   */
  private final pz6 buildAdConfig(m48 params) {
    b78 adParams = (b78) params;
    pz6 adConfig = config.n();
    je6 proxyBuilder = new je6();
    proxyBuilder.e(context);
    proxyBuilder.i(adParams.a);
    proxyBuilder.h(loaderFactory);
    adConfig.b(proxyBuilder.j());
    am6 listenerBuilder = new am6();
    adConfig.a(listenerBuilder.q());
    return adConfig;
  }

  @Override
  public final boolean a() {
    throw null;
  }

  @Override
  public final boolean b(zzl request, String adUnitId, yp7 params, zp7 listener) {
    zzbvk adRequestWrapper = new zzbvk(request, adUnitId);
    String adUnit = adRequestWrapper.p;
    // A null unit fails early: r98.d(6, ...) is sent to the handler on the executor, false is
    // returned and no load starts.
    if (adUnit == null) {
      jp5.d("Ad unit ID should not be null for rewarded video ad.");
      executor.execute(() -> ccdHandler.e0(r98.d(6, null, null)));
      return false;
    }

    qi1 pending = this.pendingFuture;
    // Only one load runs at a time; while the previous future is unfinished, the call returns
    // false and reports nothing.
    if (pending != null && !pending.isDone()) {
      return false;
    }
    o48 storage = adStorage;

    oe8 adRequestTracker = null;
    // The tracker is created only when the l05.c flag is on and storage.i() is non-null; otherwise
    // null is handed to the callback.
    if ((Boolean) l05.c.e() && storage.i() != null) {
      adRequestTracker = ((qz6) storage.i()).f();
      adRequestTracker.h(5);
      adRequestTracker.b(adRequestWrapper.o.D);
    }

    k98.a(context, adRequestWrapper.o.t);
    hy4 flag = py4.z8;
    if ((Boolean) sx4.c().b(flag)
        && adRequestWrapper.o.t) {
      config.p().n(true);
    }

    l88 requestInfo = adRequestInfo;
    requestInfo.J(adRequestWrapper.p);
    requestInfo.I(zzq.z());
    requestInfo.e(adRequestWrapper.o);
    p88 requestContext = requestInfo.g();
    de8 tracker = ce8.b(context, ne8.f(requestContext), 5, adRequestWrapper.o);
    b78 innerParams = new b78(null);
    innerParams.a = requestContext;
    // buildAdConfig is passed as the factory that storage uses with the p48-wrapped params.
    pending = storage.a(new p48(innerParams, null), this::buildAdConfig, null);
    // Kept so the next call to b can tell whether this load is still running.
    this.pendingFuture = pending;

    // The callback gets this loader, the listener, both trackers and the inner params built above.
    z68 callback = new z68(this, listener, adRequestTracker, tracker, innerParams);

    vu8.r(pending, callback, executor);
    return true;
  }

  final void reportErrorCode(int code) {
    adRequestInfo.F().a(code);
  }
}
