package unnamed;

import android.content.Context;

/** The exposure filter of the native library (type 33). */
public class ExposureFilter extends GpuFilter {
    public ExposureFilter(Context context, int type) {
        super(context, type);
    }
}
