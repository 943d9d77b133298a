/*
 * Opens a full-screen ad overlay. launchOverlay takes the request handler from the pending signals
 * result, marks the web view's overlay active and gathers volume and lock state into overlay
 * parameters. It then tells the callback the overlay opened and hands OverlayLauncher an
 * AdOverlayInfoParcel built from the stored ad response and settings.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.zzj;
import com.google.android.gms.internal.ads.zzcag;

final class OverlayLaunchTask implements OverlayTask {
  private final Context context;
  private final zzcag adConfig;
  private final PendingResult signalsProvider;
  private final ResolveOptions adResponse;
  private final AdWebView overlayController;
  private final ConfigData adSettings;
  private final boolean volumeAware;
  private final VolumeController volumeController;
  private final WebViewChromeClient overlayListener;
  
  OverlayLaunchTask(final Context context, final zzcag adConfig, final PendingResult signalsProvider, final ResolveOptions adResponse, final AdWebView overlayController, final ConfigData adSettings, final boolean volumeAware, final VolumeController volumeController, final WebViewChromeClient overlayListener) {
    this.context = context;
    this.adConfig = adConfig;
    this.signalsProvider = signalsProvider;
    this.adResponse = adResponse;
    this.overlayController = overlayController;
    this.adSettings = adSettings;
    this.volumeController = volumeController;
    this.volumeAware = volumeAware;
    this.overlayListener = overlayListener;
  }
  
  @Override
  public final void launchOverlay(final boolean immersive, final Context context, final OverlayCallback callback) {
    // The pending result is resolved before anything else, and its adapter becomes the overlay's
    // adapter.
    final BaseRequestHandler baseRequestHandler = (BaseRequestHandler) FutureUtils.getResult(this.signalsProvider);
    this.overlayController.setOverlayActive(true);
    // Without volumeAware these flags are false and the volume is 0.0; with it, all three values
    // come from volumeController.
    final boolean volumeEnabled = this.volumeAware && this.volumeController.isEnabled(false);
    ServiceRegistry.getDeviceUtils();
    // Lock state is read with the context given at construction, while the overlay is launched
    // with the context passed to this method.
    final boolean locked = CrashReporter.isLocked(this.context);
    final boolean muted = this.volumeAware && this.volumeController.isMuted();
    float volume;
    if (this.volumeAware) {
      volume = this.volumeController.getVolume();
    } else {
      volume = 0.0f;
    }
    final zzj overlayParams = new zzj(volumeEnabled, locked, muted, volume, -1, immersive, this.adResponse.customCloseAllowed, false);
    // The callback hears about the opening before the launch is requested and is also carried
    // inside the parcel.
    if (callback != null) {
      callback.onOverlayOpened();
    }
    ServiceRegistry.getOverlayUtils();
    final OverlayAdapter adapter = baseRequestHandler.getAdapter();
    final AdWebView overlayController = this.overlayController;
    final ResolveOptions adResponse = this.adResponse;
    final int orientation = adResponse.orientation;
    final zzcag adConfig = this.adConfig;
    final String baseUrl = adResponse.baseUrl;
    final ResponseIds responseIds = adResponse.responseIds;
    final String responseId = responseIds.responseId;
    final String requestId = responseIds.requestId;
    final String adUnitId = this.adSettings.adUnitId;
    WebViewChromeClient overlayListener;
    // The chrome-client listener is passed on only when the ad response enables it.
    if (adResponse.listenerEnabled) {
      overlayListener = this.overlayListener;
    } else {
      overlayListener = null;
    }
    OverlayLauncher.launch(context, new AdOverlayInfoParcel(null, adapter, null, overlayController, orientation, adConfig, baseUrl, overlayParams, responseId, requestId, adUnitId, callback, overlayListener), true);
  }
}
