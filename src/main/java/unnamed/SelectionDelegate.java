package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip-adding engine of the in-editor media selection (VideoSelectionPresenter). Every picked
 * file is loaded into a clip as soon as it is picked (VideoClipLoader, through PlayerListener);
 * applying the selection inserts the loaded clips into the project after the current clip, or,
 * when the selection was opened to replace a clip, hands the one picked clip to the editor
 * (FileUtilsBridge). A single Uri from the system picker opens the import panel, which cuts a
 * section of the video before it joins the selection (TempClipCache).
 */
public class SelectionDelegate implements TempClipCache.Listener {
    private static final String TAG = "SelectionDelegate";

    /** One picked file, in the order of picking. */
    private static class Entry {
        final Uri uri;
        final String path;
        final int mediaType;
        MediaClip clip;
        boolean loading = true;
        boolean failed;
        /** Came as a single Uri (system picker, preview button): it goes through the import panel. */
        boolean imported;

        Entry(Uri uri, String path, int mediaType) {
            this.uri = uri;
            this.path = path;
            this.mediaType = mediaType;
        }
    }

    private final Context context;
    private final VideoSelectionView view;
    private final SelectionContract contract;
    private final MediaLoaderManager loaderManager;
    private final TempClipCache clipCache = TempClipCache.getInstance();
    private final List<Entry> entries = new ArrayList<>();

    private int clipIndex = -1;
    private long playerPosition;
    private long retrieveDuration;
    private boolean selectSection;
    private Consumer<VideoClip> onClipAccepted;
    private PlayerListener.Callback playerListener;

    /** An apply that waits for clips still loading: replace and single of that call. */
    private boolean pendingApply;
    private boolean pendingReplace;
    private boolean pendingSingle;
    private boolean paused;
    private boolean destroyed;

    public SelectionDelegate(Context context, VideoSelectionView view, SelectionContract contract) {
        this.context = context;
        this.view = view;
        this.contract = contract;
        this.loaderManager = MediaLoaderManager.getInstance(AppContext.getDefaultFolder());
        clipCache.addListener(this);
    }

    /** The project clip the selection was opened at, the player position and, to replace, the length to fill. */
    public void restore(int clipIndex, long playerPosition, long retrieveDuration) {
        this.clipIndex = clipIndex;
        this.playerPosition = playerPosition;
        this.retrieveDuration = retrieveDuration;
        view.updateTimelinePosition(clipIndex, playerPosition);
    }

    /** The clip selected on the timeline below changed: new clips go after it. */
    public void selectClip(int clipIndex, int clipType) {
        this.clipIndex = clipIndex;
        view.seekTimelinePosition(clipIndex, 0);
    }

    public void setSelectSection(boolean selectSection) {
        this.selectSection = selectSection;
    }

    /** Replace mode: told when the picked clip is loaded (and, for a section, cut). */
    public void setOnClipAccepted(Consumer<VideoClip> onClipAccepted) {
        this.onClipAccepted = onClipAccepted;
    }

    /** Video-only mode: told when a picked clip is ready. */
    public void setPlayerListener(PlayerListener.Callback playerListener) {
        this.playerListener = playerListener;
    }

    public boolean hasSelectedItems() {
        return !entries.isEmpty();
    }

    public int getSelectedCount() {
        return entries.size();
    }

    /** Drops the whole selection and the gallery's selected marks. */
    public void reset() {
        for (Entry entry : new ArrayList<>(entries)) {
            removeEntry(entry);
        }
        pendingApply = false;
    }

    /** Picks or unpicks a gallery file (mediaType 0 video, 1 image, -1 unknown). */
    public void addMedia(Uri uri, int mediaType) {
        Entry existing = findEntry(uri);
        if (existing != null) {
            removeEntry(existing);
            view.setConfirmEnabled(!entries.isEmpty());
            return;
        }
        Entry entry = new Entry(uri, PathUtils.getFilePath(context, uri), mediaType);
        entries.add(entry);
        markSelected(entry.path);
        view.setConfirmEnabled(true);
        load(entry);
    }

