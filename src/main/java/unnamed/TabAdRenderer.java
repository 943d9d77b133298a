/*
 * Ad renderer that opens the URL carried under "tab_url" in the request extras in a browser custom
 * tab. canHandle accepts a request only when the context is an Activity, custom tabs are supported
 * and the URL is non-empty. resolve builds the custom-tab intent on the executor and wraps it in
 * an overlay info parcel. It then creates a request handle through the factory, publishes the
 * overlay to that handle's observable, records the render with the tracker and completes with the
 * handle's dispatcher.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzc;
import com.google.android.gms.internal.ads.zzcag;

import java.util.concurrent.Executor;

public final class TabAdRenderer implements MediaRequestHandler {
    private final Context context;
    private final ComponentFactory2 requestFactory;
    private final Executor executor;
    private final RenderTracker tracker;

    public TabAdRenderer(Context context, Executor executor, ComponentFactory2 requestFactory, RenderTracker tracker) {
        this.context = context;
        this.requestFactory = requestFactory;
        this.executor = executor;
        this.tracker = tracker;
    }

    private static String getTabUrl(ResolveOptions resolveOptions) {
      try {
        // Any exception, for example from null options or extras, yields null instead of
        // propagating, which makes canHandle return false.
        return resolveOptions.extras.getString("tab_url");
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public final boolean canHandle(ResultPair contentInfo, ResolveOptions options) {
        return (context instanceof Activity) && BrowserSupport.isCustomTabsSupported(context) && !TextUtils.isEmpty(getTabUrl(options));
    }

    @Override
    public final PendingFuture resolve(
        ResultPair contentInfo, ResolveOptions options) {
      Uri uri;
      String tabUrl = getTabUrl(options);
      if (tabUrl != null) {
        // The URL is parsed on the caller's thread; a missing URL leaves the Uri null.
        uri = Uri.parse(tabUrl);
      } else {
        uri = null;
      }
        // Chaining off an already-completed future moves the remaining work onto executor.
        return FutureUtils.transformAsync(FutureUtils.immediateFuture(null), (unused) -> {
              try {
                BrowserTabIntent customTabsIntent = new BrowserTabIntent.Builder().build();
                customTabsIntent.intent.setData(uri);
                zzc overlayInfoParcel = new zzc(customTabsIntent.intent, null);
                // The observable is created first so the overlay listener can receive it. It is
                // filled only afterwards, because the overlay needs the handle's connection pool.
                Observable2 presentationEventsObservable = new Observable2();
                BaseRequestHandler requestHandle =
                    requestFactory.createHandle(new RequestContext(contentInfo, options, null), new ClientFactory(new OverlayListener(presentationEventsObservable), null));
                presentationEventsObservable.set(new AdOverlayInfoParcel(overlayInfoParcel, null,
                    requestHandle.getConnectionPool(), null,
                    new zzcag(0, 0, false, false, false), null, null));
                tracker.track();
                return FutureUtils.immediateFuture(requestHandle.getDispatcher());
              } catch (Throwable e) {
                // The error is logged and rethrown, so the returned future fails with it.
                AdsLogger.logErrorWithThrowable("Error in CustomTabsAdRenderer", e);
                throw e;
              }
            },
            executor);
    }
}
