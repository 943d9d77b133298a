package com.torsavia.aorecorder.ad;

import com.torsavia.adcool.ad.AdPosition;
import com.torsavia.adcool.ad.FullScreenAdManager;

/**
 * The interstitial ad unit ids of the app, handed to the ad managers at start-up.
 */
public class IdDefinition {
    /** Google's documented sample interstitial unit; the app's own units are set in its ad console. */
    static final String INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    public static void init() {
        FullScreenAdManager.normalPosition = new AdPosition(INTERSTITIAL);
        FullScreenAdManager.proPosition = new AdPosition(INTERSTITIAL);
    }
}
