package unnamed;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/** The keyboard helper under the name some panels use: the keyboard panel library's KeyboardUtil (showKeyboard, hideKeyboard, attach, detach). */
public final class KeyboardLayoutHelper extends KeyboardUtil {
    private KeyboardLayoutHelper() {
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showKeyboard(android.view.View view) {
        if (view == null) return;
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the soft keyboard the view's window shows. */
    public static void hideKeyboard(android.view.View view) {
        if (view == null) return;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }
}
