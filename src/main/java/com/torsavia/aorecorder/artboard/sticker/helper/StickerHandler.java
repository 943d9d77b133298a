/*
 * Process-wide sticker bitmap source. It creates one static ImageMemoryCache when the class loads,
 * sized from the app's memory class. It returns cached bitmaps keyed by URI and size, or decodes
 * and stores them on a miss.
 */
package com.torsavia.aorecorder.artboard.sticker.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torsavia.aorecorder.artboard.utils.DoodleImageUtils;
import com.torsavia.aorecorder.common.utils.Common;

public class StickerHandler {
    private static ImageMemoryCache cache;

    static {
        initCache(Common.getContext());
    }

    public static void clearCache() {
        if (cache != null) {
            // Locks the cache object itself, because ImageMemoryCache.clear takes no lock of its
            // own.
            synchronized (cache) {
                cache.clear();
            }
        }
    }

    public static ImageMemoryCache initCache(Context context) {
        // Only the first call creates the cache; later calls return the existing one regardless of
        // context.
        if (cache == null) {
            // Uses one twenty-fourth of the memory class in megabytes, for example 192 gives 8; a
            // class below 24 gives 0, which is raised to 1.
            int cacheSize = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 24;
            cacheSize = cacheSize <= 0 ? 1 : cacheSize;
            cache = new ImageMemoryCache(cacheSize);
        }
        return cache;
    }

    public static Bitmap getSticker(Uri stickerUri, int stickerSize) {
        return decodeSticker(stickerUri, stickerSize);
    }

    private static Bitmap decodeSticker(Uri stickerUri, int stickerSize) {
        Bitmap sticker = null;
        // A null URI or a size of 0 or less returns null without touching the cache.
        if (stickerUri != null && stickerSize > 0) {
            // The key includes stickerSize, so a bitmap cached at one size is only returned for
            // that size.
            sticker = cache.get(stickerUri.toString() + "#" + stickerSize);
            if (!DoodleImageUtils.isBitmapValid(sticker)) {
                // The requested size bounds both width and height.
                sticker = DoodleImageUtils.decodeScaledBitmap(Common.getContext(),
                        stickerSize, stickerSize, stickerUri);
                // Failed decodes are not cached, so the next call tries again.
                if (sticker != null) {
                    cache.put(stickerUri.toString() + "#" + stickerSize, sticker);
                }
            }
        }
        return sticker;
    }
}
