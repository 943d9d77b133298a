package com.torsavia.aorecorder.common.utils;

import android.text.TextUtils;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * The server domain that remote config hands out, kept across starts in the default preferences.
 */
public class AppDomainUtils {
    private static String serverDomain = "";

    public static void init() {
        serverDomain = SPUtils.getDefaultString("ServerDomain", "");
    }

    /**
     * An empty value keeps the domain already known.
     */
    public static void setServerDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        serverDomain = domain;
        SPUtils.putDefaultString("ServerDomain", domain);
    }
}
