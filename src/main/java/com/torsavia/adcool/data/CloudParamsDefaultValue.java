/*
 * Holds five default ad settings. Each setter stores one value and returns the same object, so the
 * calls can be chained. The fields are package-visible, so code in this package reads them
 * directly.
 */
package com.torsavia.adcool.data;

/**
 * The ad settings used until the remote configuration gives others.
 */
public class CloudParamsDefaultValue {
    long refreshIntervalSeconds;
    long timeoutMillis;
    boolean enabled;
    long minIntervalSeconds;
    long cooldownSeconds;

    /**
     * Each setter only stores the value, with no range check, so zero or negative numbers are kept
     * as given.
     */
    public CloudParamsDefaultValue setRefreshIntervalSeconds(long seconds) {
        this.refreshIntervalSeconds = seconds;
        return this;
    }

    public CloudParamsDefaultValue setTimeoutMillis(long millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public CloudParamsDefaultValue setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public CloudParamsDefaultValue setMinIntervalSeconds(long seconds) {
        this.minIntervalSeconds = seconds;
        return this;
    }

    public CloudParamsDefaultValue setCooldownSeconds(long seconds) {
        this.cooldownSeconds = seconds;
        return this;
    }
}
