/*
 * Builds a PathCallback for the video editor, passing the activity and the flag through unchanged.
 */
package unnamed;

import android.app.Activity;

/** The video editor's PathCallback. */
public class VideoPathCallback extends PathCallback {
    public VideoPathCallback(Activity activity, boolean active) {
        super(activity, active);
    }
}
