package unnamed;

import android.content.Context;

/** Sizes of the picture-in-picture bars on the track panel. */
public final class PipStyle {

    /** Corner radius of a bar, in pixels; 4dp once init has run. */
    public static float RADIUS = 8f;

    private PipStyle() {
    }

    /** Reads the sizes at the screen's density. */
    public static void init(Context context) {
        RADIUS = 4f * context.getResources().getDisplayMetrics().density;
    }
}
