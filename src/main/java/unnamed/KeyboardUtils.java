/*
 * Static helpers that open or close the soft keyboard through the system input method manager;
 * hideKeyboard is toggleKeyboard with show set to false.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a text field.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        toggleKeyboard(view, false);
    }

    public static void toggleKeyboard(View view, boolean show) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input method service makes the call do nothing.
        if (manager == null) {
            return;
        }
        if (show) {
            // The view takes focus first so the keyboard opens for it.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
