package unnamed;

import android.content.Context;

/** The brightness filter of the native library (type 32). */
public class BrightnessFilter extends GpuFilter {
    public BrightnessFilter(Context context, int type) {
        super(context, type);
    }
}
