package unnamed;

import android.net.Uri;

/**
 * Posted when a photo of the photo list is to be opened.
 */
public class OpenImageEvent {
    public final Uri uri;

    public OpenImageEvent(Uri uri) {
        this.uri = uri;
    }
}
