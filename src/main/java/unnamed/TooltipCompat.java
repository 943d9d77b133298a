/*
 * Sets a view's tooltip with the platform call on Android O (API 26) and later, and through
 * LegacyTooltip on older releases.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class TooltipCompat {
    public static void setTooltip(View view, CharSequence tooltip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltip);
        } else {
            LegacyTooltip.setTooltip(view, tooltip);
        }
    }
}
