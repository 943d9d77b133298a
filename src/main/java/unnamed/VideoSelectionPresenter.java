/*
 * Presents the media picker: the constructor builds a folder-backed media loader, a thumbnail
 * loader and a SelectionDelegate, and most user actions (pick a file or Uri, reorder, apply,
 * cancel) are forwarded to that delegate. When the activity is created, the launch options are
 * read from the saved-state bundle (absent keys or a null bundle give 0 or false) and decide which
 * callbacks the delegate gets. Pause stops thumbnail loading and resume re-enables it. Destroy
 * releases all three helpers and posts teardown events on the subscriptions bus.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.List;

public class VideoSelectionPresenter extends BaseMvpPresenter<VideoSelectionView> implements SelectionContract {
    /**
     * Read only by the completion listener, so a clip that becomes ready while an apply is running
     * does not start a second apply.
     */
    public boolean isApplying;
    /** Set by the screen while a Uri from the system picker is being handled. */
    public boolean uriPending;
    private MediaLoaderManager resourceManager;
    private MediaThumbnailLoader thumbnailLoader;
    private SelectionDelegate selectionManager;

    public VideoSelectionPresenter(VideoSelectionView view) {
        // The base class must supply a context, because both loaders and the delegate are built
        // from it.
        super(view);
        Assert.notNull(context);
        resourceManager = MediaLoaderManager.getInstance(AppContext.getDefaultFolder());
        thumbnailLoader = new MediaThumbnailLoader(context);
        // The delegate gets this presenter as its contract callback, so it must be created last.
        selectionManager = new SelectionDelegate(context, this.view, this);
    }

    /**
     * Null, empty and one-item lists give false even when the single item is an image. For
     * example, [video/mp4, image/jpeg] gives true, but [image/png] alone gives false.
     */
    private boolean containsImage(List<GalleryItem> items) {
        if (items == null || items.isEmpty() || items.size() == 1) {
            return false;
        }
        for (GalleryItem item : items) {
            if (item.getMimeType() != null && item.getMimeType().startsWith("image/")) {
                return true;
            }
        }
        return false;
    }

    private int readCurrentClipIndex(Bundle args) {
        return args != null ? args.getInt("Key.Current.Clip.Index", 0) : 0;
    }

    private long readRetrieveDuration(Bundle args) {
        return args != null ? args.getLong("Key.Retrieve.Duration", 0L) : 0L;
    }

    private String getErrorMessage(GalleryItem item) {
        Context context;
        int messageId;
        // Only MediaStore videos and Descriptors with a video MIME type get the video message;
        // every other item, unknown ones included, gets the image message.
        if (item instanceof MediaStoreVideoItem
                || (item instanceof Descriptor && item.getMimeType().startsWith("video/"))) {
            context = this.context;
            messageId = R.string.invalid_video_file;
        } else {
            context = this.context;
            messageId = R.string.invalid_image_file;
        }
        return context.getString(messageId);
    }

    /**
     * Returns 0 for a video, 1 for an image and -1 otherwise, checked in this order. A Descriptor
     * with a positive duration counts as a video even if its MIME type is an image type. A
     * Descriptor with duration 0 and MIME type "video/mp4" also gives 0, through the second check.
     */
    private int getMediaTypeFlag(GalleryItem item) {
        if (item instanceof MediaStoreVideoItem) {
            return 0;
        }
        if (item instanceof Descriptor
                && (((Descriptor) item).getDuration() > 0
                    || item.getMimeType().startsWith("video/"))) {
            return 0;
        }
        // Any Descriptor that is not a video yet has duration <= 0 lands here as an image,
        // whatever its MIME type.
        if (item instanceof MediaStoreImageItem
                || (item instanceof Descriptor && ((Descriptor) item).getDuration() <= 0)
                || item.getMimeType().startsWith("image/")) {
            return 1;
        }
        return -1;
    }

    private long readPlayerPosition(Bundle args) {
        return args != null ? args.getLong("Key.Player.Current.Position", 0L) : 0L;
    }

    /**
     * Is false when the bundle is null or the key is absent.
     */
    private boolean readApplyOnCompletion(Bundle args) {
        return args != null && args.getBoolean("pVo89D", false);
    }

    private boolean readIsSelectSection(Bundle args) {
        return args != null && args.getBoolean("Key.Is.Select.Section", false);
    }

    private boolean readIsSelectMedia(Bundle args) {
        return args != null && args.getBoolean("Key.Is.Select.Media", false);
    }

    public void onClipSelectionChanged(int clipIndex, int clipType) {
        if (selectionManager != null) {
            selectionManager.selectClip(clipIndex, clipType);
        }
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        // Runs after the base teardown. The delegate, the thumbnail loader and the loader's
        // selections are released before the three events announce that the picker is gone.
        selectionManager.destroy();
        thumbnailLoader.release();
        resourceManager.clearSelections();
        subscriptions.post(new SelectionDestroyEvent());
        subscriptions.post(new SelectionDetachEvent());
        subscriptions.post(new SelectionStateEvent(false));
    }

    @Override
    public String getTag() {
        return "VideoSelectionPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle savedInstanceState, Bundle arguments) {
        super.onActivityCreated(intent, savedInstanceState, arguments);
        // The clip index, player position and retrieve duration default to 0 when the bundle is
        // null.
        selectionManager.restore(
                readCurrentClipIndex(savedInstanceState),
                readPlayerPosition(savedInstanceState),
                readRetrieveDuration(savedInstanceState));
        // Only in select-media mode does the delegate learn whether a section is being picked, and
        // only then does an accepted clip trigger an apply (no replace, not single).
        if (readIsSelectMedia(savedInstanceState)) {
            selectionManager.setSelectSection(readIsSelectSection(savedInstanceState));
            selectionManager.setOnClipAccepted(new Consumer<VideoClip>() {
                @Override
                public void accept(VideoClip clip) {
                    applySelection(false, null, false);
                }
            });
        }
        // In apply-on-completion mode, every clip that becomes ready starts an apply unless one is
        // already running. Of the listener's hooks, only onMediaClipReady acts.
        if (readApplyOnCompletion(savedInstanceState)) {
            selectionManager.setPlayerListener(new PlayerListener.Listener() {
                @Override public void onLoadStart() {}
                @Override public void onLoadError(int i) {}
                @Override public void onMediaClipCreated(MediaClip clip) {}
                @Override
                public void onMediaClipReady(MediaClip clip) {
                    Trace.log("onMediaClipCompletion");
                    if (!isApplying) {
                        applySelection(false, null, false);
                    }
                }
                // Every video info is declined here.
                @Override public boolean acceptVideoInfo(VideoFileInfo info) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (selectionManager != null) {
            // Selection state is saved and restored only through the delegate, guarded for a null
            // delegate.
            selectionManager.restoreState(bundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (selectionManager != null) {
            selectionManager.saveState(bundle);
        }
    }

    @Override
    public void processPause() {
        super.processPause();
        // The delegate pauses first. Then the thumbnail loader's cache is switched off and its
        // loading stops until resume calls setActive(false).
        selectionManager.pause();
        thumbnailLoader.setCacheEnabled(false);
        thumbnailLoader.setActive(true);
        thumbnailLoader.stop();
    }

    @Override
    public void processResume() {
        super.processResume();
        thumbnailLoader.setActive(false);
        // A save that was suspended during pre-transcoding hides the progress indicator on return.
        if (PreTranscodingHelper.hasSuspendedSave(context)) {
            view.showProgress(false);
        }
    }

    public void applySelection(boolean replace, List<GalleryItem> items, boolean single) {
        // Nothing is applied while the import screen is showing or while the delegate has no
        // selection. The items argument does not reach the delegate.
        if (view.isShowing(com.jalralin.instashot.fragment.video.VideoImportFragment.class)) {
            AppLogger.debug("VideoSelectionPresenter", "apply failed, showing import ui");
            return;
        }
        if (!selectionManager.hasSelectedItems()) {
            AppLogger.debug("VideoSelectionPresenter", "No videos or images selected");
            return;
        }
        selectionManager.apply(replace, single);
    }

    public void cancelSelection() {
        if (view.isShowing(com.jalralin.instashot.fragment.video.VideoImportFragment.class)) {
            AppLogger.debug("VideoSelectionPresenter", "Cancel failed, showing import ui");
            return;
        }
        // With nothing selected, cancel posts a cancel event. Otherwise it only clears the
        // selection and disables confirm, so a second cancel is the one that posts the event.
        if (selectionManager.getSelectedCount() <= 0) {
            subscriptions.post(new SelectionCancelEvent(false));
        } else {
            view.setConfirmEnabled(false);
            selectionManager.reset();
        }
    }

    public void loadThumbnail(GalleryItem item, ImageView view, int width, int height) {
        thumbnailLoader.loadThumbnail(item, view, width, height);
    }

    public String getDisplayTitle(String title) {
        // The album whose name equals the loader's recent name shows the localized default title;
        // every other title goes through StringUtils.format.
        return TextUtils.equals(title, resourceManager.getRecentName())
                ? context.getString(R.string.default_album_title)
                : StringUtils.format(title);
    }

    public String getDefaultName() {
        return resourceManager.getRecentName();
    }

    public boolean shouldUseGrid() {
        return AppPreferences.isFromVideoCompress(context);
    }

    public void handleImportedMedia(List<GalleryItem> items) {
        // Imported media reach the delegate only when containsImage holds, so a single imported
        // item is never added.
        if (containsImage(items)) {
            selectionManager.addImportedMedia(items);
        }
    }

    public void handleUriSelected(Uri uri) {
        selectionManager.addSelectedUri(uri);
        // The pending flag the screen set for the picker Uri is cleared once the Uri is handed
        // over.
        uriPending = false;
    }

    /** The picked files were reordered in the strip: the clips are added in that order. */
    public void moveSelectedItem(int fromPosition, int toPosition) {
        selectionManager.moveItem(fromPosition, toPosition);
    }

    /** A folder was picked on a page; the page shows it itself, so this only records it. */
    public void updateDirectory(int position, int tabIndex) {
        FileLogger.d(getTag(), "updateDirectory, position=" + position + ", tab=" + tabIndex);
    }

    public boolean tryAddMedia(GalleryItem item) {
        // An invalid path shows a short toast with the type-specific error and adds nothing. A
        // valid path is logged to analytics, turned into a file Uri and added with its media type
        // flag.
        if (Assert.isInvalidPath(item.getPath())) {
            ToastUtils.show(context, getErrorMessage(item), Toast.LENGTH_SHORT);
            return false;
        }
        Analytics.logEvent(context, "Import", item.getDisplayName());
        Uri fileUri = PathUtils.getFileUri(context, item.getPath());
        selectionManager.addMedia(fileUri, getMediaTypeFlag(item));
        return true;
    }
}
