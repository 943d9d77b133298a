package jp.co.cyberagent.android.gpuimage.util;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Java face of the native filter library: the fragment shader of a filter type (g), the blend
 * shader of an effect's blend mode (c), and the keys of the app's effect pictures (b, d).
 */
@Keep
public class FilterNativeUtils {
    static {
        try {
            System.loadLibrary("gpuimage-library");
        } catch (Throwable e) {
            System.out.println("FilterNativeUtils: " + e);
        }
    }

    private FilterNativeUtils() {
    }

    public static native String g(Context context, int filterType);

    public static native String c(int blendType);

    public static native int d(int effectId, Context context);

    public static native int b(Context context, int group, int effectId);
}
