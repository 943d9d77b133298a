package unnamed;

import android.content.Context;

/** The overlay blend pass of the native library (type 4195312): blends a second input (setBitmap) over its input. */
public class OverlayFilter extends GpuFilter {
    public OverlayFilter(Context context, int type) {
        super(context, type);
    }
}
