/*
 * Walks an activity's view tree from the decor view down, clearing each ImageView's drawable so
 * its image is no longer referenced; other groups are only descended into.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Frees what a finished screen's views still hold (image drawables), so their bitmaps can go. */
public final class MemoryHelper {
    private MemoryHelper() {
    }

    public static void release(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // peekDecorView does not create a decor view, so a window that never built one is left
        // alone.
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            release(decor);
        }
    }

    private static void release(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
