package unnamed;

import android.net.Uri;

/** Posted with the picture the user picked to make a sticker of. */
public class ImageUriEvent {
    public final Uri uri;

    public ImageUriEvent(Uri uri) {
        this.uri = uri;
    }
}