    /** Moves a picked file to a new place, as the strip of picked files does. */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < entries.size() && toPosition < entries.size()) {
            entries.add(toPosition, entries.remove(fromPosition));
        }
    }

    /** A single Uri (system picker, a cell's preview button): a video is cut in the import panel first. */
    public void addSelectedUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Entry entry = findEntry(uri);
        boolean isNew = entry == null;
        if (isNew) {
            entry = new Entry(uri, PathUtils.getFilePath(context, uri), -1);
            entries.add(entry);
        }
        entry.imported = true;
        if (entry.clip != null) {
            onEntryReady(entry);
        } else if (isNew) {
            load(entry);
        } else if (!entry.loading) {
            // A pick that failed before is tried again; one still loading goes on as it is.
            entry.failed = false;
            entry.loading = true;
            load(entry);
        }
    }

    /** Records how many pictures a selection that mixed pictures and videos added. */
    public void addImportedMedia(List<GalleryItem> items) {
        int images = 0;
        for (GalleryItem item : items) {
            if (item != null && item.getMimeType() != null && item.getMimeType().startsWith("image/")) {
                images++;
            }
        }
        Analytics.logEvent(context, "ImportImages", String.valueOf(images));
    }

    /**
     * Adds the loaded clips. Waits while a clip is still loading; asks once about files that
     * could not be read (replace false); in replace mode hands the clip to the editor.
     */
    public void apply(boolean replace, boolean single) {
        paused = false;
        if (isLoading()) {
            pendingApply = true;
            pendingReplace = replace;
            pendingSingle = single;
            view.showProgress(true);
            return;
        }
        pendingApply = false;
        view.showProgress(false);
        int failed = 0;
        List<MediaClip> clips = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.failed || entry.clip == null) {
                failed++;
            } else {
                clips.add(entry.clip);
            }
        }
        if (failed > 0 && !replace) {
            view.showExamineFailedFragment(failed);
            return;
        }
        if (clips.isEmpty()) {
            view.finishVideoSelection(true);
            return;
        }
        if (onClipAccepted != null) {
            // Replace mode: the one picked clip takes the place of the project clip.
            FileUtilsBridge.getInstance().notifyReplace(clips.get(0));
        } else {
            insertClips(clips);
        }
        clearAll();
        view.finishVideoSelection(false);
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("Key.Selection.Clip.Index", clipIndex);
        ArrayList<Uri> uris = new ArrayList<>();
        for (Entry entry : entries) {
            uris.add(entry.uri);
        }
        bundle.putParcelableArrayList("Key.Selection.Uris", uris);
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        clipIndex = bundle.getInt("Key.Selection.Clip.Index", clipIndex);
        ArrayList<Uri> uris = bundle.getParcelableArrayList("Key.Selection.Uris");
        if (uris != null && entries.isEmpty()) {
            for (Uri uri : uris) {
                Entry entry = new Entry(uri, PathUtils.getFilePath(context, uri), -1);
                entries.add(entry);
                load(entry);
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
        clipCache.removeListener(this);
        clearAll();
    }

    @Override
    public void onClipApplied(MediaClip clip) {
        Entry entry = findEntry(clip);
        if (entry == null) {
            return;
        }
        // The import panel cut a section: that section is what is added.
        entry.clip = clip;
        entry.imported = false;
        view.setConfirmEnabled(true);
        contract.applySelection(false, null, true);
    }

    @Override
    public void onClipCanceled(MediaClip clip) {
        Entry entry = findEntry(clip);
        if (entry != null && entry.imported) {
            removeEntry(entry);
            view.setConfirmEnabled(!entries.isEmpty());
        }
    }

    /** Loads the pick's clip in the background; picking goes on meanwhile (apply waits for it). */
    private void load(final Entry entry) {
        new PlayerListener(context, new PlayerListener.Callback() {
            @Override
            public boolean acceptVideoInfo(VideoFileInfo info) {
                return !destroyed && entries.contains(entry);
            }

            @Override
            public void onLoadError(int errorCode) {
                entry.loading = false;
                entry.failed = true;
                FileLogger.d(TAG, "load failed, code=" + errorCode + ", uri=" + entry.uri);
                if (playerListener != null) {
                    playerListener.onLoadError(errorCode);
                }
                afterLoad();
            }

            @Override
            public void onMediaClipCreated(MediaClip clip) {
            }

            @Override
            public void onMediaClipReady(MediaClip clip) {
                entry.loading = false;
                entry.clip = clip;
                clipCache.put(entry.uri, clip);
                if (!destroyed && entries.contains(entry)) {
                    onEntryReady(entry);
                }
                afterLoad();
            }
        }).load(entry.uri, null, 0);
    }

    private void onEntryReady(Entry entry) {
        if (entry.imported && !entry.clip.isImage() && onClipAccepted == null) {
            view.showVideoImportFragment(entry.uri, clipIndex, false);
            return;
        }
        if (onClipAccepted != null) {
            if (selectSection && !entry.clip.isImage() && retrieveDuration > 0
                    && entry.clip.getDuration() > retrieveDuration) {
                // The clip is longer than the one it replaces: its section is picked first.
                view.showVideoCutSectionFragment(entry.uri, retrieveDuration);
            } else {
                onClipAccepted.accept(entry.clip);
            }
            return;
        }
        if (playerListener != null) {
            playerListener.onMediaClipReady(entry.clip);
        } else if (entry.imported) {
            contract.applySelection(false, null, true);
        }
    }

    private void afterLoad() {
        if (destroyed) {
            return;
        }
        if (!isLoading()) {
            view.showProgress(false);
            if (pendingApply && !paused) {
                apply(pendingReplace, pendingSingle);
            }
        }
    }

    private boolean isLoading() {
        for (Entry entry : entries) {
            if (entry.loading) {
                return true;
            }
        }
        return false;
    }

    /** Puts the clips after the clip the selection was opened at (or at the end), in picking order. */
    private void insertClips(List<MediaClip> clips) {
        ClipManager clipManager = ClipManager.getInstance(context);
        VideoPlaybackController player = VideoPlaybackController.getInstance();
        int count = clipManager.getClipCount();
        int index = clipIndex >= 0 && clipIndex < count ? clipIndex + 1 : count;
        if (count == 0) {
            // The first clip of a project gives the canvas its shape.
            MediaClip first = clips.get(0);
            clipManager.setRatio(first.getAspectRatio());
            clipManager.setCanvasRatio(first.getAspectRatio());
        }
        int firstIndex = index;
        for (MediaClip clip : clips) {
            clip.setRatio(clipManager.getRatio());
            clip.setRatioIndex(clipManager.getRatioIndex());
            clip.setOriginalStartTime(clip.getStartTime());
            clip.setOriginalEndTime(clip.getEndTime());
            clip.setSavedStartTime(clip.getStartTime());
            clip.setSavedEndTime(clip.getEndTime());
            clip.setBlurLevel(AppPreferences.getLastBlurLevel(context));
            clip.setBackground(clip.isBlankClip() ? AppPreferences.getBlankBackgroundColor(context)
                    : AppPreferences.getDefaultBackground(context));
            clipManager.insertClip(index, clip);
            player.addClip(clip, index);
            index++;
        }
        clipManager.setSelectedIndex(firstIndex);
        player.seekTo(firstIndex, 0, true);
        BackForwardManager.getInstance().performAction(EventType.INSERT_CLIP);
        EventHub.getInstance().post(new ClipsUpdatedEvent());
    }

    private void removeEntry(Entry entry) {
        entries.remove(entry);
        clipCache.remove(entry.uri);
        markSelected(entry.path);
    }

    /** Flips the gallery's selected mark of the path (the marks the pages show). */
    private void markSelected(String path) {
        if (!TextUtils.isEmpty(path)) {
            loaderManager.selectPath(path);
        }
    }

    private void clearAll() {
        entries.clear();
        clipCache.clear();
        loaderManager.clearSelections();
    }

    private Entry findEntry(Uri uri) {
        for (Entry entry : entries) {
            if (entry.uri.equals(uri)) {
                return entry;
            }
        }
        return null;
    }

    private Entry findEntry(MediaClip clip) {
        if (clip == null) {
            return null;
        }
        for (Entry entry : entries) {
            if (entry.clip == clip || (entry.path != null && entry.path.equals(clip.getPath()))) {
                return entry;
            }
        }
        return null;
    }
}
