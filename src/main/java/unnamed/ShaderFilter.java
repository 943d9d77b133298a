package unnamed;

import android.content.Context;

/** A filter of the native library drawn with the shader its type names (type 1003). */
public class ShaderFilter extends GpuFilter {
    public ShaderFilter(Context context, int type) {
        super(context, type);
    }
}
