package com.torsavia.adcool.data;

import android.content.Context;

import com.torsavia.adcool.AdCool;
import com.torsavia.adcool.interfaces.IRemoteConfig;

/**
 * The interstitial settings: the remote configuration's values, or the defaults given at init.
 * Intervals are in milliseconds, start delays in minutes.
 */
public class AdServerData {
    private static AdServerData instance;
    private final CloudParamsDefaultValue defaults;
    private final long startTime;

    private AdServerData(CloudParamsDefaultValue defaults) {
        this.defaults = defaults == null ? new CloudParamsDefaultValue() : defaults;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The start time is taken here, so a start delay counts from the app's start.
     */
    public static void init(Context context, CloudParamsDefaultValue defaults) {
        instance = new AdServerData(defaults);
    }

    public static AdServerData getInstance() {
        if (instance == null) {
            instance = new AdServerData(null);
        }
        return instance;
    }

    private long remoteLong(String key, long defValue) {
        IRemoteConfig config = AdCool.getRemoteConfig();
        return config == null ? defValue : config.getLong(key, defValue);
    }

    private boolean remoteBoolean(String key, boolean defValue) {
        IRemoteConfig config = AdCool.getRemoteConfig();
        return config == null ? defValue : config.getBoolean(key, defValue);
    }

    public long getStartTime() {
        return startTime;
    }

    /** Between two interstitials for a non-pro user. */
    public long getAdInterval() {
        return remoteLong("ad_interval_seconds", defaults.minIntervalSeconds) * 1000L;
    }

    /** Between two interstitials for a pro user. */
    public long getProAdInterval() {
        return remoteLong("pro_ad_interval_seconds", defaults.cooldownSeconds) * 1000L;
    }

    /** Minutes after the start before the first interstitial. */
    public long getStartDelay(boolean isPro) {
        return remoteLong(isPro ? "pro_start_delay_minutes" : "start_delay_minutes", 0L);
    }

    public boolean isAdMuteEnabled() {
        return remoteBoolean("ad_mute", false);
    }

    public boolean isAdsInitDelayed() {
        return remoteBoolean("ads_init_delayed", false);
    }
}
