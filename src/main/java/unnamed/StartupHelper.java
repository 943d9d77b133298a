package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.aorecorder.common.utils.Common;

/**
 * Start-up work that the first screens run: the app context is in place before any screen reads it.
 */
public class StartupHelper {

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Sets the app context when the Application has not (a screen restored first); then runs onReady.
     */
    public static void init(Context context, Runnable onReady) {
        if (Common.getContext() == null) {
            Common.init(context);
        }
        if (onReady != null) {
            onReady.run();
        }
    }

    /**
     * Debug builds: shows the app's package and version in a dialog of the given theme.
     */
    public static void showThemedDialog(Activity activity, int theme) {
        String version = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        new AlertDialog.Builder(activity, theme)
                .setTitle(activity.getPackageName())
                .setMessage(version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
