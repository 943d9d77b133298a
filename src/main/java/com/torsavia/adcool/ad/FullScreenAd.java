/*
 * Loads and shows one interstitial ad, trying the position's ad unit IDs in turn until one loads
 * or the queue runs out. load posts a two-minute timeout on the shared AdCool handler, then walks
 * the queue through loadNext and loadAd. Each load failure moves on to the next ID; success or
 * final failure cancels the timeout and notifies the listener. Once loaded, the content callback
 * pauses or resumes the web view, records the show time with the manager and reports dismissal to
 * it. destroy is terminal: it drops the listener and the ad and tells the manager to forget this
 * instance.
 */
package com.torsavia.adcool.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torsavia.adcool.AdCool;
import com.torsavia.adcool.data.ServerData;
import com.torsavia.adcool.gdpr.ConsentStatus;

import java.util.Queue;

public class FullScreenAd {
    private final FullScreenAdManager manager;
    private AdListener listener;
    private InterstitialAd interstitialAd;

    /**
     * Each poll removes an ID, so an ID that fails is not tried again from this queue.
     */
    @NonNull
    private final Queue<String> adIdQueue;
    private boolean destroyed;
    /**
     * Stays zero until an ad loads; the timeout and the expiry check both treat zero as not
     * loaded.
     */
    private long loadedTime;
    /**
     * Value reported when the queue empties: the last SDK error code, 10087 after a thrown
     * exception, or -1000 if no request was made.
     */
    private int errorCode = -1000;
    /**
     * Created once and reused, so removeCallbacks cancels the exact Runnable that was posted.
     */
    private Runnable timeoutTask;

    FullScreenAd(FullScreenAdManager manager, AdPosition position) {
        this.manager = manager;
        this.adIdQueue = position.getAdUnitIds();
    }

    private void releaseAd() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    /**
     * Runs 120 seconds after load and reports 10086 only if no ad has arrived and the instance is
     * still live.
     */
    private void onTimeout() {
        if (!destroyed && loadedTime == 0) {
            notifyLoadFailed(10086);
        }
    }

    /**
     * Pro users skip loading entirely, so the listener gets no callback.
     */
    public void load(final Context context) {
        if (AdCool.isPro()) {
            return;
        }
        if (timeoutTask == null) {
            timeoutTask = FullScreenAd.this::onTimeout;
        }
        // Posted before any request, so a stalled chain still ends in a failure report after two
        // minutes.
        AdCool.getInstance().postDelayed(timeoutTask, 120 * 1000L);
        loadNext(context);
    }

    private void loadAd(final Context context, final String unitId) {
        if (interstitialAd != null) {
            releaseAd();
        }
        // A null context stops the chain silently until the timeout reports 10086; after destroy
        // nothing more is reported.
        if (context == null) {
            return;
        }
        if (destroyed) {
            return;
        }
        try {

            AdRequest.Builder builder = new AdRequest.Builder();
            // An explicit no to consent adds the npa=1 extra, which asks AdMob for
            // non-personalized ads.
            if (ServerData.getConsentStatus(context) == ConsentStatus.EXPLICIT_NO) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            InterstitialAd.load(context, unitId, builder.build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    handleLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    releaseAd();
                    // Keeps the SDK's code so the final failure reports the most recent reason,
                    // then tries the next ID.
                    errorCode = loadAdError.getCode();
                    loadNext(context);
                }
            });

        } catch (Exception e) {
            // A synchronous throw counts as a load failure with code 10087, and the next ID is
            // tried.
            e.printStackTrace();
            errorCode = 10087;
            loadNext(context);
        }
    }

    /**
     * A null poll means the queue is exhausted, while blank entries are skipped by recursing; for
     * example, the queue ["", "a"] skips the blank entry and loads "a".
     */
    private void loadNext(Context context) {
        String id = adIdQueue.poll();
        if (id == null) {
            notifyLoadFailed(errorCode);
        } else if (!TextUtils.isEmpty(id)) {
            loadAd(context, id);
        } else {
            loadNext(context);
        }
    }

    /**
     * Cancels the timeout before notifying, then destroys the ad, so a later timeout or SDK
     * callback reaches no listener.
     */
    private void notifyLoadFailed(int errorCode) {
        AdCool.getInstance().removeCallbacks(timeoutTask);
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
        destroy();
    }

    /**
     * Stamps loadedTime for isExpired and the timeout check, then installs the display callbacks.
     */
    private void handleLoaded(InterstitialAd interstitialAd) {
        AdCool.getInstance().removeCallbacks(timeoutTask);
        loadedTime = System.currentTimeMillis();
        this.interstitialAd = interstitialAd;
        if (listener != null) {
            listener.onAdLoaded();
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AdCool.getInstance().resumeWebView();
                super.onAdDismissedFullScreenContent();
                if (listener != null) {
                    listener.onAdClosed();
                }
                destroy();
                manager.notifyDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (listener != null) {
                    listener.onAdShown();
                    listener.onAdClosed();
                }
                destroy();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdCool.getInstance().pauseWebView();
                super.onAdShowedFullScreenContent();

                // Restarts the manager's interval, which decides the next allowed show.
                manager.recordShowTime();
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        });
    }

    /**
     * Also clears the manager's current ad if it is this one, so the next request creates a new
     * instance.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        releaseAd();
        manager.onAdReleased(this);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * True once more than 30 minutes (1 800 000 ms) have passed since loading; an ad that never
     * loaded never expires.
     */
    public boolean isExpired() {
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > 30 * 60 * 1000;
    }

    public boolean isReady() {
        return interstitialAd != null;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored without an activity, for pro users, or before a load completes.
     */
    public void show(Activity activity) {
        if (activity != null && !AdCool.isPro() && isReady()) {
            interstitialAd.show(activity);
        }
    }

    public interface AdListener {
        void onAdClosed();

        void onAdFailedToLoad(int errorCode);

        void onAdLoaded();

        void onAdShown();
    }
}
