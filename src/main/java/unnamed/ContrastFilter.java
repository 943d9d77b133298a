package unnamed;

import android.content.Context;

/** The contrast filter of the native library (type 29). */
public class ContrastFilter extends GpuFilter {
    public ContrastFilter(Context context, int type) {
        super(context, type);
    }
}
