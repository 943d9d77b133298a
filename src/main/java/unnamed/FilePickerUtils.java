package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens the system's file picker for a mime type from a fragment, so that the fragment's
 * onActivityResult gets the picked Uri under the request code.
 */
public final class FilePickerUtils {
    private FilePickerUtils() {
    }

    public static void openPicker(Fragment fragment, String mimeType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // No picker installed: nothing opens.
            FileLogger.e("FilePickerUtils", "openPicker failed for " + mimeType, e);
        }
    }
}
