package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.provider.ShareProvider;

import java.io.Closeable;
import java.io.File;
import java.util.Locale;

/**
 * Small helpers of the media lists and the result page: durations as text, file names, closing
 * quietly and sharing a file to one app.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static String getFileName(String path) {
        return TextUtils.isEmpty(path) ? path : new File(path).getName();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends the file to the app with the given package (any app that takes it when the package is
     * empty); false when no such app can take it.
     */
    public static boolean shareFile(String channelName, String packageName, Activity activity, String path, String mimeType) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = ShareProvider.getShareUri(new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        try {
            if (TextUtils.isEmpty(packageName)) {
                activity.startActivity(Intent.createChooser(intent, channelName));
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
