package unnamed;

import android.content.Context;

/** The video-overlay pass of the native library (type 4195309). */
public class VideoFilter extends GpuFilter {
    public VideoFilter(Context context, int type) {
        super(context, type);
    }
}
