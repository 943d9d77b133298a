package com.torsavia.adcool.data;

import android.content.Context;

import com.torsavia.adcool.gdpr.ConsentStatus;

/**
 * State the ad code keeps for the ad server: the consent answer, stored by name in the "adcool" preferences.
 */
public class ServerData {

    public static ConsentStatus getConsentStatus(Context context) {
        String name = context.getSharedPreferences("adcool", Context.MODE_PRIVATE)
                .getString("consent_status", ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }
}
