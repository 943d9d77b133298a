/*
 * Static helpers that read the context's display metrics on every call, so results follow the
 * current configuration: width in pixels, both sides as a VideoSize, and dp converted to pixels.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in pixels and dp conversion. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }


    public static VideoSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new VideoSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Rounds to the nearest pixel: 1.5 dp at density 2.75 gives 4.125, so 4.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
