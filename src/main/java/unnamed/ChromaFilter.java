package unnamed;

import android.content.Context;

/** The chroma-key filter of the native library (type 1002). */
public class ChromaFilter extends GpuFilter {
    public ChromaFilter(Context context, int type) {
        super(context, type);
    }
}
