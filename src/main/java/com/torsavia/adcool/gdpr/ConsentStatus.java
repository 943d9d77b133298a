package com.torsavia.adcool.gdpr;

/**
 * The user's answer to the ad consent question.
 */
public enum ConsentStatus {
    UNKNOWN, EXPLICIT_YES, EXPLICIT_NO
}
