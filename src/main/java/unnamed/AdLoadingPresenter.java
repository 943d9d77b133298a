/*
 * Loads an HTML ad into a newly built ad view and returns a future of the assembled ad components.
 * canLoad checks that the config carries HTML. load then works on the executor: it builds the view
 * and its container, has the ad factory assemble components, and starts the HTML load. Completion
 * listeners finish the view and apply the stored options, and the load future is then mapped to an
 * AdComponentResult.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzq;

import java.util.concurrent.Executor;

public final class AdLoadingPresenter implements AdLoader {
  private final Context context;
  private final AdFactory adFactory;
  private final Executor executor;
  private final ViewFactory viewFactory;
  private final AdConfigSource adConfig;
  private final RequestMapper requestMapper;

  public AdLoadingPresenter(
      AdFactory adFactory,
      Context context,
      Executor executor,
      ViewFactory viewFactory,
      AdConfigSource adConfig,
      RequestMapper requestMapper) {
    this.context = context;
    this.adFactory = adFactory;
    this.executor = executor;
    this.viewFactory = viewFactory;
    this.adConfig = adConfig;
    this.requestMapper = requestMapper;
  }

  /**
   * True only when the config has event parameters with non-null HTML. load reads
   * eventParams.baseUrl and html without checking them, so it relies on this having returned true.
   */
  @Override
  public boolean canLoad(AdRequest adRequest, AdConfig2 lexemes) {
    AdEventParams touchGestureMetadata = lexemes.eventParams;
    return (touchGestureMetadata != null) && (touchGestureMetadata.html != null);
  }

  @Override
  public Filterable load(AdRequest adRequest, AdConfig2 lexemes) {
    // Chaining off an already completed null future runs the whole build inside the lambda on
    // executor, not on the caller's thread.
    return FutureUtils.transformAsync(
        FutureUtils.immediate(null),
        (unused) -> {
          zzq adSize = AdSizeUtils.createAdSize(context, lexemes.adSizes);
          AdView adView =
              viewFactory.createView(adSize, lexemes, adRequest.params.config);
          adView.setExtras(lexemes.extras);
          FrameLayout container;
          // The alternate container is used only when both the global ALTERNATE_CONTAINER flag and
          // the config's useAlternateContainer are set. Otherwise an AdContainer is built with
          // options mapped from the config.
          if (((Boolean) AdSettings.getInstance().get(AdFlags.ALTERNATE_CONTAINER))
              && (lexemes.useAlternateContainer)) {
            container = ContainerFactory.create(context, (View) adView, lexemes);
          } else {
            container =
                new AdContainer(
                    context, (View) adView, (ContainerOptions) requestMapper.apply(lexemes));
          }
          AdLoadParams adFactoryInput =
              new AdLoadParams(adRequest, lexemes, null);
          // The controller is passed as a supplier, so it is read from the view when requested
          // rather than now.
          AdViewParams adFactoryInfra =
              new AdViewParams(
                  container,
                  adView,
                  () -> adView.getController(),
                  AdSizeUtils.toSizeInfo(adSize));
          final AdComponent adComponents = adFactory.create(adFactoryInput, adFactoryInfra);
          adComponents.events().bind(adView, false, null);
          LoadListenerRegistry resultYielder =
              adComponents.listeners();
          resultYielder.addListener(new AdViewLoadListener(adView), BackgroundExecutors.DEFAULT);
          adComponents.events();
          AdEventParams adConfigSize = lexemes.eventParams;
          final Filterable b =
              AdViewLoader.loadHtml(
                  adView,
                  adConfigSize.baseUrl,
                  adConfigSize.html);
          // onLoaded runs only when notifyOnLoad is set. The second listener always finishes
          // loading, but it applies adConfig.options only when both the options and the view's
          // controller are non-null.
          if (lexemes.notifyOnLoad) {
            b.addListener(() -> adView.onLoaded(), executor);
          }
          b.addListener(
              () -> {
                adView.finishLoading();
                AdViewController r = adView.getController();
                zzfl enable = adConfig.options;
                if ((enable != null) && (r != null)) {
                  r.applyOptions(enable);
                }
              },
              executor);
          return FutureUtils.transform(
              b, new AdComponentResult(adComponents), BackgroundExecutors.DEFAULT);
        },
        executor);
  }
}
