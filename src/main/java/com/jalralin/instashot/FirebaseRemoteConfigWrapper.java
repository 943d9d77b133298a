/*
 * Remote config source whose value getters ignore the requested name and return fixed defaults:
 * empty string, 0, 0.0 and false. Its priority is the largest int value. Listeners are registered
 * through BaseRemoteConfig, and a listener added after the stored result is marked ready is
 * dispatched at once with the stored success and fromCache values.
 */
package com.jalralin.instashot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.instashot.remote.BaseRemoteConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConfigListener;
import unnamed.FileLogger;

public class FirebaseRemoteConfigWrapper extends BaseRemoteConfig {

    private final String tag = "FirebaseRemoteConfig";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Holds the completion outcome; ready starts false, so listeners are only replayed after it is
     * set.
     */
    private ConfigResult result = new ConfigResult();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class ConfigResult {
        boolean ready = false;
        boolean success;
        boolean fromCache;
    }


    public FirebaseRemoteConfigWrapper(Context context) {
        super(context);
    }

    @Override
    public void addOnCompleteListener(ConfigListener success) {
        super.addOnCompleteListener(success);
        // Replays the stored outcome to listeners that arrive late, so they still hear about
        // completion.
        if (result.ready) {
            dispatchComplete(this, result.success, result.fromCache);
        }
        FileLogger.debug(tag, "Task result info is availbe " + result.ready);
    }

    @Override
    public String getString(String name) {
        return "";
    }

    @Override
    public long getLong(String name) {
        return 0;
    }

    @Override
    public double getDouble(String name) {
        return 0;
    }

    @Override
    public boolean getBoolean(String name) {
        return false;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
