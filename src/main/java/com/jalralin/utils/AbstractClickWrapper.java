/*
 * Base for parcelable wrappers offering empty bind, unbind, reset and release hooks to override.
 * getValue and putValue read and write one static Bundle shared by every instance, and
 * writeToParcel writes nothing.
 */
package com.jalralin.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbstractClickWrapper implements Parcelable {

    private static final Bundle sStore = new Bundle();

    public void onBind() {

    }

    public void onUnbind() {

    }

    public void onReset() {

    }

    public void onRelease() {

    }

    public String getValue(String key) {
        return sStore.getString(key);
    }

    public void putValue(String key, String value) {
        sStore.putString(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
