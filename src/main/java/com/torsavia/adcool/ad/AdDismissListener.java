/*
 * Callback that FullScreenAdManager fires after a shown interstitial is dismissed.
 */
package com.torsavia.adcool.ad;

public interface AdDismissListener {
    void onAdDismissed();
}
