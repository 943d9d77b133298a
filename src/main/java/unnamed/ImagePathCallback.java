/*
 * Passes the activity and the active flag unchanged to PathCallback.
 */
package unnamed;

import android.app.Activity;

/** The photo editor's PathCallback. */
public class ImagePathCallback extends PathCallback {
    public ImagePathCallback(Activity activity, boolean active) {
        super(activity, active);
    }
}
