package unnamed;

import android.app.Activity;

/**
 * Opens the store page from the editor's panels (a locked transition's header, ...): sourceType
 * tells the page where the user came from. This build has no purchases; the page answers unpaid.
 */
public final class EditRouter {
    /** Where the next navigate call comes from (13: the transition panel). */
    public static int sourceType;

    private EditRouter() {
    }

    /** Opens the store page on the top screen with request code requestCode. */
    public static void navigate(int requestCode) {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top != null) {
            ProPageLauncher.launch(top, requestCode, "source_" + sourceType);
        }
    }
}
