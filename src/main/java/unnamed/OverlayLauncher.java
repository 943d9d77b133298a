/*
 * Opens an ad overlay from values fixed at construction. showOverlay takes the loaded ad from the
 * finished future and marks the overlay controller active. It then builds the zzj options from the
 * volume state and settles the orientation. Finally it packs everything into an
 * AdOverlayInfoParcel handed to OverlayStarter.launch.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.zzj;
import com.google.android.gms.internal.ads.zzcag;

final class OverlayLauncher implements OverlayPresenter {

    private final zzcag adResponse;
    private final Filterable adFuture;
    private final AdConfig2 adConfig;
    private final OverlayController overlayController;
    private final AdInfo adInfo;
    private final boolean useVolumeControl;
    private final VolumeState volumeState;
    private final FrameworkSettings frameworkSettings;

    OverlayLauncher(
            zzcag zzcag,
            Filterable future,
            AdConfig2 adConfig,
            OverlayController overlayController,
            AdInfo adInfo,
            boolean useVolumeControl,
            VolumeState volumeState,
            FrameworkSettings frameworkSettings) {
        this.adResponse = zzcag;
        this.adFuture = future;
        this.adConfig = adConfig;
        this.overlayController = overlayController;
        this.adInfo = adInfo;
        this.useVolumeControl = useVolumeControl;
        this.volumeState = volumeState;
        this.frameworkSettings = frameworkSettings;
    }

    @Override
    public final void showOverlay(
            boolean initialMute,
            Context context,
            OverlayEvents data) {
        // The future's value is cast to LoadedAd, so a value of another type throws
        // ClassCastException here, before any state changes.
        LoadedAd ad = (LoadedAd) FutureValues.getDone(this.adFuture);
        // The controller is marked active before the overlay is built, and it is also passed into
        // the parcel as its controller.
        this.overlayController.setOverlayActive(true);

        // Without volume control, custom start is true, custom mute is false and the volume is 0.
        boolean customStart = useVolumeControl ? this.volumeState.isCustomStart(true) : true;
        boolean customMute = useVolumeControl ? this.volumeState.isCustomMute() : false;
        float volume = useVolumeControl ? this.volumeState.getVolume() : 0;

        zzj overlayInfo =
                new zzj(
                      customStart,
                        true,
                        customMute,
                        volume,
                        -1,
                        initialMute,
                        this.adConfig.overlayFlag,
                      false
                );

        // The optional events object is told before the context is prepared and the overlay
        // launched. It is also passed into the parcel, possibly as null.
        if (data != null) {
            data.onBeforeShow();
        }

        ContextProvider.prepare();
        // The overlay listener comes from the loaded ad, not from this launcher.
        AdOverlayListener adOverlayListener = ad.getOverlayListener();
        OverlayController controller = this.overlayController;

        int requestedOrientation = this.adConfig.orientation;
        // The targeting is read only when the configured orientation is -1. Its o of 1 gives 7 and
        // 2 gives 6, while any other value, or no targeting, logs an error and keeps -1.
        if (requestedOrientation == -1) {
            zzw zzw = this.adInfo.targeting;
            if (zzw != null) {
                int i = zzw.o;
                if (i == 1) {
                    requestedOrientation = 7;
                } else if (i == 2) {
                    requestedOrientation = 6;
                } else {
                    AdLogger.error("Error setting app open orientation; no targeting orientation available.");
                    requestedOrientation = this.adConfig.orientation;
                }
            } else {
                AdLogger.error("Error setting app open orientation; no targeting orientation available.");
                requestedOrientation = this.adConfig.orientation;
            }
        }

        zzcag zzcag = this.adResponse;
        AdConfig2 adConfig = this.adConfig;
        String str = adConfig.overlayName;
        AdDescriptor descriptor = adConfig.adDescriptor;
        String str2 = descriptor.secondId;
        String str3 = descriptor.firstId;
        String str4 = this.adInfo.overlayTag;
        // Framework settings go into the parcel only when adConfig.passFrameworkSettings is set,
        // and null is passed otherwise.
        FrameworkSettings settings = this.adConfig.passFrameworkSettings ? this.frameworkSettings : null;

        OverlayStarter.launch(
                context,
                new AdOverlayInfoParcel(
                        null,
                        adOverlayListener,
                        null,
                        controller,
                        requestedOrientation,
                        zzcag,
                        str,
                        overlayInfo,
                        str2,
                        str3,
                        str4,
                        data,
                        settings
                ),
                true
        );
    }
}
