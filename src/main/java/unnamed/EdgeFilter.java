package unnamed;

import android.content.Context;

/** The edge filter of the native library (type 1001). */
public class EdgeFilter extends GpuFilter {
    public EdgeFilter(Context context, int type) {
        super(context, type);
    }
}
