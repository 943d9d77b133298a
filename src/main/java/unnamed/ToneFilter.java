package unnamed;

import android.content.Context;

/** The tone filter of the native library (type 26). */
public class ToneFilter extends GpuFilter {
    public ToneFilter(Context context, int type) {
        super(context, type);
    }
}
