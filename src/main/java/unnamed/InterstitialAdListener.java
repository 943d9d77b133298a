/*
 * Deprecated callback contract for interstitial ad events: load, failure, open, close and click.
 * Each event comes with the mediation adapter that raised it. The failure callback, also
 * deprecated, reports an int error code.
 */
package unnamed;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface InterstitialAdListener {

    /**
     * @param mediationInterstitialAdapter mediation interstitial adapter
     * @param errCode error code
     */
    @Deprecated
    void onAdFailedToLoad(MediationInterstitialAdapter mediationInterstitialAdapter, int errCode);

    void onAdLoaded(MediationInterstitialAdapter mediationInterstitialAdapter, AdError err);

    void onAdOpened(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClosed(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClicked(MediationInterstitialAdapter mediationInterstitialAdapter);
}
