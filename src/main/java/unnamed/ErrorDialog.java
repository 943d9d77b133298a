package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Told when a screen's layout could not be loaded: the screen cannot run, so OK closes it. */
public class ErrorDialog {
    private final Activity activity;

    public ErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.defaultStatusMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                .show();
    }
}
