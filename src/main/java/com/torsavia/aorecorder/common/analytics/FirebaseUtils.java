/*
 * Wraps Firebase analytics and Remote Config in shared static state. initFirebase decides whether
 * analytics is enabled, and logEvent sends events only when it is. fetchRemoteConfig issues one
 * Remote Config fetch; on success it activates the values, then reloads the cached CloudConfig
 * JSON and the server domain. Each getter triggers that fetch first. While analytics is disabled
 * or no fetch was started, the getters fall back to fixed defaults. The static fields are shared
 * by all callers without locking.
 */
package com.torsavia.aorecorder.common.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.torsavia.aorecorder.common.BuildConfig;
import com.torsavia.aorecorder.common.utils.CloudUtils;
import com.torsavia.aorecorder.common.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DomainConfig;

/**
 * Firebase 统计
 */
public class FirebaseUtils {

    /**
     * Cached parse of the CloudConfig string. After loadCloudConfig runs it is never null; it is
     * an empty object when the value is missing, unparsable or unavailable.
     */
    private static JSONObject cloudConfig;
    /**
     * Starts true, so events are dropped and defaults returned until initFirebase succeeds.
     */
    private static boolean analyticsDisabled = true;
    /**
     * Set before the fetch is issued and cleared only if issuing it throws. A pending fetch
     * therefore already counts as started, and later calls do not start another.
     */
    private static boolean fetchStarted;

    static void refreshCloudConfig() {
        loadCloudConfig();
    }

    static void refreshServerDomain() {
        applyServerDomain();
    }

    @NonNull
    public static JSONObject getCloudConfig() {
        // The lazy load only fills a null cache. Later updates arrive through the fetch completion
        // callback.
        fetchRemoteConfig();
        if (cloudConfig == null) {
            loadCloudConfig();
        }
        return cloudConfig;
    }

    public static long getEvaluateNumsInterval() {
        fetchRemoteConfig();
        // Falls back to 1. Otherwise it reads whatever Remote Config values are active at that
        // moment, even if the fetch has not completed yet.
        return analyticsDisabled || !fetchStarted // 说明没有连接成功，返回默认值
                ? 1L : FirebaseRemoteConfig.getInstance().getLong("EvaluateNumsInterval");
    }


    public static long getResetRateTimeInterval() {
        fetchRemoteConfig();
        // Same fallback rule as getEvaluateNumsInterval, with a default of 1*24*60*60 = 86400.
        return analyticsDisabled || !fetchStarted // 说明没有连接成功，返回默认值
                ? 1L * 24 * 60 * 60 : FirebaseRemoteConfig.getInstance().getLong("ResetRateTimeInterval");
    }

    public static void initFirebase(Context context) {
        // A null context leaves analyticsDisabled as it was. A failed initialization prints the
        // error and keeps analytics off.
        if (context != null) {
            try {
                FirebaseApp.initializeApp(context);
                analyticsDisabled = false;
            } catch (Exception e) {
                e.printStackTrace();
                analyticsDisabled = true;
            }
        }
    }


    public static void fetchRemoteConfig() {
        if (!fetchStarted) {
            fetchStarted = true;
            long cacheExpiration = 3600; // 1 hour in seconds.
            // Debug builds use developer mode and a zero cache expiration, so the fetch is not
            // answered from a cached result.
            if (BuildConfig.DEBUG) {
                FirebaseRemoteConfigSettings con = new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(true).build();
                FirebaseRemoteConfig.getInstance().setConfigSettings(con);
                cacheExpiration = 0;
            }

            try {
                FirebaseRemoteConfig.getInstance().fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation must come before both refreshes, or they would read the
                            // previously active values. A failed task leaves the cache and domain
                            // unchanged.
                            FirebaseRemoteConfig.getInstance().activateFetched();
                            refreshCloudConfig();
                            refreshServerDomain();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Reset so that a later getter call retries the fetch.
                fetchStarted = false;
            }
        }
    }

    public static void logEvent(String event, String content) {
        if (analyticsDisabled) {
            String message = "event: " + event + ", " + content;
        } else {
            Bundle bundle = new Bundle();
            // The content string is sent under the single parameter key content_type.
            bundle.putString("content_type", content);
            FirebaseAnalytics.getInstance(Common.getContext()).logEvent(event, bundle);
        }
    }


    private static void loadCloudConfig() {
        if (analyticsDisabled || !fetchStarted) {// 说明没有连接成功，返回默认值
            cloudConfig = new JSONObject();
        } else {
            try {
                String config = FirebaseRemoteConfig.getInstance().getString("CloudConfig");
                if (!TextUtils.isEmpty(config)) {
                    cloudConfig = new JSONObject(config);
                    // Listeners are notified only after a successful parse. Empty or invalid JSON
                    // falls through to an empty object with no notification.
                    CloudUtils.onConfigUpdated();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cloudConfig = new JSONObject();
        }

    }

    private static void applyServerDomain() {
        // The domain is left untouched unless analytics is enabled and a fetch has started.
        if (analyticsDisabled || !fetchStarted) {//说明没有连接成功，返回默认值
            return;
        }
        DomainConfig.setDomain(FirebaseRemoteConfig.getInstance().getString("ServerDomain"));
    }
}
