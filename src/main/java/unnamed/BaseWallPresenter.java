package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Loads one kind of media (MediaLoaderManager loader 0 pictures, 1 videos) for a gallery page
 * and answers the page's questions about folders and selection.
 */
public class BaseWallPresenter<V extends IBaseWallView> extends BaseMvpPresenter<V> implements DispatchListener {
    private final MediaLoaderManager loaderManager;
    private final int loaderId;

    public BaseWallPresenter(V view, int loaderId) {
        super(view);
        this.loaderId = loaderId;
        this.loaderManager = MediaLoaderManager.getInstance(AppContext.getDefaultFolder());
    }

    @Override
    public String getTag() {
        return "BaseWallPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        loaderManager.addDispatchListener(this);
        FragmentActivity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        if (loaderId == 1) {
            loaderManager.loadVideos(activity, null);
        } else {
            loaderManager.loadImages(activity, null);
        }
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        loaderManager.removeDispatchListener(this);
    }

    @Override
    public void onImagesLoaded(int loaderId, List<DirectoryInfo<GalleryItem>> directories) {
        if (loaderId == this.loaderId) {
            view.onDataChanged(directories);
        }
    }

    /** The folder whose path is the query, else the first one (the folder of all media); null for none. */
    public DirectoryInfo<GalleryItem> findDirectory(List<DirectoryInfo<GalleryItem>> directories, String query) {
        if (directories == null || directories.isEmpty()) {
            return null;
        }
        for (DirectoryInfo<GalleryItem> directory : directories) {
            if (directory != null && TextUtils.equals(directory.getPath(), query)) {
                return directory;
            }
        }
        return directories.get(0);
    }

    /** The title of a folder path: "Recent" for the folder of all media, else the folder's name. */
    public String getDisplayName(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, loaderManager.getRecentName())) {
            return context.getString(R.string.default_album_title);
        }
        return StorageUtils.getFolderName(path);
    }

    public String getItemDisplayName(DirectoryInfo<GalleryItem> directory) {
        return getDisplayName(directory.getPath());
    }

    public boolean isItemSelected(GalleryItem item) {
        return item != null && item.isSelected();
    }
}
