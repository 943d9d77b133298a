package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;

/**
 * Warms Glide's caches with the pictures effects will draw, and lets them go again.
 */
public class ImagePreloader {
    private final Context context;

    public ImagePreloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void preload(Context context, Uri uri) {
        if (uri != null) {
            Glide.with(this.context).load(uri).preload();
        }
    }

    /** Drops the pictures from the memory cache (main thread). */
    public void clear() {
        Glide.get(context).clearMemory();
    }
}
