// Stand-in for ARouter's Postcard (arouter-api): a route path with its extras, sent by ARouter.navigation.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;
    private Bundle options;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public Bundle getOptionsBundle() {
        return options;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        extras.putIntegerArrayList(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Postcard withOptionsCompat(ActivityOptionsCompat compat) {
        this.options = compat == null ? null : compat.toBundle();
        return this;
    }

    /** The class the path routes to (null for none). */
    public Class<?> getDestination() {
        // Looks the class up in the route table on every call; in ARouter the destination is
        // filled in only when a postcard is completed for navigation, so before that it is null.
        return ARouter.getInstance().destinationOf(path);
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
