package unnamed;

import android.content.Context;

/** The animated-sticker pass of the native library (type 4195308): blends the current GIF frame (setBitmap) over its input. */
public class GifFilter extends GpuFilter {
    public GifFilter(Context context, int type) {
        super(context, type);
    }
}
