package com.torsavia.aorecorder.common.utils;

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
}
