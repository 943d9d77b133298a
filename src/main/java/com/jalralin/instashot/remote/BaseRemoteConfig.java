package com.jalralin.instashot.remote;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ConfigListener;

/**
 * A source of remote settings (flags and values by name) with a priority among sources. Listeners
 * hear once the values are fetched: success or not, and whether they came from the cache.
 */
public abstract class BaseRemoteConfig {
    protected final Context context;
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    protected BaseRemoteConfig(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void addOnCompleteListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnCompleteListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that config finished fetching. */
    protected void dispatchComplete(BaseRemoteConfig config, boolean success, boolean fromCache) {
        for (ConfigListener listener : listeners) {
            listener.onComplete(config, success, fromCache);
        }
    }

    public abstract String getString(String name);

    public abstract long getLong(String name);

    public abstract double getDouble(String name);

    public abstract boolean getBoolean(String name);

    /** Among several sources the one with the highest priority answers. */
    public abstract int getPriority();
}
