package unnamed;

import android.content.Context;

/** The distortion filter of the native library (type 1000). */
public class DistortFilter extends GpuFilter {
    public DistortFilter(Context context, int type) {
        super(context, type);
    }
}
