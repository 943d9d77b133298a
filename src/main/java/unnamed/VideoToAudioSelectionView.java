package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The picker of the video whose sound is taken (VideoPickerFragment) as its presenter,
 * VideoToAudioSelectionPresenter, drives it.
 */
public interface VideoToAudioSelectionView extends MvpView<VideoToAudioSelectionPresenter> {
    void showProgress(boolean show);

    /** The device's video folders, as the media loader found them. */
    void showDirectories(List<DirectoryInfo<GalleryItem>> directories);

    /** True once the picker is being closed. */
    boolean isRemoving();

    FragmentActivity getActivity();
}
