package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user how a processing job ended (a reverse or transcode of a clip): a short message,
 * with the time it took when known.
 */
public final class ExportResultHelper {
    private ExportResultHelper() {
    }

    /** A job finished after elapsedMs milliseconds. */
    public static void showResult(Context context, long elapsedMs) {
        if (context == null) {
            return;
        }
        String text = context.getString(R.string.reverse_finished);
        if (elapsedMs > 0) {
            text += " (" + String.format(java.util.Locale.US, "%.1fs", elapsedMs / 1000f) + ")";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A job's result: the message (or a default by success), then the callback's onRelease. */
    public static void showResult(Activity activity, boolean success, String message, String path,
                                  com.jalralin.utils.AbstractClickWrapper callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = message != null ? message
                : activity.getString(success ? R.string.reverse_finished : R.string.error_general);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onRelease();
        }
    }

    /** As above with a result code in place of the output path. */
    public static void showResult(Activity activity, boolean success, String message, int code,
                                  com.jalralin.utils.AbstractClickWrapper callback) {
        showResult(activity, success, message, String.valueOf(code), callback);
    }
}
