package unnamed;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * A gallery page (BaseDirectoryFragment) as its BaseWallPresenter drives it: the folders of its
 * media kind, loaded, and single cells whose selected mark changed.
 */
public interface IBaseWallView<P> extends MvpView<P> {
    void onDataChanged(List<DirectoryInfo<GalleryItem>> directories);

    void onItemChanged(int position, boolean isSelected);

    FragmentActivity getActivity();
}
