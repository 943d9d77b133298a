/*
 * Hands every caller the same PhotoPicker, built once when this class loads.
 */
package unnamed;

import android.content.Context;

/** The app's one PhotoPicker. */
public final class PhotoPickerManager {
    private static final PhotoPicker PICKER = new PhotoPicker();

    private PhotoPickerManager() {
    }

    public static PhotoPicker get(Context context) {
        return PICKER;
    }
}
