package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's notch (display cutout) as the editor's screens lay out around it: read from the
 * window insets and handed to the listeners, the editor's fragments.
 */
public final class ScreenInfoHolder {

    /** Whether the screen has a notch and the rectangles it covers. */
    public static class NotchInfo {
        public boolean hasNotch;
        public final List<Rect> notchRects = new ArrayList<>();

        public int getNotchHeight() {
            int height = 0;
            for (Rect r : notchRects) height = Math.max(height, r.bottom);
            return height;
        }
    }

    public interface Listener {
        void onScreenInfo(NotchInfo info);
    }

    private ScreenInfoHolder() {
    }

    /** Reads the notch of the activity's window (none before API 28 or before it is attached). */
    public static NotchInfo read(Activity activity) {
        NotchInfo info = new NotchInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity != null) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                info.notchRects.addAll(cutout.getBoundingRects());
                info.hasNotch = !info.notchRects.isEmpty();
            }
        }
        return info;
    }
}
