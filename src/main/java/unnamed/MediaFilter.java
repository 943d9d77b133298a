package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about a new file, so galleries list it.
 */
public class MediaFilter {

    public static void scanFile(Context context, String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
