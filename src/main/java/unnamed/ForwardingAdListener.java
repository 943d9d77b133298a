/*
 * Relays ad events to two optional targets set through the synchronized setters. The
 * AdEventListener delegate gets the load, open, close, click, impression, app, paid, reward-item
 * and video playback events, while the RewardListener gets load and show errors and reward
 * amounts. Video completion goes to both, delegate first. Every callback is synchronized on this
 * object, so a target swap never interleaves with a dispatch, and the targets run while the lock
 * is held. A null target drops its events.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbvp;

public final class ForwardingAdListener extends AdListenerStub implements RewardListenerHost {
    /**
     * Null until setDelegate is called; while null, its events are dropped.
     */
    private AdEventListener delegate;
    /**
     * Gets errors, reward amounts and video completion; stays null until setRewardListener is
     * called.
     */
    private RewardListener listener;

    public final synchronized void setDelegate(AdEventListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final synchronized void setRewardListener(RewardListener rewardedVideoAdListener) {
        this.listener = rewardedVideoAdListener;
    }


    /**
     * This load error goes to the reward listener, unlike onAdFailed and onAdFailedToLoad, which
     * reach only the delegate.
     */
    @Override
    public final synchronized void onLoadError(int code, String message) {
        if (listener != null) {
            listener.onFailed(code, message);
        }
    }

    @Override
    public final synchronized void onPaidEvent(PaidEventInfo paidEventInfo) {
        if (delegate != null) {
            delegate.onPaidEvent(paidEventInfo);
        }
    }

    /**
     * Show errors reach only the reward listener.
     */
    @Override
    public final synchronized void onShowError(zze zze) {
        if (listener != null) {
            listener.onShowFailed(zze);
        }
    }

    /**
     * The only event that both targets hear.
     */
    @Override
    public final synchronized void onVideoCompleted() {
        if (delegate != null) {
            delegate.onVideoCompleted();
        }
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public final synchronized void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public final synchronized void onAdEvent(String name) {
        if (delegate != null) {
            delegate.onAdEvent(name);
        }
    }

    @Override
    public final synchronized void onAdFailed(zze adFailedToLoad) {
        if (delegate != null) {
            delegate.onAdFailed(adFailedToLoad);
        }
    }

    @Override
    public final synchronized void onAdOpened() {
        if (delegate != null) {
            delegate.onAdOpened();
        }
    }

    @Override
    public final synchronized void onAdFailedToLoad(int code) {
        if (delegate != null) {
            delegate.onAdFailedToLoad(code);
        }
    }

    @Override
    public final synchronized void onAppEvent(String name, String info) {
        if (delegate != null) {
            delegate.onAppEvent(name, info);
        }
    }

    @Override
    public final synchronized void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public final synchronized void onAdImpression() {
        if (delegate != null) {
            delegate.onAdImpression();
        }
    }

    @Override
    public final synchronized void onAdLeftApplication() {
        if (delegate != null) {
            delegate.onAdLeftApplication();
        }
    }

    @Override
    public final synchronized void onVideoResumed() {
        if (delegate != null) {
            delegate.onVideoResumed();
        }
    }

    @Override
    public final synchronized void onVideoPaused() {
        if (delegate != null) {
            delegate.onVideoPaused();
        }
    }

    @Override
    public final synchronized void onVideoStarted() {
        if (delegate != null) {
            delegate.onVideoStarted();
        }
    }

    /**
     * The reward item goes to the delegate, while onRewardAmount sends only the amount to the
     * reward listener.
     */
    @Override
    public final synchronized void onRewardItem(zzbvp rewardItem) {
        if (delegate != null) {
            delegate.onRewardItem(rewardItem);
        }
    }

    /**
     * Neither target hears of custom clicks.
     */
    @Override
    public final synchronized void onCustomClick(CustomAdContent name, String context) {
        // Empty...
    }

    @Override
    public final synchronized void onAdLoaded() {
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    @Override
    public final synchronized void onRewardAmount(int amount) {
        if (listener != null) {
            listener.onRewarded(amount);
        }
    }

    @Override
    public final synchronized void onVideoEnded() {
        if (delegate != null) {
            delegate.onVideoEnded();
        }
    }
}
