package com.torsavia.aorecorder.common.utils;

import com.torsavia.adcool.interfaces.IRemoteConfig;
import com.torsavia.aorecorder.common.analytics.FirebaseUtils;

import org.json.JSONObject;

/**
 * The "CloudConfig" object of remote config, read again each time a fetch brings a new one.
 */
public class CloudUtils {
    private static JSONObject config = new JSONObject();

    public static void onConfigUpdated() {
        config = FirebaseUtils.getCloudConfig();
    }

    /**
     * Which rate prompt the app shows: 1 or 2 (2, the rate dialog, unless the cloud config says
     * otherwise); any other value shows none.
     */
    public static int getRateCloudType() {
        return config.optInt("RateType", 2);
    }

    /**
     * The config as the ad code reads it.
     */
    public static IRemoteConfig getConfig() {
        return new IRemoteConfig() {
            @Override
            public long getLong(String key, long defValue) {
                return config.optLong(key, defValue);
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                return config.optBoolean(key, defValue);
            }
        };
    }
}
