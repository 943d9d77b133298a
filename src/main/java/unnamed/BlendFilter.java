package unnamed;

import android.content.Context;

/** The blend pass of the native library (type 4195320): mixes a second input (setBitmap) into its input. */
public class BlendFilter extends GpuFilter {
    public BlendFilter(Context context, int type) {
        super(context, type);
    }
}
