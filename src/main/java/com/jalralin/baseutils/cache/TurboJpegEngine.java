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

    /**
     * Writes bitmap as a JPEG of quality (0..100) to path: through libjpeg-turbo when it is
     * loaded (optimize asks it for optimal Huffman tables), else through Bitmap.compress. True
     * when the file was written.
     */
    public static boolean saveBitmap(android.content.Context context, Bitmap bitmap, String path, int quality, boolean optimize) {
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return false;
        }
        if (loaded) {
            try {
                return compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), quality,
                        path.getBytes(java.nio.charset.StandardCharsets.UTF_8), optimize);
            } catch (Throwable ignored) {
                // falls back to the platform encoder
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static native boolean compressBitmap(Bitmap bitmap, int width, int height, int filter, byte[] data, boolean largeSataVersion);
}
