/*
 * Presents a screen for choosing a video to extract audio from. onCreate stops and empties the
 * shared player, reads the saved timeline position from args, registers for loader callbacks and
 * starts loading videos; onImagesLoaded passes directory lists to the view. onResume re-adds the
 * edited clips and pip clips to the player, seeks back to the saved position, posts an update
 * event and only then reactivates the player. extractAudio loads a clip from a Uri and, once
 * loaded, hands its path-based Uri to the loader's Uri listeners, the same path importVideo takes
 * directly.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.PathUtils;

import java.util.List;

public class VideoToAudioSelectionPresenter
extends BaseMvpPresenter<VideoToAudioSelectionView>
implements DispatchListener {
    private final String tag = "VideoToAudioSelectionPresenter";
    private MediaLoaderManager extractor;
    private ClipManager clipManager;
    private PipClipManager pipClipManager;
    private VideoPlayer player;
    private MediaThumbnailLoader thumbnailLoader;
    /**
     * Stays -1 until onCreate replaces it with the saved position, which defaults to 0.
     */
    private long currentPosition = -1L;

    public VideoToAudioSelectionPresenter(VideoToAudioSelectionView selectionView) {
        super(selectionView);
        this.player = VideoPlayer.getInstance();
        // Kept inactive until onResume has restored clips and position.
        this.player.setActive(false);
        this.extractor = MediaLoaderManager.getInstance(AppContext.getDefaultFolder());
        this.clipManager = ClipManager.getInstance(this.context);
        this.pipClipManager = PipClipManager.getInstance(this.context);
        this.thumbnailLoader = new MediaThumbnailLoader(this.context);
    }

    private void restorePlaybackPosition() {
        VideoClip videoClip = this.clipManager.getClipAtTime(this.currentPosition);
        long seekPosition = 0L;
        int clipIndex = 0;
        // When no clip covers the position, playback starts at clip 0, offset 0.
        if (videoClip != null) {
            clipIndex = this.clipManager.indexOf(videoClip);
            seekPosition = this.computeSeekPosition(clipIndex, this.currentPosition);
        }
        this.player.pause();
        this.player.seekTo(clipIndex, seekPosition, true);
    }

    private void restoreState() {
        this.restoreClipsToPlayer();
        // Clips must be in the player before seeking, since seekTo addresses them by index.
        this.restorePlaybackPosition();
        this.eventBus.post(new UpdatePlayerEvent());
    }

    // Converts a timeline position into an offset inside the clip at the given index.
    private long computeSeekPosition(int clipIndex, long position) {
        // An index of -1 (indexOf finding nothing) leaves the timeline position unconverted.
        if (clipIndex == -1) {
            return position;
        }
        long clipStart = this.clipManager.getClipStartTime(clipIndex);
        position -= clipStart;
        TimeConstants timeConstants = this.clipManager.getClip(clipIndex);
        // Clip starting at 10000 with duration 5000 and position 15000: offset 5000 reaches the
        // end, so it clamps to 4999, the last valid offset; positions before the clip start clamp
        // to 0.
        if (timeConstants != null && position >= timeConstants.getDuration()) {
            return Math.max(0L, Math.min(position - 1L, timeConstants.getDuration() - 1L));
        }
        return Math.max(0L, position);
    }

    private void resetPlayer() {
        this.player.stop();
        this.player.clearClips();
    }

    private long getSavedPosition(Bundle bundle) {
        long position = 0L;
        // No bundle or no stored key gives position 0.
        if (bundle != null) {
            position = bundle.getLong("Key.Player.Current.Position", 0L);
        }
        return position;
    }

    private void restoreClipsToPlayer() {
        int n = 0;
        while (n < this.clipManager.getClipCount()) {
            VideoClip videoClip = this.clipManager.getClip(n);
            // A missing file is only logged; the clip is still added so indices stay aligned with
            // the clip manager.
            if (!FileUtils.exists(videoClip.getFileInfo().getFilePath())) {
                FileLogger.log("VideoToAudioSelectionPresenter", "File " + videoClip.getFileInfo().getFilePath() + " does not exist!");
            }
            this.player.addClip(videoClip, n);
            ++n;
        }
        n = 0;
        while (n < this.pipClipManager.getClipCount()) {
            PipClip pipClip = this.pipClipManager.getClip(n);
            if (!FileUtils.exists(pipClip.getMediaInfo().getFilePath())) {
                FileLogger.log("VideoToAudioSelectionPresenter", "Pip File " + pipClip.getMediaInfo().getFilePath() + " does not exist!");
            }
            // Pip clips are added without an index, in manager order.
            this.player.addPipClip(pipClip);
            ++n;
        }
        FileLogger.log("VideoToAudioSelectionPresenter", "restoreClipToPlayer");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.restoreState();
        this.player.setActive(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.thumbnailLoader.release();
        // Unregisters before destroying loaders so this presenter gets no more dispatch callbacks.
        this.extractor.removeDispatchListener(this);
        this.extractor.destroyLoaders();
        this.extractor.clearSelections();
    }

    @Override
    public String getTag() {
        return "VideoToAudioSelectionPresenter";
    }

    @Override
    public void onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onCreate(intent, args, savedInstanceState);
        this.resetPlayer();
        // The position is read from the launch args, not from savedInstanceState.
        this.currentPosition = this.getSavedPosition(args);
        this.extractor.addDispatchListener(this);
        this.extractor.loadVideos(view.getActivity(), null);
    }

    @Override
    public void onImagesLoaded(int n, List<DirectoryInfo<GalleryItem>> list) {
        // Only result type 1 carries directories for this screen; other types are ignored.
        if (n == 1) {
            this.view.showDirectories(list);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancellation is cleared before enabling so the refresh actually loads thumbnails.
        this.thumbnailLoader.setCancelled(false);
        this.thumbnailLoader.setEnabled(true);
        this.thumbnailLoader.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only paused here; the loader is released in onDestroy.
        this.thumbnailLoader.setEnabled(false);
    }

    public void importVideo(Uri uri) {
        this.extractor.notifyUriListeners(uri);
    }

    public void loadThumbnail(GalleryItem directoryItem, ImageView imageView, int n, int n2) {
        this.thumbnailLoader.loadThumbnail(directoryItem, imageView, n, n2);
    }

    public DirectoryInfo<GalleryItem> findDefaultItem(List<DirectoryInfo<GalleryItem>> list) {
        // Returns null for a null or empty list, or when no directory path equals the default
        // path.
        if (list != null && list.size() > 0) {
            String string = this.getDefaultPath();
            for (DirectoryInfo<GalleryItem> item : list) {
                if (TextUtils.equals(item.getPath(), string)) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getDisplayName(String string) {
        // The loader's recent-items name is shown as the localized default folder label.
        if (TextUtils.equals(string, this.extractor.getRecentName())) {
            return this.context.getString(StringRes.default_folder);
        }
        return PathFormatter.getFolderName(string);
    }

    public String getDefaultPath() {
        String string = AppPreferences.getVideoToAudioFolder(this.context);
        // With no saved folder preference, the recent-items name is the default, which
        // getDisplayName shows as the default folder.
        return TextUtils.isEmpty(string) ? this.extractor.getRecentName() : string;
    }

    public void extractAudio(Uri uri) {
        VideoClipLoader videoClipLoader = new VideoClipLoader(this.context, new VideoLoadCallback(this.context){

            @Override
            public void onLoadStart() {
                VideoToAudioSelectionPresenter.this.view.showProgress(true);
            }

            @Override
            public void onLoadError(int n) {
                VideoToAudioSelectionPresenter.this.view.showProgress(false);
                ToastHelper.show(VideoToAudioSelectionPresenter.this.context, VideoToAudioSelectionPresenter.this.context.getString(StringRes.open_video_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onLoadSuccess(VideoClip videoClip) {
                // If the view is being removed, the result is dropped without touching the view.
                if (VideoToAudioSelectionPresenter.this.view.isRemoving()) {
                    return;
                }
                // Listeners receive a Uri rebuilt from the loaded clip's file path, not the Uri
                // passed to extractAudio.
                Uri uri = PathUtils.getUriFromPath(videoClip.getPath());
                VideoToAudioSelectionPresenter.this.extractor.notifyUriListeners(uri);
                VideoToAudioSelectionPresenter.this.view.showProgress(false);
            }
        });

        videoClipLoader.loadMediaClip(uri, null, 0L);
    }

}
