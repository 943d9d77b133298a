/*
 * Reads and writes longs in the private "adcool" preferences, opened through AdCool's stored
 * context on every call.
 */
package com.torsavia.adcool.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavia.adcool.AdCool;

/**
 * The ad code's own preferences ("adcool").
 */
public class Preference {

    private static SharedPreferences prefs() {
        return AdCool.getContext().getSharedPreferences("adcool", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs().edit().putLong(key, value).apply();
    }
}
