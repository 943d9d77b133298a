package unnamed;

import android.content.Context;

/** The plain pass-through filter of the native library (type 1): draws its input unchanged. */
public class BasicFilter extends GpuFilter {
    public BasicFilter(Context context, int type) {
        super(context, type);
    }
}
