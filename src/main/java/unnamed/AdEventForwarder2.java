/*
 * Passes ad lifecycle events from the base listener on to an optional AdCallback. Each event is
 * skipped when no callback was given. Load failures and impressions are dropped here. App events
 * are first unwrapped from their parcel with u().
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdEventForwarder2 extends BaseAdListener {
    /**
     * May be null, so every forwarding method checks it before calling.
     */
    private final AdCallback listener;

    public AdEventForwarder2(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdFailedToLoad(int errCode) {
    }

    @Override
    public final void onAdClicked() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdClosed() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public final void onAdOpened() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdOpened();
        }
    }

    @Override
    public final void onAdLeftApplication() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdLeftApplication();
        }
    }

    @Override
    public final void onAdCompleted() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdCompleted();
        }
    }

    @Override
    public final void onAdRewarded() {
        AdCallback callback = this.listener;
        if (callback != null) {
            callback.onAdRewarded();
        }
    }

    @Override
    public final void onAppEvent(zze parcel) {
        AdCallback callback = this.listener;
        if (callback != null) {
            // Only the value returned by u() is forwarded. A null parcel would throw here, before
            // the callback runs.
            callback.onAppEvent(parcel.u());
        }
    }
}
