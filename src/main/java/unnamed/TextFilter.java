package unnamed;

import android.content.Context;

/** The text pass of the native library (type 60): blends a rendered text bitmap (setBitmap) over its input. */
public class TextFilter extends GpuFilter {
    public TextFilter(Context context, int type) {
        super(context, type);
    }
}
