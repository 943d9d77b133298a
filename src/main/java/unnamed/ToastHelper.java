package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * The editor's toasts under the name some panels use: ToastUtils's calls, and an instance that
 * tells the user something went wrong (DialogUtils, when a dialog's layout cannot be shown).
 */
public final class ToastHelper extends ToastUtils {
    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    public void show() {
        show(context, R.string.defaultStatusMessage, Toast.LENGTH_SHORT);
    }

    /** A toast at a place on screen (gravity and offsets). */
    public static void showAt(Context context, String text, int duration, int gravity, int x, int y) {
        showToastAt(context, text, duration, gravity, x, y);
    }
}
