package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels, read again by update (after a rotation or a new window). */
public final class ScreenInfo {
    private static CellSize size;

    private ScreenInfo() {
    }

    public static synchronized void update(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        size = new CellSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized CellSize getScreenInfo(Context context) {
        if (size == null) {
            update(context);
        }
        return size;
    }

    /** The screen's shorter side (px). */
    public static int getScreenSize(Context context) {
        CellSize info = getScreenInfo(context);
        return Math.min(info.getWidth(), info.getHeight());
    }
}
