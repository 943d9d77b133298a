package com.torsavia.adcool.interfaces;

/**
 * Tells the ad code whether the user is pro (no interstitials).
 */
public interface IProChecker {
    boolean isPro();
}
