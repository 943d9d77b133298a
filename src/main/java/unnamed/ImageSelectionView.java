package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The picture picker of the photo editor's entry (ImageSelectionFragment) as its presenter drives
 * it: the picture folders the media loader found.
 */
public interface ImageSelectionView extends MvpView<ImageSelectionPresenter> {
    void showDirectories(List<DirectoryInfo<GalleryItem>> directories);

    /** The activity the media loader runs for. */
    FragmentActivity getActivity();
}
