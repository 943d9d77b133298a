/*
 * Applies one colour as both the indeterminate tint and the progress tint of a bar, and does
 * nothing for a null bar.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/** Colours a progress bar's spinner or bar. */
public class ProgressTint {
    private ProgressTint() {
    }

    public static void setColor(ProgressBar progressBar, int color) {
        if (progressBar == null) {
            return;
        }
        ColorStateList tint = ColorStateList.valueOf(color);
        progressBar.setIndeterminateTintList(tint);
        progressBar.setProgressTintList(tint);
    }
}
