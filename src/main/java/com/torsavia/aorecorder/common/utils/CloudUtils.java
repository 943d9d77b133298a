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
}
