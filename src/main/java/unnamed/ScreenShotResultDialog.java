package unnamed;

import android.content.Context;

/**
 * The screenshot result shown over other apps: opens the screenshot result screen for the saved
 * file.
 */
public class ScreenShotResultDialog {
    private final Context context;
    private final String path;

    public ScreenShotResultDialog(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void show() {
        ResultNavigator.Companion.getInstance().navigateToResult(context, path, 2, 10);
    }

    public void dismiss() {
    }
}
