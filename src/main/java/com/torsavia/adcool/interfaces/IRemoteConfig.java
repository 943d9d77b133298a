package com.torsavia.adcool.interfaces;

/**
 * The app's remote configuration as the ad code reads it; a key that is not there gives the default.
 */
public interface IRemoteConfig {
    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);
}
