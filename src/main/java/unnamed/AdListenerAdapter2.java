/*
 * Forwards ad lifecycle events to an AdCallback and passes the ad currently held by the owner with
 * each call. Impression, swipe and mute events are dropped.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

final class AdListenerAdapter2 extends AdListenerBase {
    final AdCallback mCallback;
    final AdOwner mOwner;

    AdListenerAdapter2(AdOwner owner, AdCallback callback) {
        super();

        this.mOwner = owner;
        this.mCallback = callback;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // The ad is looked up from the owner on every event, so each callback receives whatever ad
        // the owner holds at that moment.
        this.mCallback.onAdFailedToLoad(AdOwner.getAd(this.mOwner), errorCode);
    }

    @Override
    public final void onAdLoaded() {
        this.mCallback.onAdLoaded(AdOwner.getAd(this.mOwner));
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdLeftApplication() {
        this.mCallback.onAdLeftApplication(AdOwner.getAd(this.mOwner));
    }

    @Override
    public final void onAdSwipe() {
    }

    @Override
    public final void onAdOpened() {
        this.mCallback.onAdOpened(AdOwner.getAd(this.mOwner));
    }

    @Override
    public final void onAdMuted() {
    }

    @Override
    public final void onAdClosed() {
        this.mCallback.onAdClosed(AdOwner.getAd(this.mOwner));
    }

    @Override
    public final void onAdFailedToLoad(zze error) {
        // Both failure overloads end in the same two-argument callback. This one passes the
        // error's o field where the other passes errorCode.
        this.mCallback.onAdFailedToLoad(AdOwner.getAd(this.mOwner), error.o);
    }
}
