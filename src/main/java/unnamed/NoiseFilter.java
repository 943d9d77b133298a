package unnamed;

import android.content.Context;

/** The noise filter of the native library (type 28). */
public class NoiseFilter extends GpuFilter {
    public NoiseFilter(Context context, int type) {
        super(context, type);
    }
}
