package unnamed;

import android.content.Context;

/** A filter of the native filter library, made by FilterFactory for a filter type. */
public class GpuFilter extends GlProgram {
    public GpuFilter(Context context, int type) {
        super(context, type);
    }
}
