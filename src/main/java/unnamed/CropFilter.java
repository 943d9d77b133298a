package unnamed;

import android.content.Context;

/** The crop pass of the native library (type 1009). */
public class CropFilter extends GpuFilter {
    public CropFilter(Context context, int type) {
        super(context, type);
    }
}
