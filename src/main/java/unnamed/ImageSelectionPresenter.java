/*
 * Presents the gallery folder picker. It registers with a shared MediaLoaderManager, starts image
 * loading and forwards the folder list to the view. During pause and resume it switches the
 * thumbnail loader off and back on. The current folder comes from a stored preference, falling
 * back to the manager's recent-folder name. On destroy it releases the loader, unregisters, clears
 * the shared selections and the stored folder, so the next presenter starts from the recent
 * folder. processCreate must run before any results arrive, because that is where the listener is
 * added. processDestroy must be the last call, because it tears down state other presenters share
 * through getInstance.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.List;

public class ImageSelectionPresenter
        extends BaseMvpPresenter<ImageSelectionView> implements DispatchListener {
    private final String presenterName;
    private MediaThumbnailLoader imageLoader;
    private MediaLoaderManager selectionStore;

    public ImageSelectionPresenter(ImageSelectionView view) {
        super(view);
        presenterName = "ImageSelectionPresenter";
        selectionStore = MediaLoaderManager.getInstance(AppContext.getDefaultFolder());
        imageLoader = new MediaThumbnailLoader(context);
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        imageLoader.release();
        selectionStore.removeDispatchListener(this);
        selectionStore.clearSelections();
        selectionStore.destroyLoaders();
        AppPreferences.setImagePreferredDirectory(context, null);
    }

    @Override
    public String getTag() {
        return "ImageSelectionPresenter";
    }

    @Override
    public void onImagesLoaded(int loaderId, List<DirectoryInfo<GalleryItem>> bucketList) {
        if (loaderId == 0) {
            model.showDirectories(bucketList);
        }
    }

    @Override
    public void processCreate(Intent intent, Bundle args, Bundle state) {
        super.processCreate(intent, args, state);
        selectionStore.addDispatchListener(this);
        selectionStore.loadImages(model.getActivity(), null);
    }

    @Override
    public void processPause() {
        super.processPause();
        imageLoader.setCacheEnabled(false);
        imageLoader.setActive(true);
        imageLoader.stop();
    }

    @Override
    public void processResume() {
        super.processResume();
        imageLoader.setActive(false);
    }

    public void loadImage(GalleryItem item, ImageView view, int width, int height) {
        imageLoader.loadThumbnail(item, view, width, height);
    }

    /**
     * Returns null for a null or empty list, or when no name matches. TextUtils.equals is
     * null-safe, so a null folder name matches a null current selection. The first match in list
     * order wins.
     */
    public DirectoryInfo<GalleryItem> findSelected(List<DirectoryInfo<GalleryItem>> list) {
        if (list != null && list.size() > 0) {
            String current = getCurrentSelection();

            for (DirectoryInfo<GalleryItem> info : list) {
                if (TextUtils.equals(info.getName(), current)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Only the exact recent-folder name is replaced with the localized "recent" label; every other
     * name is returned as given.
     */
    public String getDisplayName(String dirName) {
        return TextUtils.equals(dirName, selectionStore.getRecentName()) ?
                context.getString(R.string.recent) : dirName;
    }

    /**
     * An empty or null stored directory means no explicit choice, so the recent-folder name is
     * used instead.
     */
    public String getCurrentSelection() {
        String directory = AppPreferences.getImagePreferredDirectory(context);
        return TextUtils.isEmpty(directory) ? selectionStore.getRecentName() : directory;
    }
}
