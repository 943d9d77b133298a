package unnamed;

import android.os.Bundle;

/**
 * The media selection as its pages and dialogs call it: the gallery pages (BaseDirectoryFragment)
 * look their host up as DirectoryPickerView and SelectionListener; the press preview and the
 * dialogs opened with a request code report back here.
 */
public interface VideoSelectionCallback extends DirectoryPickerView, SelectionListener {
    /** Long-press preview of a picture. */
    void showImagePreview(GalleryItem item);

    /** Long-press preview of a video. */
    void showVideoPreview(GalleryItem item);

    /** A folder of the folder list was picked on the page of the given tab. */
    void onDirectorySelected(int position, int tabIndex);

    /** A dialog opened with this request code was confirmed. */
    void onConfirmResult(int requestCode, Bundle result);

    /** A dialog opened with this request code was cancelled. */
    void onCancelResult(int requestCode);
}
