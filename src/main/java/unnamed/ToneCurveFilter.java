package unnamed;

import android.content.Context;

/** The tone-curve filter of the native library (type 27). */
public class ToneCurveFilter extends GpuFilter {
    public ToneCurveFilter(Context context, int type) {
        super(context, type);
    }
}
