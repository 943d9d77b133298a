package unnamed;

import android.content.Context;

/** The gamma filter of the native library (type 43). */
public class GammaFilter extends GpuFilter {
    public GammaFilter(Context context, int type) {
        super(context, type);
    }
}
