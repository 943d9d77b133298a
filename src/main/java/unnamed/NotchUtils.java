/*
 * Sets a view's top padding to the reported notch height, but only when the screen has a notch.
 */
package unnamed;

import android.view.View;

/** Keeps a view's content below the screen's notch. */
public final class NotchUtils {
    private NotchUtils() {
    }

    public static void applyNotch(View view, ScreenInfoHolder.NotchInfo info) {
        if (view == null || info == null || !info.hasNotch) {
            return;
        }
        // This replaces the existing top padding rather than adding to it.
        view.setPadding(view.getPaddingLeft(), info.getNotchHeight(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
