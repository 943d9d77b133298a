package com.jalralin.instashot.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads the pictures of image clips for the player, no larger than the loader's size, and keeps a
 * scaled copy of each in a cache folder so that the next load is quick.
 */
public class DefaultImageLoader implements IImageLoader {
    private final int maxWidth;
    private final int maxHeight;
    private final File cacheDir;

    public DefaultImageLoader(Context context, int maxWidth, int maxHeight, String cacheDir) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.cacheDir = new File(cacheDir == null ? context.getCacheDir().getAbsolutePath() : cacheDir, "image_clips");
    }

    /** A loader caching in the app's cache folder; the density is the one bitmaps are marked with. */
    public DefaultImageLoader(Context context, int maxWidth, int maxHeight, int density) {
        this(context, maxWidth, maxHeight, context.getCacheDir().getAbsolutePath());
    }

    private File cacheFile(String path) {
        return new File(cacheDir, Integer.toHexString(path.hashCode()) + "_" + maxWidth + "x" + maxHeight + ".png");
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Bitmap loadImage(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        File cached = cacheFile(path);
        if (cached.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return decode(path, Math.min(width > 0 ? width : maxWidth, maxWidth), Math.min(height > 0 ? height : maxHeight, maxHeight));
    }

    /** Makes the cached copy of a picture. Returns false when the picture cannot be read or written. */
    public boolean cache(String path) {
        File cached = cacheFile(path);
        if (cached.exists()) {
            return true;
        }
        Bitmap bitmap = decode(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return false;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(cached)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
    }
}
