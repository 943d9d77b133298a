package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Path helpers.
 */
public class DateFormats {

    /** The file name of a path. */
    public static String formatPath(String path) {
        return new File(path).getName();
    }

    /**
     * Sends one file straight to the app with the given package; false when that app is not
     * installed or refuses it. appName only names the target for the caller's messages.
     */
    public static boolean shareToApp(String appName, String packageName, Activity activity, String path, String mimeType) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
