package unnamed;

import android.content.Context;

/** The sticker pass of the native library (type 59): blends a sticker bitmap (setBitmap) over its input. */
public class StickerFilter extends GpuFilter {
    public StickerFilter(Context context, int type) {
        super(context, type);
    }
}
