package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/**
 * Java face of the native part of the GPU image library: the shader source of the built-in
 * filters (a, by key; the text stays in the native library), reading the current frame buffer
 * into a bitmap, and copies of bitmap pixels held natively.
 */
@Keep
public class GPUImageNativeLibrary {
    static {
        try {
            System.loadLibrary("gpuimage-library");
        } catch (Throwable e) {
            System.out.println("GPUImageNativeLibrary: " + e);
        }
    }

    private GPUImageNativeLibrary() {
    }

    /** The shader source of a key of ShaderKeys, or null. */
    public static native String a(int key);

    /** Reads the current frame buffer from (x, y) into the bitmap. */
    public static native void copyToBitmap(int x, int y, Bitmap bitmap);

    /** A native copy of the bitmap's pixels; returns its handle. */
    public static native long copyBitmapData(Bitmap bitmap, int byteCount);

    /** Writes a native copy back into the bitmap's pixels. */
    public static native void replaceBitmapData(Bitmap bitmap, long handle, int byteCount);

    public static native void releaseBitmapData(long handle);
}
