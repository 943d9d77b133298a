/*
 * Wraps an animated image decoded in native code. The static block loads the native library before
 * any native method can run. The Java side keeps only a frame bitmap and a frame count.
 */
package com.dalrovel.animation;

import android.graphics.Bitmap;

import unnamed.NativeLibraryLoader;

public class AnimationImage {
    static {
        NativeLibraryLoader.loadLibrary("animated-frame");
    }

    private static native AnimationImage nativeCreateAnimationImage(String[] paths);

    private native void nativeDispose();

    private native void nativeFinalize();

    private native Bitmap nativeGetFrame(Bitmap bitmap, int index);

    private native int nativeGetHeight(int pixels);

    private native int nativeGetWidth(int pixels);

    private native void nativeLoadFrame(int time);

    private native void nativeReleaseFrames();

    private Bitmap frame;
    private int frameCount;

    public int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Recycles the cached bitmap and clears the reference before the native frames are freed.
     */
    public void release() {
        if (this.frame != null) {
            this.frame.recycle();
            this.frame = null;
        }
        nativeReleaseFrames();
    }

    @Override
    protected void finalize() {
        nativeFinalize();
    }
}
