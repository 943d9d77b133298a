package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;

public class TurboJpegEngine {
    /**
     * Stays false when the library fails to load; compressBitmap then throws UnsatisfiedLinkError.
     */
    static boolean loaded = false;

    static {
        try {
            System.loadLibrary("jpegturboengine");
            loaded = true;
        } catch (Throwable ignore) {
            loaded = false;
        }
    }

    public static native boolean compressBitmap(Bitmap bitmap, int width, int height, int filter, byte[] data, boolean largeSataVersion);
}
