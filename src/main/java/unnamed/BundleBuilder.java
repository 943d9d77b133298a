/*
 * Each put method writes one key into a single Bundle and returns this builder, so calls chain.
 * The three static factories (create, obtain and builder) each return a new, empty builder. A key
 * written twice keeps its last value, as Bundle stores it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** Builds the argument bundle of a panel or screen: BundleBuilder.create().putInt(...).build(). */
public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    private BundleBuilder() {
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public static BundleBuilder obtain() {
        return create();
    }

    public static BundleBuilder builder() {
        return create();
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder put(String key, boolean value) {
        return putBoolean(key, value);
    }

    /**
     * A value whose static type is both Parcelable and Serializable makes the put overloads
     * ambiguous to the compiler, so such a value needs putParcelable or a cast.
     */
    public BundleBuilder put(String key, Parcelable value) {
        return putParcelable(key, value);
    }

    public BundleBuilder put(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putFloatArray(String key, float[] value) {
        bundle.putFloatArray(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so a put made after build still changes the
     * returned bundle.
     */
    public Bundle build() {
        return bundle;
    }
}
