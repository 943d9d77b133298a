package unnamed;

import android.net.Uri;

/** The user picked an own image for the background. */
public class CustomImageEvent {
    public Uri uri;

    public CustomImageEvent(Uri uri) {
        this.uri = uri;
    }
}
