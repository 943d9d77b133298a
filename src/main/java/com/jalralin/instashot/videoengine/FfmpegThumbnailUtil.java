package com.jalralin.instashot.videoengine;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import unnamed.NativeLibLoader;

/**
 * Java face of the native engine's frame grabber: opens a video file, and returns its frames
 * scaled to the size asked for, at a time (the key frame before it, or the exact frame). The
 * native side keeps its state in nativeContext.
 */
@Keep
public class FfmpegThumbnailUtil {
    static {
        NativeLibLoader.preload();
    }

    @Keep
    private long nativeContext;
    private String path;
    private int width;
    private int height;

    /** Opens path for frames of width x height; 0 or more on success, negative on failure. */
    public int open(String path, int width, int height, boolean hardware) {
        this.path = path;
        this.width = width;
        this.height = height;
        return native_init(path, width, height, hardware);
    }

    /** Same as open. */
    public int init(String path, int width, int height, boolean hardware) {
        return open(path, width, height, hardware);
    }

    /**
     * The frame at timeUs (the key frame at or before it when keyFrame, else the exact frame),
     * scaled to the opened size; null when it cannot be read.
     */
    public Bitmap getFrame(long timeUs, boolean keyFrame) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (native_getFrame(timeUs, keyFrame, bitmap) < 0) {
            bitmap.recycle();
            return null;
        }
        return bitmap;
    }

    /** The time range the file's video covers: {start, end} in µs. */
    public long[] native_GetClipRange() {
        long[] range = native_getClipRange();
        return range != null && range.length >= 2 ? range : new long[]{0L, 0L};
    }

    public String getPath() {
        return path;
    }

    public void release() {
        native_release();
    }

    /** Releases util when it is not null (safe in finally blocks). */
    public static void release(FfmpegThumbnailUtil util) {
        if (util != null) {
            try {
                util.release();
            } catch (Throwable ignored) {
            }
        }
    }

    private native int native_init(String path, int width, int height, boolean hardware);

    private native int native_getFrame(long timeUs, boolean keyFrame, Bitmap output);

    private native long[] native_getClipRange();

    private native void native_release();
}
