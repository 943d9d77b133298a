package unnamed;

import android.content.Context;

/** A native-library filter of the transitions and effects, made with the app's context and its type. */
public class ContextFilter extends GpuFilter {
    public ContextFilter(Context context, int type) {
        super(context, type);
    }
}
