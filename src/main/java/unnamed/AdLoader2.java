/*
 * Builds an HTML ad for a resolve request. It converts the requested sizes, creates an AdWebView,
 * wraps it in a container and asks the component factory for a ComponentHolder. It then binds the
 * web view and starts loading the HTML. canHandle accepts a request only when it carries HTML, and
 * resolve relies on that check because it reads htmlSource without testing it. When loading
 * completes, listeners on the executor mark the view loaded and apply the overlay options held in
 * the shared AdResponseHolder. The value returned is derived by ComponentResultFunction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzq;

import java.util.concurrent.Executor;

public final class AdLoader2 implements MediaRequestHandler {

    /**
     * Creates the ComponentHolder for each resolved ad, from the request context and the built
     * views.
     */
    private final AdComponentFactory loaderFactory;

    private final Context context;

    private final AdWebViewFactory adViewFactory;

    /**
     * Shared holder whose options field is read only after each HTML load completes, not when
     * resolve is called.
     */
    private final AdResponseHolder adResponseHolder;

    private final AdOverlayProvider adOverlayProvider;
    /**
     * Runs the build step and both load listeners.
     */
    private final Executor executor;

    public AdLoader2(
            AdComponentFactory loaderFactory,
            Context context,
            Executor executor,
            AdWebViewFactory adViewFactory,
            AdResponseHolder adResponseHolder,
            AdOverlayProvider adOverlayProvider) {
        this.context = context;
        this.loaderFactory = loaderFactory;
        this.executor = executor;
        this.adViewFactory = adViewFactory;
        this.adResponseHolder = adResponseHolder;
        this.adOverlayProvider = adOverlayProvider;
    }

    /**
     * Expects canHandle to have returned true for the same options, because htmlSource is
     * dereferenced without a null check.
     */
    @Override
    public final ListenableFuture resolve(ResultPair resultPair, ResolveOptions resolveOptions) {
        // The whole build runs as a transformAsync step on executor, chained off an
        // already-completed future, rather than directly inside resolve.
        return FutureUtils.transformAsync(
                FutureUtils.immediateFuture(null),
                unused -> {
                    // The web view and the size info handed to the components are both built from
                    // this one adSize, so they agree on the converted size.
                    zzq adSize = AdSizeConverter.createAdSize(this.context, resolveOptions.adSizes);

                        AdWebView adWebView =
                                adViewFactory.create(
                                        adSize, resolveOptions, resultPair.response.commonInfo);
                        adWebView.setConfig(resolveOptions.webViewConfig);
                        FrameLayout adContainer;
                        // A custom container is used only when the CUSTOM_CONTAINER_ENABLED config
                        // value is true and the request asks for one. In every other case an
                        // AdFrameLayout wraps the web view, using the overlay config that
                        // adOverlayProvider derives from the options.
                        if ((Boolean) ConfigManager.getInstance().get(ConfigKeys.CUSTOM_CONTAINER_ENABLED)
                                && resolveOptions.useCustomContainer) {
                            adContainer = CustomAdContainerFactory.create(context, (View) adWebView, resolveOptions);
                        } else {
                            OverlayConfig adOverlay = (OverlayConfig) adOverlayProvider.apply(resolveOptions);
                            adContainer = new AdFrameLayout(context, (View) adWebView, adOverlay);
                        }

                        // The overlay is passed as a supplier, so the components read the web
                        // view's current overlay each time they ask for it instead of its value at
                        // this point.
                        ComponentHolder componentHolder =
                                loaderFactory
                                        .create(
                                                new RequestContext(resultPair, resolveOptions, null),
                                                new AdViewComponents(
                                                        adContainer,
                                                        adWebView,
                                                        () -> adWebView.getOverlay(),
                                                        AdSizeConverter.createSizeInfo(adSize)))
                                ;
                        // The web view is bound and its listener registered before loading starts,
                        // so events raised during loading can reach the components.
                        componentHolder.getWebViewBinder().bind(adWebView, false, null);

                        // The WebViewListener's callbacks are delivered on the main executor, not
                        // on executor.
                        componentHolder.getListenerRegistry().addListener(new WebViewListener(adWebView), AdsGlobals.mainExecutor);
                        componentHolder.getWebViewBinder();

                        HtmlSource htmlSource = resolveOptions.htmlSource;
                        // Loading starts only after the container, the components, the binding and
                        // the listener are all in place.
                        ListenableFuture htmlLoadingFuture =
                                StorageData.loadHtml(adWebView, htmlSource.baseUrl, htmlSource.html);
                        // notifyLoaded is sent only when the request asks for it; onContentLoaded
                        // below is sent in every case.
                        if (resolveOptions.notifyWhenLoaded) {
                            htmlLoadingFuture.addListener(
                                    () -> {
                                        adWebView.notifyLoaded();
                                    },
                                    executor);
                        }

                        htmlLoadingFuture.addListener(
                                () -> {
                                    adWebView.onContentLoaded();
                                    AdOverlay overlay = adWebView.getOverlay();
                                    zzfl overlayInfo = adResponseHolder.options;
                                    // Overlay options are applied only when both the holder's
                                    // options and the view's overlay exist; if either is null the
                                    // step is skipped.
                                    if (overlayInfo != null && overlay != null) {
                                        overlay.applyOptions(overlayInfo);
                                    }
                                },
                                executor);

                        // The result is computed on the main executor from componentHolder once
                        // the HTML loading future completes.
                        return FutureUtils.transform(
                                htmlLoadingFuture, new ComponentResultFunction(componentHolder), AdsGlobals.mainExecutor);

                },
                executor);
    }

    /**
     * True only when the options carry an HtmlSource whose html is non-null; an empty html string
     * still counts.
     */
    @Override
    public final boolean canHandle(ResultPair resultPair, ResolveOptions resolveOptions) {
        HtmlSource htmlSource = resolveOptions.htmlSource;
        return htmlSource != null && htmlSource.html != null;
    }
}
