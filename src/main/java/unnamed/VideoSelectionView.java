package unnamed;

import android.net.Uri;

/**
 * The in-editor media selection as VideoSelectionPresenter and its SelectionDelegate drive it:
 * the panels it opens over itself (import, section cut, transcoding, failed examination), its
 * progress and the end of the selection.
 */
public interface VideoSelectionView extends MvpView<VideoSelectionPresenter>, TimelineListener {
    /** Opens the section cut for a clip that must fill the given duration (replace mode). */
    void showVideoCutSectionFragment(Uri uri, long durationUs);

    /** Opens the import panel, where a section of the video is picked before it is added. */
    void showVideoImportFragment(Uri uri, int clipIndex, boolean forceImport);

    /** Asks whether clips the device cannot play are to be re-encoded first. */
    void showTranscodingFragment(boolean forceFinish);

    /** Tells how many picked files could not be read. */
    void showExamineFailedFragment(int failedCount);

    void notifySizeChanged(int width, int height);

    void showProgress(boolean show);

    /** Leaves the selection; cancelled when nothing was added. */
    void finishVideoSelection(boolean cancelled);

    void updateTitle(String filename);

    /** Closes the long-press preview. */
    void closeMediaFragment();

    void collapseDirectoryList();

    void setConfirmEnabled(boolean enabled);
}
