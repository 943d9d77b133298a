package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Watches the load of a recording's thumbnail in the result dialog. A failed load is logged with
 * its path and left to Glide, which keeps the placeholder; a loaded frame is shown as usual.
 */
public class ThumbnailLoadListener implements RequestListener<Drawable> {
    private final String path;

    public ThumbnailLoadListener(String path) {
        this.path = path;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.w("ThumbnailLoadListener", "no thumbnail for " + path, e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
