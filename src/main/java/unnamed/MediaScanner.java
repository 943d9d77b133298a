package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Makes a file the app wrote known to the media store, so galleries show it. */
public final class MediaScanner {
    private MediaScanner() {
    }

    public static void scanFile(Context context, String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }
}
