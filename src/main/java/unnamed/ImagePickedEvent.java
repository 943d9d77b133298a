package unnamed;

import android.net.Uri;

/**
 * Posted when the user picks an image in the image selection.
 */
public class ImagePickedEvent {
    public final Uri uri;

    public ImagePickedEvent(Uri uri) {
        this.uri = uri;
    }
}
