/*
 * Presenter for the video editing screen. It connects the clip list, audio tracks,
 * picture-in-picture clips and graphics items to one shared playback controller, and turns menu
 * taps into fragment navigation, undo steps recorded through BackForwardManager, and player
 * updates. The constructor attaches listeners that releaseResources and processDestroy later
 * detach. onActivityCreated chooses one of three starts: restore a saved project, load one file
 * from the intent, or open file selection. Trimming is a call sequence (enterTrimMode, repeated
 * adjustClipTime, then onClipTrimmed) that shares clipSnapshots, isTrimming, playReverse and
 * pendingClipIndex. Saving has two steps: saveVideoPrepare derives size and bitrate fields, then
 * saveVideoWithParams releases the player and exports on an IO thread, rebuilding the player if
 * the export fails.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.BaseItem;
import com.jalralin.instashot.BaseActivity;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.fragment.video.ImageDurationFragment;
import com.jalralin.instashot.fragment.video.VideoAudioCutFragment;
import com.jalralin.instashot.fragment.video.VideoBackgroundFragment;
import com.jalralin.instashot.fragment.video.VideoTrimFragment;
import com.jalralin.instashot.fragment.video.VideoPositionFragment;
import com.jalralin.instashot.fragment.video.VideoTextFragment;
import com.jalralin.instashot.fragment.video.VideoTimelineFragment;
import com.jalralin.instashot.fragment.video.VideoTrackFragment;
import com.jalralin.instashot.player.SpeedUtils;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;
import com.jalralin.videoglitch.edit.loaddata.DataLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The player, clip/audio/pip/graphics managers, eventBus, isSeeking, savedPosition and playOnReady
 * used throughout are not declared in this class and come from the superclass. The presenter also
 * acts as the undo/redo edit listener that onActivityCreated registers with BackForwardManager.
 */
public class VideoEditPresenter extends MultipleClipEditPresenter<EditView> implements EditPresenterState, EditEventListener {
    /**
     * When set, the next useAudioClip call skips opening the audio editor. useAudioClip then
     * clears the flag, so it covers a single added clip.
     */
    public boolean suppressAudioPreview;
    /**
     * readFlagFromIntent sets it from the intent extra "K6Fcoes" but never clears it, so once true
     * it stays true. It is carried across recreation under the key "dvVD95".
     */
    public boolean flagFromShare;

    /**
     * Read from the intent extra "FB5swg" at the end of onActivityCreated and saved and restored
     * under that same key.
     */
    public boolean isFromOtherApp;
    /**
     * Loads local audio files for importAudio and reports progress to a MusicLoadCallback. It is
     * released in onDestroy.
     */
    private AudioConvertHelper audioCacheManager;
    /**
     * Built by exportVideo on the IO thread. handleSaveResult reads resultPath from it after the
     * -201 success code. It stays at its previous value, possibly null, if the builder throws.
     */
    private SaveParams exportInfo;
    /**
     * Set in onActivityCreated. When it and fromCompress are both true, restorePlayerState ends by
     * showing the result page.
     */
    private boolean fromResultPage;

    /**
     * Copied from AppPreferences.isFromCompress in onActivityCreated. While true it turns off
     * auto-play, skips updateSizes in updateCanvasSize and skips refreshUi in onCopyClick, and it
     * is saved with the instance state.
     */
    public boolean fromCompress;

    /**
     * Requested export resolution level, logged in analytics as videoSize + "P". initVideoSize
     * caps it at maxEditSize.
     */
    private int videoSize;
    /**
     * Export frame rate. getSpeedForCode also turns it into the bitrate multiplier.
     */
    private int videoFps;
    /**
     * updateSavedVideoSize first sets these on a 640 base. setSavedVideoSize then overwrites them
     * with values rounded up to even numbers.
     */
    private int savedVideoWidth;
    private int savedVideoHeight;
    /**
     * baseBitRate times (videoSize / 640)² times the frame-rate factor. It is set by
     * computeSavedBitRate or setSavedVideoSize, and saveVideoPrepare treats 0 as not yet computed.
     */
    private int savedBitRate;
    /**
     * 3000 scaled by the saved width × height relative to 640 × 640 (see computeBaseBitRate).
     */
    private int baseBitRate;
    /**
     * Size derived from the longest screen side. A value of 0 or less means not yet computed,
     * which ensureSize and initVideoSize check before calling computeMaxEditSize.
     */
    private int maxEditSize;
    /**
     * Largest smaller-side dimension over all clips, cached by getTargetVideoSize or
     * saveVideoPrepare. The analytics tag gets the "Original_" prefix when it equals videoSize.
     */
    private int maxClipSize;
    /**
     * True while the file named in the launch intent is loading. addClipAndPlay or the load-error
     * path uses it to record a single OPEN_VIDEO undo step. showSaveError and releaseResources
     * clear it.
     */
    private boolean isAddingClip;

    /**
     * openClipEditor sets it before showing file selection. videoReplaceConsumer ignores results
     * unless it is true, and onVideoReplaced clears it again. It survives activity recreation.
     */
    private boolean replacingVideo;
    /**
     * Playback position captured in openClipEditor. replaceVideoAt clamps it to the replaced
     * clip's duration minus 1. -1 means unset.
     */
    private long seekAfterReplace;
    /**
     * Timestamp from the view's seek range, stored by savePendingSeek and used by seekToClip. -1
     * means no pending seek.
     */
    private long pendingSeekUs;

    /**
     * Chosen in enterTrimMode. When true, seeks and the shown time stay at position 0 of the
     * trimmed clip; when false, they go to its last frame.
     */
    private boolean playReverse;
    /**
     * True while a trim drag is in progress, between prepareClipForEdit and restoreClipForEdit.
     * While it is true and pendingClipIndex is set, postDuration pins the displayed time to the
     * trimmed clip's edge instead of the player position.
     */
    private boolean isTrimming;

    /**
     * Index of the clip being trimmed, set by enterTrimMode and reset to -1 by onClipTrimmed.
     */
    private int pendingClipIndex;
    /**
     * One-shot override for postDuration. seekToClipStart sets it; the next postDuration call uses
     * it in place of the reported length and resets it to -1.
     */
    private long pendingSeekPosition;
    /**
     * Clones of the clips around the one being trimmed, keyed by index and taken in enterTrimMode.
     * adjustClipTime copies their transitions back onto the live clips. onClipTrimmed stops early
     * when the trimmed index has no snapshot.
     */
    private final Map<Integer, MediaClip> clipSnapshots;

    /**
     * cutHelper serves menu action 25 (cut). clipEditHelper serves actions 32, 34 and 35 (split,
     * copy, delete) and tracks the selected index through notifyClipChanged.
     */
    private CutHelper cutHelper;
    private VideoSingleEditDelegate clipEditHelper;
    /**
     * Cancelable task that downloads or converts audio, started by importAudioFromUri.
     * releaseResources cancels it if it is still running.
     */
    private CancelableTask prepareAudioTask;
    /**
     * Both fields have the PipClipFilter type. timelineHelper listens to the graphics manager and
     * pipClipFilter to the audio clip manager. Both are attached in the constructor and
     * restoreVideoPlayer and detached in releaseResources.
     */
    private PipClipFilter timelineHelper;
    private PipClipFilter pipClipFilter;

    // The canvas the preview is laid out on (edit container and preview view sizes).
    private final PlayerView canvasHelper = new PlayerView();
    /**
     * Re-lays out each picture-in-picture clip when the edit container changes size.
     */
    private final PlayerView.SizeListener sizeChangeListener;
    /**
     * Forwards size changes of the video view to onPlayerSizeChanged.
     */
    private final PlayerView.PositionListener positionChangeListener;
    /**
     * Reacts to edits of the clip list by refreshing thumbnails, the timeline duration and
     * dependent data.
     */
    private final CellCallback playerListener;

    /**
     * Starts at 1.0. restoreClipsForPlayer replaces it with the first filter alpha it finds, but
     * only while the value is still exactly 1.0. It is carried through the instance state.
     */
    private float filterAlpha;
    /**
     * Math.random() returns a value in [0, 1), so this is an integer from 0 to 999999, fixed for
     * each presenter instance.
     */
    private final int randomId;
    /**
     * Callbacks for sticker loading: loading starts with progress shown and the loading flag
     * false, and the loaded callback reverses both.
     */
    private final PhotoGridManager.PhotoGridListener permissionCallback;
    /**
     * Runs on the main looper. Message 1000 shows the progress indicator. openClipInEditor sends
     * it with a 200 ms delay and removes it on success or failure, so quick reversals show no
     * spinner. processDestroy clears every pending message and callback.
     */
    private final Handler mainHandler;
    /**
     * Receives clips picked by the global file flow, but acts only while replacingVideo is set by
     * openClipEditor.
     */
    private final Receiver<VideoClip> videoReplaceConsumer;

    /**
     * Wires what the presenter needs before onActivityCreated: listeners on the clip, audio and
     * graphics managers, size listeners on the edit container and the video view, the player's
     * seek mapper and frame and pip filters, and the global replace listener. releaseResources and
     * processDestroy remove the same listeners.
     */
    public VideoEditPresenter(@NonNull EditView view) {
        super(view);
        audioCacheManager = new AudioConvertHelper();
        isTrimming = false;
        seekAfterReplace = -1;
        pendingClipIndex = -1;
        pendingSeekPosition = -1;
        clipSnapshots = new TreeMap<>();
        isAddingClip = false;
        sizeChangeListener = new PlayerView.SizeListener() {
            @Override
            public void onSizeChanged(@NonNull PlayerView playerView, int width, int height) {
                // Every pip clip is laid out against the new container width and height, so
                // overlays keep their place when the container resizes.
                for (int i = 0; i < pipManager.getCount(); i++)
                    pipManager.get(i).updateLayout(width, height);
            }
        };
        positionChangeListener = (playerView, width, height) -> onPlayerSizeChanged(playerView, width, height);
        playerListener = new EmptyTimelineListener() {
            @Override
            public void onItemInserted(int index, @Nullable MediaClip file) {
                super.onItemInserted(index, file);
                // A newly inserted clip needs a timeline thumbnail before it is drawn.
                updateClipThumbnail(file);
            }

            @Override
            public void onItemRangeChanged(@NonNull MediaClip clip, int startPosition, int itemCount) {
                super.onItemRangeChanged(clip, startPosition, itemCount);
                // A range change such as a trim or speed change alters the total length, so the
                // timeline duration is re-read from the clip manager.
                long totalDuration = clipManager.getTotalDuration();
                view.setTimelineDuration(totalDuration);
                notifyDataChanged();
            }

            @Override
            public void onItemRemoved(int index, @Nullable MediaClip file) {
                super.onItemRemoved(index, file);
                notifyDataChanged();
            }

            @Override
            public void onItemMoved(int index, @Nullable MediaClip file) {
                super.onItemMoved(index, file);
                updateClipThumbnail(file);
                // A move changes clip order, so the thumbnail is refreshed and onClipListChanged
                // recomputes order-dependent data.
                onClipListChanged();
            }
        };
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1000 is handled. It is posted with a delay in openClipInEditor and
                // cancelled when the reversal ends.
                if (msg.what == 1000) {
                    view.showProgress(true);
                }
            }
        };
        filterAlpha = 1.0f;
        randomId = (int) (Math.random() * 1000000);
        permissionCallback = new PhotoGridManager.PhotoGridListener() {
            @Override
            public void onLoadStart() {
                // Loading starts with the loading flag false and progress shown. onStickerLoaded
                // sets the opposite state.
                view.setLoading(false);
                view.showProgress(true);
            }

            @Override
            public void onStickerLoaded(boolean isAnimatedSticker) {
                view.setLoading(true);
                view.showProgress(false);
            }

            @Override
            public void onLayoutReady() {

            }

            @Override
            public void onPathsChecked(List<String> garbagePaths) {

            }
        };
        videoReplaceConsumer = new Receiver<VideoClip>() {
            @Override
            public void accept(VideoClip clip) {
                // Picks outside replace mode are ignored, so this consumer does nothing unless
                // openClipEditor has started a replace.
                if (replacingVideo) onVideoReplaced(clip);
            }
        };
        // Seeds the shared CanvasBounds.RECT with the display rect before any layout callback
        // fires. updateTimelineHeight may later overwrite it with the measured size.
        initCanvasRect();
        PreTranscodingManager.INSTANCE.init();
        ReverseTaskManager.INSTANCE.init();
        cutHelper = new CutHelper(this.context, view, this);
        clipEditHelper = new VideoSingleEditDelegate(this.context, view, this);

        timelineHelper = new TimelineHelper(this.context);
        pipClipFilter = new PipClipFilterAdapter(this.context);
        // Each listener attached here is detached in releaseResources and attached again by
        // restoreVideoPlayer after a failed save.
        clipManager.addListener(playerListener);
        audioClipManager.setListener(pipClipFilter);
        graphicsManager.setListener(timelineHelper);
        canvasHelper.addSizeListener(view.getEditContainer(), sizeChangeListener);
        canvasHelper.addPositionListener(view.getVideoView(), positionChangeListener);
        player.setSeekMapper(new SeekMapperImpl(clipManager));
        player.setFrameCallback(new FrameCallbackImpl(this.context, view.getFrameView()));
        player.setFrameFilter(new FrameFilterImpl(this.context));
        player.setPipFilter(new PipFilterImpl(this.context));
        // Paired with removeReplaceListener in processDestroy.
        FileUtilsBridge.getInstance().addReplaceListener(videoReplaceConsumer);
        VideoTransitionManager.getInstance().init(this.context.getApplicationContext());
    }

    /**
     * Estimates the output size in MB from the video kbs plus the audio bitrate over the total
     * duration. When the default folder lacks that space, it shows the no-space dialog and logs
     * the available space in MB (bytes / 1048576) and returns false.
     */
    private boolean checkStorageSpace(int kbs, int sampleRate) {
        // The audio bitrate is divided by 1000 before it is added to the video kbs, both for the
        // estimate and for the logged total.
        int audioKbs = BitrateCalculator.getAudioBitrate(clipManager.getSaveClips(), audioClipManager.getSaveClips()) / 1000;
        long neededSpace = SpaceCalculator.estimateSizeMb(kbs, audioKbs, clipManager.getTotalDuration());

        String path = AppContext.getDefaultFolder();
        if (!StorageInfo.hasEnoughSpace(path, neededSpace)) {
            view.showNoSpaceDialog(neededSpace);
            Trace.trace("VideoEditPresenter",
                    "NoEnoughSpace/NeededSpace=" + neededSpace + "M, AvailableSpace=" +
                            StorageInfo.getAvailableBytes(path) / 1048576L + "M,kbs:" + (kbs + audioKbs) +
                            ",duration:" + clipManager.getTotalDuration());
            return false;
        }
        return true;
    }

    private void setCurrentIndex(int i) {
        clipManager.setSelectedIndex(i);
    }

    private void applyAudioClip(AudioClip audioClip) {
        audioClipManager.setSelected(audioClip);
    }

    /**
     * Despite its name, this only lands on the clip's start when playReverse is true; otherwise it
     * goes to the last frame. Example: a play duration of 3,000,000 gives position 2,999,999. The
     * global timeline position is kept in pendingSeekPosition so the next postDuration shows it
     * instead of the player's reported value.
     */
    private void seekToClipStart(int clipIndex) {
        VideoClip item = clipManager.getClip(clipIndex);
        if (item == null) {
            return;
        }
        long positionInClip = playReverse ? 0 : item.getPlayDuration() - 1;
        pendingSeekPosition = prepareSeekPosition(clipIndex, positionInClip);
        seekTo(clipIndex, positionInClip, true, true);
        view.setCurrentTime(pendingSeekPosition);
    }

    /**
     * The clip selection is posted to the main handler, so it runs after the current call returns.
     * The audio fragment opens only if the track fragment is not already showing. allowFadeIn
     * comes from useAudioClip and is true when the track was empty before the add.
     */
    private void openAudioEditor(boolean allowFadeIn, AudioClip audioClip) {
        Bundle extras = BundleBuilder.create().putBoolean("Key.Allow.Execute.Fade.In.Animation", allowFadeIn).build();
        mainHandler.post(() -> applyAudioClip(audioClip));
        if (!view.isShowingFragment(VideoTrackFragment.class)) {
            view.showAudioFragment(extras);
        }
    }

    /**
     * Puts 640 on the shorter side and scales the other side by the canvas ratio. Example: ratio
     * 1.778 gives round(1137.9) = 1138 × 640; ratio 0.5625 gives 640 × round(1137.8) = 1138.
     */
    private void updateSavedVideoSize() {
        final double ratio = computeVideoScale();
        if (ratio > 1) {
            savedVideoWidth = (int) Math.round(ratio * 640.0);
            savedVideoHeight = 640;
        } else {
            savedVideoWidth = 640;
            savedVideoHeight = (int) Math.round(640.0 / ratio);
        }
    }

    /**
     * The range is half-open, [start, end). With enterTrimMode's (selected - 1, selected + 1) it
     * clones the previous clip and the selected clip. Indices where getClip returns null, such as
     * -1 for the first clip, are skipped.
     */
    @NonNull
    private Map<Integer, MediaClip> snapshotClips(int start, int end) {
        Map<Integer, MediaClip> clips = new HashMap<>();
        for (int i = start; i < end; i++) {
            MediaClip item = clipManager.getClip(i);
            if (null != item) {
                clips.put(i, item.cloneClip());
            }
        }
        return clips;
    }

    private void retryMediaPermissions(List stickerList) {
        checkPermissions(stickerList);
    }

    /**
     * The second argument is used both as input to calculateRatio and as the clip's position mode;
     * addClipToPlayer passes the clip manager's current position mode. When the computed ratio
     * differs from the manager's, it is stored and the canvas is re-laid out. The clip matrix is
     * updated last because it depends on both the ratio and the mode.
     */
    private void initClipPlayer(MediaClip mediaClip, int index) {
        if (player == null || mediaClip == null) {
            return;
        }
        float v = clipManager.calculateRatio(index);
        double ratio = v;
        mediaClip.setRatio(ratio);
        mediaClip.setPositionMode(index);
        setSpeedValue(v);
        if (clipManager.getRatio() != ratio) {
            clipManager.setRatio(ratio);
            updateCanvasRect(); // the watermark and pip clips, laid out before on a canvas of the old ratio
        }
        mediaClip.updateMatrix();
    }

    /**
     * Does nothing if the view is finishing. Any error that is not a VideoLoadException shows the
     * dialog for code 4101 and returns at once. A VideoLoadException is reported as a synthetic
     * crash carrying its code, shown in a dialog, and then, if clips exist, the player and view
     * move to clip 0 at position 0.
     */
    private void handleInitError(@NonNull Throwable error) {
        if (view.isFinishing()) {
            return;
        }
        FileLogger.log("VideoEditPresenter", "初始化视频失败！");
        FileLogger.log("VideoEditPresenter", "consumerThrowable: throwable exception:" + error);
        if (!(error instanceof VideoLoadException)) {
            view.showLoadErrorDialog(4101, getLoadErrorMessage(4101));
            return;
        }
        VideoLoadException loadException = (VideoLoadException) error;
        if (loadException.getErrorCode() == 4353) {
            FileLogger.log("VideoEditPresenter", "初始化视频失败：获取视频相关信息失败");
        }
        LogReporter.saveCrash(context,
                new Exception("Fake Exception:Failed to init:" + loadException.getErrorCode()),
                false, null, false);
        view.showLoadErrorDialog(loadException.getErrorCode(), getLoadErrorMessage(loadException.getErrorCode()));
        if (clipManager.getClipCount() > 0) {
            player.seekTo(0, 0, true);
            view.setCurrentClip(0, 0);
        }
    }

    /**
     * loadStickers may call back on another thread, so off the main looper the thumbnail request
     * is posted to mainHandler to run there.
     */
    private void checkMediaPermissions(List fileList) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            checkPermissions(fileList);
        } else {
            mainHandler.post(() -> retryMediaPermissions(fileList));
        }
    }

    private void onLoadError(Throwable e) {
    }

    /**
     * Player state 0, which releasePlayerIfNeeded's log treats as idle, re-enables editing. The
     * file is then loaded asynchronously with the index -1 and a start of 0. The ready clip goes
     * to the transcoding fragment when PreTranscodingManager says it needs transcoding; otherwise
     * it is added and played. In compress mode it is always added directly.
     */
    private void loadVideoFromUri(@Nullable Uri uri) {
        if (player.getState() == 0) {
            view.setEditEnabled(true);
        }
        new PlayerListener(context, new AcceptAllVideosListener(context) {
            @Override
            public void onMediaClipReady(@NonNull MediaClip videoClip) {
                if (!isFromCompress() && PreTranscodingManager.INSTANCE.needsTranscoding(context, videoClip)) {
                    openReplaceWithClip(videoClip);
                } else {
                    addClipAndPlay(videoClip);
                }
            }

            @Override
            public void onLoadError(int errorCode) {
                // A failed initial load still records the OPEN_VIDEO undo step. showSaveError then
                // clears isAddingClip and shows the error.
                if (isAddingClip) {
                    BackForwardManager.getInstance().performAction(EventType.OPEN_VIDEO);
                }
                showSaveError(errorCode);
            }

            @Override
            public void onLoadStart() {
                view.showProgress(true);
            }

            // Records the import. If an earlier transcoded copy exists at a different path, it
            // starts a new load from that copy and returns false to reject this file info.
            @Override
            public boolean acceptVideoInfo(VideoFileInfo fileInfo) {
                MediaImportTracker.INSTANCE.record(context, fileInfo.getFilePath(), -1L);
                return reloadVideoInfoIfMoved(fileInfo);
            }
        }, -1).load(uri, null, 0L);
    }

    /**
     * Takes, over all clips, the largest value of min(width, height). Example: clips of 1920×1080
     * and 1280×720 give 1080. An empty list gives 0.
     */
    private int getMaxClipSize() {
        int maxSize = 0;
        for (MediaClip videoClip : clipManager.getClips()) {
            maxSize = Math.max(maxSize,
                    Math.min(videoClip.getFileInfo().getVideoWidth(), videoClip.getFileInfo().getVideoHeight()));
        }
        return maxSize;
    }

    /**
     * The clip gets the manager's ratio, position mode 1, the default background and the default
     * blur before insertion. It is inserted after the current clip, or at the end (see
     * clampIndex). A failure from the player is rethrown as VideoLoadException(4107).
     */
    private void addClipToPlayer(@NonNull MediaClip videoClip) {
        int index = clampIndex(getCurrentClipIndex());
        videoClip.setRatio(clipManager.getRatio());
        videoClip.setPositionMode(1);
        videoClip.setBackground(AppPreferences.getDefaultBackground(context));
        videoClip.setBlurLevel(getDefaultBlurLevel());
        videoClip.updateMatrix();
        // The position mode is read from the manager before the add and handed to initClipPlayer
        // as its index argument.
        int positionMode = clipManager.getPositionMode();
        clipManager.add(index, videoClip);
        initClipPlayer(videoClip, positionMode);
        try {
            player.addClip(videoClip, clipManager.indexOf(videoClip));
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError("VideoEditPresenter", "initVideoPlayer occur exception", e);
            throw new VideoLoadException(4107);
        }
    }

    /**
     * While any of these four fragments is on screen, onPlayerSizeChanged ignores size changes of
     * the video view.
     */
    private boolean isAnyDialogShown() {
        return view.isShowingFragment(VideoStickerFragment.class) ||
                view.isShowingFragment(VideoTextFragment.class) ||
                view.isShowingFragment(VideoPickerFragment.class) ||
                view.isShowingFragment(VideoAudioCutFragment.class);
    }

    /**
     * Sets replace mode and the seek target before showing file selection, so videoReplaceConsumer
     * accepts the picked clip. The index is also written to preferences because onVideoReplaced
     * reads it from there, not from memory.
     */
    private void openClipEditor(int index, @NonNull MediaClip videoClip, long position) {
        Bundle bundle = BundleBuilder.create()
                .putInt("Key.Current.Clip.Index", index)
                .putLong("Key.Player.Current.Position", position)
                .putLong("Key.Retrieve.Duration", videoClip.getDuration())
                .putBoolean("Key.Is.Select.Media", true)
                .putBoolean("Key.Is.Select.Section", true)
                .build();
        replacingVideo = true;
        seekAfterReplace = position;
        AppPreferences.setReplaceClipIndex(context, index);
        view.showFileSelection(bundle);
    }

    /**
     * releaseResources released the controller before export, so after a failed save it is fetched
     * again here and a SizeEvent is posted.
     */
    private void initPlayer() {
        player = VideoPlaybackController.getInstance();
        eventBus.post(new SizeEvent());
    }

    /**
     * True for a recreated activity (bundle present) that was not asked to show file selection and
     * has no clips. onActivityCreated then stops before choosing a start path.
     */
    private boolean shouldSkipRestore(Intent intent, Bundle savedInstanceState) {
        return savedInstanceState != null && !isShowFileSelection(intent) && clipManager.getClipCount() <= 0;
    }

    /**
     * Serialises the clip as a VideoClip with Gson. Matrix gets its own adapter, and fields with
     * the modifier bits 16, 128 and 8 (final, transient and static in java.lang.reflect.Modifier)
     * are left out. The JSON goes both into the bundle and into preferences, so
     * resumePreTranscoding can reopen the transcoding fragment later.
     */
    private void openReplaceWithClip(MediaClip mediaClip) {
        String json = new com.google.gson.GsonBuilder()
                .registerTypeAdapter(Matrix.class, new MatrixAdapter())
                .excludeFieldsWithModifiers(16, 128, 8)
                .create()
                .toJson(mediaClip.toVideoClip(), new com.google.gson.reflect.TypeToken<VideoClip>() {}.getType());
        Bundle transformations = BundleBuilder.create().putString("Key.Media.Clip.Json", json).build();
        AppPreferences.setTranscodingClipJson(context, json);
        view.showTranscodingFragment(transformations);
    }

    private boolean isRestoringFromState(Intent intent, Bundle savedInstanceState) {
        return savedInstanceState != null || isFromResultPage(intent) || isFromRestore(intent);
    }

    /**
     * Reopens the transcoding fragment in onResume when a task is pending. It is skipped in
     * compress mode and while file selection is showing. A pending task whose stored JSON is empty
     * reports error 4354 instead.
     */
    private void resumePreTranscoding() {
        if (isFromCompress()) {
            return;
        }
        if (view.isShowingFragment(VideoSelectionFragment.class)) {
            return;
        }
        if (PreTranscodingHelper.hasPendingTask(context)) {
            String json = AppPreferences.getTranscodingClipJson(context);
            if (!TextUtils.isEmpty(json)) {
                Bundle bundle = BundleBuilder.create().putString("Key.Media.Clip.Json", json).build();
                FileLogger.log("VideoEditPresenter", "resume pre transcoding success");
                view.showTranscodingFragment(bundle);
            } else {
                FileLogger.log("VideoEditPresenter", "resume pre transcoding failed, json is null");
                showSaveError(4354);
            }
        }
    }

    /**
     * False while the selection fragment is already showing, so onActivityCreated does not open it
     * a second time.
     */
    private boolean isShowFileSelection(Intent intent) {
        return !view.isShowingFragment(VideoSelectionFragment.class) && intent != null &&
                intent.getBooleanExtra("Key.Show.File.Selection", false);
    }

    /**
     * Same resume logic as resumePreTranscoding, but for a pending reverse task. It also passes
     * the stored clip index and is skipped while the reverse fragment is showing.
     */
    private void resumePreTranscodingWithIndex() {
        if (view.isShowingFragment(ReverseFragment.class)) {
            return;
        }
        if (ReverseHelper.hasPendingTask(context)) {
            String json = AppPreferences.getReverseClipJson(context);
            int currentClipIndex = AppPreferences.getReverseClipIndex(context);
            if (!TextUtils.isEmpty(json)) {
                Bundle extras = BundleBuilder.create()
                        .putString("Key.Media.Clip.Json", json)
                        .putInt("Key.Current.Clip.Index", currentClipIndex)
                        .build();
                FileLogger.log("VideoEditPresenter", "resume pre transcoding success");
                view.showReverseFragment(extras);
            } else {
                FileLogger.log("VideoEditPresenter", "resume pre transcoding failed, json is null");
                showSaveError(4354);
            }
        }
    }

    /**
     * Used for load failures as well as saves. isAddingClip and the progress indicator are reset
     * before the finishing check, so that state is cleared even while the activity closes. If
     * clips exist, the player returns to clip 0.
     */
    private void showSaveError(int errorCode) {
        isAddingClip = false;
        view.showProgress(false);
        if (view.isFinishing()) {
            return;
        }
        view.showLoadErrorDialog(errorCode, getLoadErrorMessage(errorCode));
        if (clipManager.getClipCount() > 0) {
            player.seekTo(0, 0, true);
            view.setCurrentClip(0, 0);
        }
    }

    /**
     * Each clip action below runs through runWithCurrentClip, which supplies the current clip with
     * its index and position.
     */
    private void flipVideo() {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                flipClip(clipKey.clip);
                BackForwardManager.getInstance().performAction(EventType.FLIP);
                notifyDataChanged();
            }
        });
    }

    private void openBackgroundEditor(Bundle bundle) {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                // The fragment is told whether the clip is blank and that touching the video is
                // allowed.
                bundle.putBoolean("Key.Is.Blank.Clip", clipKey.clip.isBlank());
                bundle.putBoolean("Key.Allow.Touch.Video", true);
                eventBus.post(new FragmentNavigation(VideoBackgroundFragment.class, bundle, true));
            }
        });
    }

    private int computeBaseBitRate() {
        // Assigns the field and returns it. Example: 640×640 gives 3000; 1138×640 gives 1138 ×
        // 3000 × 640 / 640 / 640 = 5334.375, which becomes 5334.
        return baseBitRate = (int) (savedVideoWidth * 3000f * savedVideoHeight / 640f / 640f);
    }

    /**
     * Menu action 39. It opens file selection in replace mode for the current clip through
     * openClipEditor.
     */
    private void openClipTrimmer() {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                MediaClip clip = clipKey.clip;
                if (clip == null) {
                    return;
                }
                openClipEditor(clipKey.index, clip, clipKey.position);
            }
        });
    }

    private void openPrecutEditor(Bundle bundle) {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                // Image clips get the duration fragment and videos the trim fragment.
                Class fragmentClass = clipKey.clip.isImage() ? ImageDurationFragment.class
                        : VideoTrimFragment.class;
                eventBus.post(new FragmentNavigation(fragmentClass, bundle, true));
            }
        });
    }

    private void rotateVideo() {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                // The graphics manager is marked changed before the rotation.
                GraphicsManager.getInstance(context).setChanged(true);
                VideoEditPresenter.this.rotateClip(clipKey.clip);
                BackForwardManager.getInstance().performAction(EventType.ROTATE);
                notifyDataChanged();
            }
        });
    }

    private void openRatioEditor(Bundle bundle) {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                bundle.putBoolean("Key.Allow.Touch.Video", true);
                eventBus.post(new FragmentNavigation(VideoPositionFragment.class, bundle, true));
            }
        });
    }

    /**
     * Non-positive action ids, including -1 from resolveClickAction, do nothing. The listed ids
     * leave the selection alone. Any other id reselects the clip after 500 ms through mainHandler.
     */
    private void scheduleClipRefresh(int index, int action) {
        if (action <= 0) {
            return;
        }
        switch (action) {
            default:
                mainHandler.postDelayed(() -> setCurrentIndex(index), 500L);
                break;
            case 3:
            case 14:
            case 15:
            case 22:
            case 25:
            case 32:
            case 34:
            case 35:
                break;
        }
    }

    private void openSpeedEditor(Bundle bundle) {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                // Image clips get the duration fragment instead of the speed fragment.
                Class fragmentClass = clipKey.clip.isImage()
                        ? ImageDurationFragment.class
                        : VideoSpeedFragment.class;
                eventBus.post(new FragmentNavigation(fragmentClass, bundle, true));
            }
        });
    }

    /**
     * Returns null when the info or its path is missing. useAudioClip then names the clip by its
     * full file name.
     */
    @Nullable
    private String getAudioTitle(AudioInfo audioInfo) {
        return null != audioInfo && !TextUtils.isEmpty(audioInfo.getPath()) ?
                TextHelper.getShortFileName(File.separator, audioInfo.getPath(), ".", 5) : null;
    }

    /**
     * Thumbnail is a square of 72 dp converted to pixels.
     */
    private void updateClipThumbnail(@NonNull MediaClip file) {
        int thumbSize = AppUtils.dpToPx(context, 72.0F);
        VideoDataCache.getInstance().loadThumbnail(file.toVideoClip(), thumbSize, thumbSize);
    }

    /**
     * 4357 and 4358 show non-retryable dialogs, and 4868 shows nothing. Any other code shows the
     * retryable save-failed dialog, logs an event when the ffmpeg mux fallback is enabled and the
     * code is not 100, and resets the stored save error state to -1.
     */
    private void showExportError(int errorCode) {
        switch (errorCode) {
            case 4357:
                view.showSaveErrorDialog(false, context.getString(R.string.error_general), errorCode);
                break;
            case 4358:
                view.showSaveErrorDialog(false, context.getString(R.string.error_encoder_init), errorCode);
                break;
            case 4868:
                break;
            default:
                view.showSaveErrorDialog(true, context.getString(R.string.save_video_failed), errorCode);
                if (EncodePrefs.isFfmpegMuxFallbackEnabled(context) &&
                        errorCode != 100) {
                    AppUtils.logEvent(context, "VideoSwitchToFfmpegMux");
                }
                AppPreferences.setSaveErrorState(context, -1);
                break;
        }
    }

    /**
     * Requests thumbnails for the given paths at the fetcher's square THUMBNAIL_SIZE.
     */
    private void checkPermissions(List<String> fileList) {
        PhotoPicker picker = PhotoPickerManager.get(context);
        CellSize thumbnailSize = new CellSize(ThumbnailFetcher.THUMBNAIL_SIZE, ThumbnailFetcher.THUMBNAIL_SIZE);
        picker.loadThumbnails(fileList,
                thumbnailSize.getWidth(), thumbnailSize.getHeight(),
                new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoaded(List<String> paths, List<Bitmap> thumbnails) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void openVolumeEditor(Bundle bundle) {
        runWithCurrentClip(new Receiver<ClipKey>() {
            @Override
            public void accept(ClipKey clipKey) {
                view.showVolumeFragment(bundle);
            }
        });
    }

    /**
     * Longest screen side × 9/16, snapped to a multiple of 8. Example: a 2400-pixel side gives
     * 1350, with ceil 1352 and floor 1344. The ceiling is larger than the floor and 1350 ≤ 1352,
     * so the result is 1344.
     */
    private int computeMaxEditSize() {
        CellSize screenSize = ScreenInfo.getScreenInfo(this.context);
        int size = (int) (Math.max(screenSize.getWidth(), screenSize.getHeight()) * getAspectRatio());
        double sizeValue = size;
        int ceil = SizeUtils.alignUp(8, sizeValue);
        int floor = SizeUtils.alignDown(8, sizeValue);
        Trace.trace("VideoEditPresenter", "size=" + size + ", ceilSize=" + ceil + ", floorSize=" + floor);
        if (ceil <= floor || size <= ceil) {
            return floor;
        }
        return ceil;
    }

    /**
     * A cached copy is handed straight to importAudio. Otherwise an IO task copies the Uri into
     * the audio cache if the file is not there yet and reads its info. AAC is converted to an .mp4
     * file, reusing an earlier conversion if one exists. The result is delivered on the main
     * thread to useAudioClip.
     */
    private void importAudioFromUri(Uri uri) {
        String path = AppUtils.getCachedAudioPath(this.context, uri);
        if (FileUtils.exists(path)) {
            FileLogger.log("VideoEditPresenter", "Use the previous audio cache：" + path);
            final InfoHolder holder = new InfoHolder();
            holder.name = path;
            // size is used here to carry the track colour. importAudio passes it to the callback's
            // volume field, which useAudioClip receives as its colour. version 1 makes the undo
            // step ADD_MUSIC.
            holder.size = Color.parseColor("#FFFF630F");
            holder.version = 1;
            importAudio(holder);
            return;
        }
        view.showAudioLoading(true);
        prepareAudioTask = TaskFlow.create(new TaskSource<AudioInfo>() {
            @Override
            public void emit(@NonNull TaskEmitter<AudioInfo> emitter) {
                String name = AudioConvertHelper.getCacheName(uri.toString());
                String target = AppUtils.getAudioCacheDir(context) + File.separator + name;
                boolean success = true;
                if (!FileUtils.exists(target)) {
                    if (!AppUtils.copyUriToFile(context, uri, target)) {
                        success = false;
                    }
                }
                AudioInfo audioInfo = AudioConvertHelper.getAudioInfo(context, target);
                FileLogger.log("VideoEditPresenter", "Download cloud audio to local, result=" + success);
                // Each failure reports a distinct VideoLoadException code: 4106 for the copy, 4107
                // for missing info, 4108 for an unsupported format.
                if (!success) {
                    emitter.onError(new VideoLoadException(4106, "ERROR_DOWNLOAD_MUSIC_FAILED"));
                } else if (null == audioInfo) {
                    emitter.onError(new VideoLoadException(4107, "ERROR_GET_AUDIO_FILE_INFO_FAILED"));
                } else if (!AppUtils.isSupportedAudioFormat(audioInfo.getFormat())) {
                    emitter.onError(new VideoLoadException(4108, "ERROR_UNSUPPORTED_AUDIO_FORMAT"));
                }

                // A value is emitted only for audio with a positive duration. Otherwise only
                // completion fires, which hides the loading indicator without adding a clip.
                if (null != audioInfo && (long) audioInfo.getDuration() > 0L) {
                    if (TextHelper.equalsIgnoreCase(audioInfo.getFormat(), "aac")) {
                        String outputPath =
                                AudioConvertHelper.findConvertedFile(context, target, ".mp4");
                        if (!FileUtils.exists(outputPath)) {
                            outputPath = AudioConvertHelper.convert(context, target, ".mp4");
                        }
                        if (!FileUtils.exists(outputPath)) {
                            emitter.onError(new VideoLoadException(4109,
                                    "ERROR_AUDIO_CONVERT_FAILED"));
                        } else {
                            emitter.next(AudioConvertHelper.getAudioInfo(context, outputPath));
                        }
                    } else {
                        emitter.next(audioInfo);
                    }
                }
                emitter.complete();
            }
        }).runOn(TaskSchedulers.io()).deliverOn(UiScheduler.main()).subscribe(new ValueHandler<AudioInfo>() {
            @Override
            public void accept(AudioInfo script) {
                FileLogger.log("VideoEditPresenter", "Download and extract audio information successfully：" +
                        uri.toString());
                String title = getAudioTitle(script);
                // Picked audio is added at the current playback position with colour "#FFFF630F"
                // and type 0, so the undo step is ADD_MUSIC.
                useAudioClip(script, title,
                Color.parseColor("#FFFF630F"), 0);
            }
        }, new ValueHandler<Throwable>() {
            @Override
            public void accept(Throwable error) {
                FileLogger.logError("VideoEditPresenter", "Download music failed", error);
                view.showAudioLoading(false);
                view.showErrorToast(context.getResources().getString(R.string.music_load_failed));
            }
        }, new CompleteAction() {
            @Override
            public void run() {
                view.showAudioLoading(false);
            }
        });
    }

    private void setupVideoSize() {
    }

    /**
     * Adds the clip, seeks to it, records the pending OPEN_VIDEO undo step if an initial load was
     * in progress, and updates progress and the timeline. Nothing happens if the view is
     * finishing.
     */
    private void addClipAndPlay(@NonNull final MediaClip videoClip) {
        if (view.isFinishing()) {
            return;
        }
        addClipToPlayer(videoClip);
        seekToClipIndex(clipManager.indexOf(videoClip));
        if (isAddingClip) {
            isAddingClip = false;
            BackForwardManager.getInstance().performAction(EventType.OPEN_VIDEO);
        }
        view.showProgress(false);
        view.setTimelineDuration(getTimelinePosition());
    }

    /**
     * Maps the current index to an insertion point after it. An out-of-range index appends.
     * Example with 3 clips: index 1 gives 2; -1 or 3 gives 3.
     */
    private int clampIndex(int index) {
        return index < 0 || index >= clipManager.getClipCount() ? clipManager.getClipCount() : index + 1;
    }

    /**
     * After swapping the clip at the index, it selects that index and seeks to the clip and offset
     * that the given playback position maps to on the updated timeline.
     */
    private void replaceClip(@NonNull MediaClip videoClip, int selectedClipIndex,
                             long playbackPosition) {
        if (view.isFinishing()) {
            return;
        }
        replaceClipInPlayer(videoClip, selectedClipIndex);
        clipManager.setSelectedIndex(selectedClipIndex);
        ClipKey key = getClipKeyAt(playbackPosition);
        seekTo(key.index, key.offset, true, true);
        view.showProgress(false);
        view.setTimelineDuration(getTimelinePosition());
    }

    /**
     * Applies the clip's background info to the clip manager as a whole. A null clip is ignored.
     */
    private void setClipPosition(int position, @Nullable MediaClip mediaClip) {
        if (mediaClip == null) {
            return;
        }
        clipManager.applyBackground(mediaClip.getBackgroundInfo());
    }

    /**
     * Turns an fps value into a bitrate multiplier. 50 gives 1.2 and 60 gives 1.4. Any other value
     * is fps / 30 in float, so 30 gives 1.0 and 24 gives 0.8.
     */
    private float getSpeedForCode(int fpsCode) {
        switch (fpsCode) {
            case 50:
                return 1.2f;
            case 60:
                return 1.4f;
            default:
                return (float) fpsCode / 30;
        }
    }

    /**
     * 1.0 when there is no first clip.
     */
    private double getFirstClipRatio() {
        VideoClip firstClip = clipManager.getClip(0);
        return firstClip != null ? firstClip.getRatio() : 1.0;
    }

    /**
     * Like getMaxClipSize, but uses the longer side of each clip. If any throwable occurs while
     * reading, the maximum found so far is returned.
     */
    private int getMaxClipDimension() {
        int maxSize = 0;
        try {
            for (MediaClip videoClip : clipManager.getClips()) {
                maxSize = Math.max(maxSize,
                        Math.max(videoClip.getFileInfo().getVideoWidth(), videoClip.getFileInfo().getVideoHeight()));
            }
        } catch (Throwable throwable) {
        }
        return maxSize;
    }

    /**
     * -201 is exportVideo's success code: clips are saved, the save time is stored and the result
     * path is handed to the view. 6403 and 6404 show non-retryable dialogs. Any other code is
     * reported as a synthetic crash, unless it is 4868 with free space left, and is then rethrown
     * as a VideoLoadException from this handler.
     */
    private void handleSaveResult(Integer result) {
        view.showProgress(false);
        switch (result) {
            case -201:
                clipManager.save();
                AppPreferences.setLastSaveTime(context, System.currentTimeMillis());
                view.onSaveSuccess(exportInfo.resultPath);
                break;
            case 6403:
                view.showSaveErrorDialog(false, context.getString(R.string.error_general), result);
                break;
            case 6404:
                view.showSaveErrorDialog(false, context.getString(R.string.error_encoder_init), result);
                break;
            default:
                if (result != 4868 || StorageInfo.getAvailableBytes(AppContext.getDefaultFolder()) <= 0L) {
                    LogReporter.saveCrash(context,
                            new Exception("Fake Exception:Failed to init:" + result),
                            false, null, false);
                }
                throw new VideoLoadException(result);
        }
    }

    /**
     * 9/16 = 0.5625. computeMaxEditSize and computeVideoScale both use this fixed ratio.
     */
    private double getAspectRatio() {
        return 9.0 / 16;
    }

    /**
     * Each failed precondition is logged. Only a missing intent or Uri shows a toast. A failure to
     * grant read permission on the Uri to this package is printed and ignored, and the import goes
     * ahead.
     */
    private void handleMusicPicked(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 4096) {
            FileLogger.log("VideoEditPresenter", "processSelectedMusicResult failed: requestCode != MessageDef.SELECT_PHOTO_REQUEST_CODE");
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            FileLogger.log("VideoEditPresenter", "processSelectedMusicResult failed: resultCode != Activity.RESULT_OK");
            return;
        }
        if (data == null) {
            FileLogger.log("VideoEditPresenter", "processSelectedMusicResult failed: data == null");
            ToastHelper.showResource(activity, R.string.open_file_failed, Toast.LENGTH_SHORT);
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            FileLogger.log("VideoEditPresenter", "processSelectedMusicResult failed: uri == null");
            ToastHelper.showResource(activity, R.string.open_file_failed, Toast.LENGTH_SHORT);
            return;
        }
        try {
            activity.grantUriPermission(context.getPackageName(), uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        FileLogger.log("VideoEditPresenter", "onActivityResult uri:" + uri.toString());
        importAudioFromUri(uri);
    }

    /**
     * Returns -1 for a missing holder, a missing clip or a negative index, and also when
     * ClickThrottle rejects the tap. Otherwise it returns the holder's action id, and the caller
     * treats -1 as no action.
     */
    private int resolveClickAction(BundleHolder dataHolder, int position, MediaClip mediaClip) {
        if (dataHolder == null) {
            return -1;
        }
        if (mediaClip == null) {
            return -1;
        }
        if (position < 0) {
            return -1;
        }
        if (ClickThrottle.isClickAllowed("sclick:button-click")) {
            return dataHolder.getActionId();
        }
        return -1;
    }

    /**
     * Rejects missing info, a non-positive duration or a missing file. A valid file becomes a clip
     * starting at the playback position, uncut over its full length, at volume and speed 1. Its
     * waveform is requested, and it is added, sorted and handed to the player. Types 0 and 1
     * record ADD_MUSIC; anything else records ADD_SOUND.
     */
    private void useAudioClip(AudioInfo audioInfo, String title, int color, int type) {
        if (null == audioInfo || (long) audioInfo.getDuration() <= 0L || !FileUtils.exists(audioInfo.getPath())) {
            FileLogger.log("VideoEditPresenter", "use audio failed," + audioInfo);
            view.showErrorToast(context.getResources().getString(R.string.music_load_failed));
            return;
        }
        AudioClip clip = new TimelineClip(null);
        clip.setPath(audioInfo.getPath());
        clip.setStartTime(getPlaybackPosition());
        clip.setDuration((long) audioInfo.getDuration());
        clip.setCutStart(0L);
        clip.setCutEnd(clip.getDuration());
        clip.setTrimStart(0L);
        clip.setTrimEnd(clip.getDuration());
        clip.setColor(color);
        clip.setVolume(1.0f);
        clip.setSpeed(1.0f);
        clip.setName(TextUtils.isEmpty(title) ?
                TextHelper.getFileName(File.separator, audioInfo.getPath(), ".") : title);
        FileLogger.log("VideoEditPresenter", "使用音乐：" + audioInfo.getPath());

        // Read before the add, so it is true when this is the first audio clip. It is passed on as
        // allowFadeIn.
        boolean notSeeking = isAudioTrackEmpty();
        WaveformCache.INSTANCE.getWaveform(clip.getPath(),
                clip.getStartTime(), clip.getStartTime() + clip.getDuration(),
                clip.getStartTime(), clip.getStartTime() + clip.getDuration());
        audioClipManager.add(clip);
        audioClipManager.sort();
        player.addAudio(clip);
        refreshTimelineView();
        if (type == 0 || type == 1)
            BackForwardManager.getInstance().performAction(EventType.ADD_MUSIC);
        else {
            BackForwardManager.getInstance().performAction(EventType.ADD_SOUND);
        }

        if (!suppressAudioPreview) {
            refreshTimelineView();
            mainHandler.post(() -> openAudioEditor(notSeeking, clip));
        }
        suppressAudioPreview = false;
    }

    /**
     * Maps a save error code to a message. 6405 and any unknown code fall back to the general
     * error string.
     */
    protected String getErrorMessage(int errorId) {
        Context context1;
        int step;
        switch (errorId) {
            case 6403:
                context1 = context;
                step = R.string.error_general;
                break;
            case 6404:
                context1 = context;
                step = R.string.error_encoder_init;
                break;
            case 6405:
            default:
                context1 = context;
                step = R.string.error_general;
                break;
            case 6406:
                context1 = context;
                step = R.string.error_file_missing;
                break;
        }
        return context1.getString(step);
    }

    /**
     * Only on a fresh launch (no saved state) that came from restore, share or widget is a
     * controller not in state 0 released, so the next setup starts clean.
     */
    private void releasePlayerIfNeeded(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null &&
                (isFromRestore(intent) || isFromShare(intent) || isFromWidget(intent))) {
            int currentState = player.getState();
            if (currentState != 0) {
                player.release();
                FileLogger.log("VideoEditPresenter",
                        "The player is not idle, releasing the player, state=" + currentState);
            }
        }
    }

    /**
     * Reads the "Key.File.Path" extra. Any throwable while parsing leaves the result null and goes
     * to onLoadError.
     */
    private Uri parseFileUri(Intent intent) {
        Uri filePath = null;
        if (intent != null) {
            try {
                filePath = Uri.parse(intent.getStringExtra("Key.File.Path"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                onLoadError(throwable);
            }
        }
        return filePath;
    }

    /**
     * Called by processDestroy and also before each export. The player is released and the
     * listeners are removed here, so a failed save has to rebuild them (initPlayer,
     * restoreVideoPlayer).
     */
    private void releaseResources() {
        if (prepareAudioTask != null && !prepareAudioTask.isCanceled()) {
            prepareAudioTask.cancel();
            FileLogger.log("VideoEditPresenter", "dispose prepare audio task");
        }
        animationManager.release();
        clipManager.removeListener(playerListener);
        audioClipManager.setListener(null);
        graphicsManager.setListener(null);
        canvasHelper.removeSizeListener(sizeChangeListener);
        canvasHelper.removePositionListener(positionChangeListener);
        if (isAddingClip) {
            isAddingClip = false;
        }
        if (player != null) {
            player.release();
        } else {
            FileLogger.log("VideoEditPresenter", "processDestroy failed: mVideoPlayer == null");
        }
        VideoCleaner.get(this.context).clear();
    }

    /**
     * Returns the first clip's ratio when the longest clip side fits within maxEditSize / 0.5625;
     * otherwise, or with no clips, 9/16. Example: maxEditSize 1344 allows up to 2389, so a
     * 3840-pixel clip gives 0.5625.
     */
    private double computeVideoScale() {
        VideoClip clip = clipManager.getClip(0);
        int maxSize = getMaxClipDimension();
        int supportedSize = (int) (maxEditSize / getAspectRatio());
        Trace.traceMessage("maxClipSize:" + maxSize + ",maxSupportedSize:" + supportedSize);
        if (clip != null && (maxSize <= supportedSize)) {
            return clip.getRatio();
        }
        return 1.0 / 16 * 9;
    }

    /**
     * When a transcoded copy exists at a different path, the load restarts from that copy and
     * false tells the caller to drop the current file info.
     */
    private boolean reloadVideoInfoIfMoved(VideoFileInfo fileInfo) {
        String uri = PreTranscodingManager.INSTANCE.getTranscodedPath(fileInfo.getFilePath());
        if (FileUtils.exists(uri) && !TextUtils.equals(uri, fileInfo.getFilePath())) {
            FileLogger.log("VideoEditPresenter", "reload video info, path =" + uri);
            loadVideoFromUri(PathUtils.getUriFromPath(uri));
            return false;
        }
        return true;
    }

    private void onVideoReplaced(VideoClip newClip) {
        replacingVideo = false;
        // The target index comes from preferences, written by openClipEditor, so the replace still
        // finds it after recreation.
        final int currentClipIndex = AppPreferences.getReplaceClipIndex(context);
        VideoClip oldClip = clipManager.getClip(currentClipIndex);

        if (oldClip == null) {
            ToastHelper.showResource(context,
                    R.string.error_general, 0);
            return;
        }

        if (!newClip.isImage()) {
            // A new video whose duration, converted with the old clip's speed, is below 100000
            // shows the too-short hint and is not used.
            if (SpeedUtils.convertDuration(newClip.getDuration(), oldClip.getSpeed()) < 100000) {
                view.showReplaceTooShortHint();
                return;
            }
        }

        // If the new source is shorter than the old clip and the "New_Feature_97" hint is still
        // new, the replacement runs only from the hint's callback, which also marks the hint as
        // shown.
        if (newClip.getSourceDuration() < oldClip.getDuration() &&
                AppPreferences.isNewFeature(context, "New_Feature_97")) {
            view.showReplaceDurationHint(new Runnable() {
                @Override
                public void run() {
                    replaceVideoAt(currentClipIndex, newClip);
                    AppPreferences.markFeatureShown(context, "New_Feature_97");
                }
            });
        } else {
            replaceVideoAt(currentClipIndex, newClip);
        }
    }

    /**
     * Example: baseBitRate 3000, videoSize 1080, 30 fps gives ratio 1.6875, squared 2.84765625,
     * times 3000 = 8542.97, which becomes 8542.
     */
    private void computeSavedBitRate() {
        float ratio = videoSize / 640.0F;
        savedBitRate = (int) (baseBitRate * ratio * ratio * getSpeedForCode(videoFps));
    }

    private void openDisplayLists() {
    }

    private void initCanvasRect() {
        Rect rect = getDisplayRect();
        CanvasBounds.RECT.set(rect);
    }

    /**
     * A stored resolution of 0 falls back to getTargetVideoSize, and a stored fps of 0 falls back
     * to the default fps. The size is capped by maxEditSize, which is computed here if it is not
     * yet set.
     */
    private void initVideoSize() {
        int size = AppPreferences.getSaveResolution(this.context);
        if (size == 0) {
            size = getTargetVideoSize();
        }
        if (maxEditSize <= 0) {
            maxEditSize = computeMaxEditSize();
        }
        videoSize = Math.min(size, maxEditSize);
        int fps = AppPreferences.getSaveFps(this.context);
        videoFps = fps == 0 ? AppPreferences.getDefaultFps(this.context) : fps;
        setupVideoSize();
        computeSavedBitRate();
        view.setVideoQuality(videoSize, videoFps);
    }

    /**
     * Sizes use the square canvas's smaller side and the canvas at the clip ratio. In compress
     * mode the size update is skipped, but the CanvasSizeEvent is still posted.
     */
    private void updateCanvasSize() {
        float aspectRatio = (float)clipManager.getRatio();
        Rect squareRect = canvasHelper.getCanvasRect(1.0F);
        Rect canvasRect = canvasHelper.getCanvasRect(aspectRatio);
        int min = Math.min(squareRect.width(), squareRect.height());
        if (!fromCompress) {
            updateSizes(min, canvasRect.width(), canvasRect.height());
        }
        eventBus.post(new CanvasSizeEvent(canvasRect.width(), canvasRect.height()));
    }

    /**
     * A failing audio clip is reported through handleInitError, and the loop goes on to the rest.
     */
    private void restoreAudioClips() {
        for (AudioClip audioClip : audioClipManager.getClips()) {
            try {
                player.addAudio(audioClip);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.log("VideoEditPresenter", "restoreAudioClip failed: occur exception=" + e);
                handleInitError(e);
            }
        }
    }

    private boolean isAudioTrackEmpty() {
        return audioClipManager.getCount() <= 0;
    }

    /**
     * Video clips are added first, then pip and audio, and only then does the seek land on the
     * given clip at position 0.
     */
    private void restorePlayerAt(int currentIndex) {
        restoreClipsForPlayer();
        restorePipClips();
        restoreAudioClips();
        seekTo(currentIndex, 0, true, true);
    }

    private boolean isFromRestore(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.From.Restore.Action", false);
    }

    /**
     * An empty clip list is reported as VideoLoadException 4096, and no clips are added. Any
     * exception while adding goes to handleInitError.
     */
    private void restoreClipsForPlayer() {
        try {
            List<MediaClip> clips = clipManager.getClips();
            if (clips.size() <= 0) {
                handleInitError(new VideoLoadException(4096,
                        "Missing all required videos"));
                return;
            }
            for (int i = 0; i < clips.size(); i++) {
                VideoClip clip = clips.get(i);
                player.addClip(clip, i);
                if (clip != null && filterAlpha == 1.0f) {
                    FilterProperty filterMixedSession = clip.getFilterSettings();
                    if (filterMixedSession != null) {
                        filterAlpha = filterMixedSession.getAlpha();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FileLogger.log("VideoEditPresenter", "restoreForPlayer failed: occur exception=" + exception);
            handleInitError(exception);
        }
    }

    private void replaceVideoAt(int index, VideoClip clip) {
        // The MediaClip returned by replace is what the player receives at the same index. A null
        // return leaves player and view untouched.
        MediaClip previous = clipManager.replace(index, clip);
        if (previous != null) {
            player.removeClip(index);
            player.addClip(previous, index);
            long duration = clipManager.getClipDuration(index);
            // Example: seekAfterReplace 5,000,000 with a clip duration of 3,000,000 gives
            // 2,999,999. An unset -1 stays -1.
            long position = Math.min(seekAfterReplace, duration - 1);
            ClipKey key = getClipKeyAt(position);
            // The neighbours on both sides are refreshed because transitions between them depend
            // on this clip's length.
            refreshNeighbors(index - 1, index + 1);
            updateClipLayout(position);
            BackForwardManager.getInstance().performAction(EventType.REPLACE_VIDEO);
            view.setCurrentTime(key.position);
            view.setTimelineDuration(clipManager.getTotalDuration());
            view.selectClipAt(key.index, key.offset);
        }
    }

    private boolean isFromResultPage(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.From.Result.Page", false);
    }

    /**
     * Same per-item error handling as restoreAudioClips.
     */
    private void restorePipClips() {
        for (PipClip pipClip : pipManager.getClips()) {
            try {
                player.addPip(pipClip);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.log("VideoEditPresenter", "restorePipClip failed: occur exception=" + e);
                handleInitError(e);
            }
        }
    }

    /**
     * A negative inherited savedPosition means nothing to restore.
     */
    private void restorePlaybackPosition() {
        if (savedPosition >= 0) {
            FileLogger.log("VideoEditPresenter", "restorePlaybackPosition=" + savedPosition);
            seekToPosition(savedPosition, true, true);
        }
    }

    private boolean isFromShare(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.From.Share.Action", false);
    }

    /**
     * The current index is read before clipManager.restore reloads the clip list. The player is
     * then rebuilt at that index, stickers are reloaded, and editing is enabled.
     */
    private void restorePlayerState() {
        int currentClipIndex = getCurrentClipIndex();
        clipManager.restore(context);
        FileLogger.log("VideoEditPresenter",
                "restorePlayerState, currentIndex=" + currentClipIndex + ", clipSize=" + clipManager.getClipCount());
        PhotoGridManager.getInstance(context)
                .loadStickers(fileList -> checkMediaPermissions(fileList), permissionCallback);
        restorePlayerAt(currentClipIndex);
        view.setEditEnabled(true);
        view.setCurrentClip(currentClipIndex, 0);
        view.setTimelineDuration(getTimelinePosition());
        if (fromResultPage && fromCompress) {
            view.showResultPage();
        }
    }

    /**
     * Stops playback and applies the new trim. If the manager rejects it, nothing else changes. In
     * reverse mode the trim end is clamped to the source end. In forward mode the trim start is
     * clamped to the source start, and blank or image clips keep an end time no earlier than the
     * trim start. The forward end is stored as the default image duration.
     */
    private void trimClip(int clipIndex, long start, long end) {
        MediaClip audioClip = clipManager.getClip(clipIndex);
        if (audioClip == null) {
            return;
        }
        stopTimeline();
        boolean result = clipManager.updateClipTime(audioClip, start, end,
                false);
        if (!result) {
            return;
        }
        if (playReverse) {
            audioClip.setTrimEndPoint(Math.min(audioClip.getSourceEnd(), audioClip.getTrimEnd()));
        } else {
            audioClip.setTrimStartPoint(Math.max(audioClip.getSourceStart(), audioClip.getTrimStart()));
            if (audioClip.isBlank() || audioClip.isImage()) {
                audioClip.setEndTime(Math.max(audioClip.getEndTime(), audioClip.getTrimStart()));
            }
        }
        if (!playReverse && (audioClip.isBlank() || audioClip.isImage())) {
            AppPreferences.setImageDuration(this.context, end);
        }
        refreshNeighbors(clipIndex - 1, clipIndex + 1);
    }

    private boolean isFromWidget(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.From.Widget.Action", false);
    }

    /**
     * A transition stored at index i sits between clips i and i+1, so the last clip (count - 1) is
     * never written. Only indices present in the snapshot are restored.
     */
    private void restoreClipSettings(int startIndex, int endIndex, Map<Integer, TransitionSelectEvent> params) {
        final int start = Math.max(0, startIndex);
        for (int index = start; index < Math.min(clipManager.getClipCount() - 1, endIndex); index++) {
            VideoClip videoClip = clipManager.getClip(index);
            if (videoClip != null && params.containsKey(index)) {
                videoClip.setTransition(params.get(index));
            }
        }
    }

    /**
     * Walks the supported sizes in VideoProfile's order. It returns the first size with the same
     * resolution level as the largest clip's smaller side, or else the first size smaller than
     * that side, and falls back to the last entry.
     */
    private int getTargetVideoSize() {
        final int[] supportedSizes = VideoProfile.getSupportedSizes();
        maxClipSize = getMaxClipSize();
        final int profile = AppUtils.getResolutionLevel(maxClipSize);
        for (int size : supportedSizes) {
            if (profile == AppUtils.getResolutionLevel(size))
                return size;
            if (size < maxClipSize) {
                return size;
            }
        }
        return supportedSizes[supportedSizes.length - 1];
    }

    /**
     * Used after a failed export. It rebuilds the player from the managers, resets undo history,
     * and re-attaches every listener that releaseResources removed.
     */
    private void restoreVideoPlayer() {
        int currentIndex = getCurrentClipIndex();
        FileLogger.log("VideoEditPresenter",
                "restoreVideoPlayer, currentClipIndex=" + currentIndex + ", clipSize=" +
                        clipManager.getClipCount());
        restorePlayerAt(currentIndex);
        BackForwardManager.getInstance().initialize(context);
        clipManager.addListener(playerListener);
        audioClipManager.setListener(pipClipFilter);

        graphicsManager.setListener(timelineHelper);
        canvasHelper.registerSizeListener(sizeChangeListener);
        canvasHelper.registerPositionListener(positionChangeListener);
        view.setTimelineDuration(getTimelinePosition());
    }

    private boolean isRetrySave(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.Retry.Save.Video", false);
    }

    /**
     * Transitions around the position are copied before the remove and add, which can alter them.
     * They are then put back, and the transition at the position is recomputed. Player errors
     * become VideoLoadException(4107). Example at position 2: indices 1 and 2 are snapshotted if
     * at least 4 clips exist.
     */
    private void replaceClipInPlayer(@NonNull MediaClip videoClip, int position) {
        int oldPrev = position - 1;
        int oldNext = position + 1;
        final Map<Integer, TransitionSelectEvent> allParams =
                snapshotClipSettings(oldPrev, oldNext);
        videoClip.setRatio(clipManager.getRatio());
        clipManager.remove(position);
        clipManager.add(position, videoClip);
        try {
            player.removeClip(position);
            player.addClip(videoClip, position);
            restoreClipSettings(oldPrev, oldNext, allParams);
            clipManager.updateTransitionAt(position);
            BackForwardManager.getInstance().performAction(EventType.REPLACE_CLIP);
        } catch (Exception exception) {
            exception.printStackTrace();
            FileLogger.logError("VideoEditPresenter", "initVideoPlayer occur exception", exception);
            throw new VideoLoadException(4107);
        }
    }

    private void startPlayback() {
        player.start();
    }

    public void refreshPlayer() {
        view.refreshUi();
    }

    /**
     * Updates the viewport and item sizes for the current ratio and posts the canvas size.
     * Playback restart is posted to run after this pass.
     */
    private void updateLayout() {
        float ratio = (float)clipManager.getRatio();
        Rect canvasRect = canvasHelper.getCanvasRect(ratio);
        Rect rect = canvasHelper.getCanvasRect(1.0F);
        int min = Math.min(rect.width(), rect.height());
        viewportHelper.update(canvasRect, true);
        updateSizesWithMin(min, canvasRect.width(), canvasRect.height());
        eventBus.post(new CanvasSizeEvent(canvasRect.width(), canvasRect.height()));
        mainHandler.post(() -> startPlayback());
    }

    /**
     * Any unset size, fps or bitrate triggers initVideoSize first. The final dimensions and
     * bitrates are posted as a VideoQualityEvent, and analytics gets the size, for example
     * "Original_1080P" when it equals maxClipSize.
     */
    private void saveVideoPrepare() {
        if (videoSize == 0 || videoFps == 0 || savedBitRate == 0) {
            initVideoSize();
        }
        setSavedVideoSize(videoSize, videoFps);
        EventHub.getInstance()
                .post(new VideoQualityEvent(this.videoSize, savedVideoWidth, savedVideoHeight, videoFps, savedBitRate, baseBitRate));
        if (maxClipSize == 0) {
            maxClipSize = getMaxClipSize();
        }
        AnalyticsUtils.logEvent("VideoEditSaveResolution",
                (maxClipSize == videoSize ? "Original_" : "") + videoSize + "P");
    }

    /**
     * Copies each transition, so later edits to the clips do not change the snapshot. The range is
     * [max(0, start), min(count - 1, end)).
     */
    private Map<Integer, TransitionSelectEvent> snapshotClipSettings(int startIndex, int endIndex) {
        Map<Integer, TransitionSelectEvent> params = new HashMap<>();
        int start = Math.max(0, startIndex);
        for (int index = start; index < Math.min(clipManager.getClipCount() - 1, endIndex); index++) {
            VideoClip videoClip = clipManager.getClip(index);
            if (videoClip != null) {
                params.put(index, videoClip.getTransition().copy());
            }
        }
        return params;
    }

    private boolean isVideoEditorReady() {
        if (!VideoEditor.isLoaded()) {
            return false;
        }
        return true;
    }

    /**
     * Ignored while an item or picker fragment is showing. Otherwise the layout and canvas state
     * are refreshed and a render is requested.
     */
    private void onPlayerSizeChanged(PlayerView playerView, int width, int height) {
        if (isAnyDialogShown()) {
            return;
        }
        updateLayout();
        updateCanvasState();
        view.requestRender();
    }

    /**
     * Runs on the IO thread. It chooses the software encoder when hardware encoding is off or
     * software is forced, then builds the SaveParams and stores them in preferences. A
     * VideoLoadException turns into its code. Success (1) deletes the ".h264" and ".h" side files
     * and is returned as -201 for handleSaveResult.
     */
    private int exportVideo(String videoPath, int width, int height, int videoRate, int kbs, int videoFrameRate) {
        FileLogger.log("VideoEditPresenter", "saveVideo");
        EncodePrefs.setUseSoftwareEncoder(context,
                !AppPreferences.isHardwareEncodeEnabled(context) || AppPreferences.isSoftwareEncodeForced(context));
        EncodePrefs.setLowPerformance(context, AppUtils.isLowPerformanceDevice(context));
        int result;
        try {
            CellSize outputSize =
                    SizeUtils.computeOutputSize(context, width, height,
                            getSaveRatio());
            exportInfo = new SaveParamBuilder(context)
                    .setOutputPath(videoPath)
                    .setWidth(outputSize.getWidth())
                    .setHeight(outputSize.getHeight())
                    .setEncodeProfile(AppPreferences.getEncodeProfile(context))
                    .setDuration(clipManager.getTotalDuration())
                    .setVideoBitRate(kbs)
                    .setEncodeLevel(videoFrameRate)
                    .setWatermark(graphicsManager.getWatermark())
                    .setItems(graphicsManager.getItems())
                    .setPipClips(pipManager.getSaveClips())
                    .setClips(clipManager.getSaveClips())
                    .setAudioClips(audioClipManager.getSaveClips())
                    .setEffects(effectManager.getEffects())
                    .setCover(null)
                    .setFps(videoRate)
                    .build();
            AppPreferences.setSaveParams(context, exportInfo);
            result = 1;
        } catch (VideoLoadException exception) {
            exception.printStackTrace();
            result = exception.getErrorCode();
        }
        // The encoder is released on both the success and the error path.
        VideoEditor.releaseEncoder();
        SizeUtils.logSaveParams(context, exportInfo, true);
        if (null != exportInfo) {
            AnalyticsUtils.logEvent("video_save_duration",
                    AppUtils.formatSaveDuration((int) (exportInfo.durationUs / 1000000L)));
        }
        if (result == 1) {
            FileUtils.delete(exportInfo.outputPath + ".h264");
            FileUtils.delete(exportInfo.outputPath + ".h");
            result = -201;
        }
        return result;
    }

    public void onClipActionStarted(BaseItem item) {
        // An undo step named by item type (sticker or emoji, text, pip) is recorded only when none
        // of the item-editing fragments or the timeline fragment is showing.
        if (!(view.isShowingFragment(VideoTextFragment.class) ||
                view.isShowingFragment(StickerEditFragment.class) ||
                view.isShowingFragment(VideoStickerFragment.class) ||
                view.isShowingFragment(VideoTimelineFragment.class))) {
            if (item instanceof com.jalralin.graphicproc.graphicsitems.StickerItem || item instanceof EmojiItem) {
                BackForwardManager.getInstance().performAction(EventType.STICKER);
            } else if (item instanceof TextItem) {
                BackForwardManager.getInstance().performAction(EventType.TEXT);
            } else if (item instanceof PipClip) {
                BackForwardManager.getInstance().performAction(EventType.PIP);
            }
        }
    }

    @Override
    public void onLayoutChanged(int x, int y, int right, int bottom) {
        super.onLayoutChanged(x, y, right, bottom);
        // After a layout pass the play/pause icon is re-synced with the player state.
        updateLoadingState();
    }

    public void clearTextSelection() {
        if (graphicsManager != null) {
            graphicsManager.clearSelection();
        }
    }

    public void onRefresh() {
        openDisplayLists();
    }

    public void setReplacing(boolean value) {
        replacingVideo = value;
    }

    public void notifyClipChanged(int clipIndex) {
        if (null != clipEditHelper) {
            // Keeps the split/copy/delete helper aimed at the clip the view selected.
            clipEditHelper.setSelectedIndex(clipIndex);
        }
    }

    /**
     * Despite the parameter names, the first argument becomes videoSize and the second videoFps.
     * Base dimensions and baseBitRate come from the 640-based size before the fitted, even-aligned
     * dimensions replace them. Example: base 1138×640 gives 5334, and a 720 size at 30 fps gives
     * 5334 × 1.265625 × 1.0 = 6750.
     */
    public void setSavedVideoSize(int width, int height) {
        videoSize = width;
        videoFps = height;
        updateSavedVideoSize();
        computeBaseBitRate();
        SizeF defaultSize = new SizeF((float) width, (float) ((double) width / computeVideoScale()));
        SizeF sizeF = CellSizeHelper.fitRatio(getFirstClipRatio() > 1
                ? new SizeF((float) ((double) width * computeVideoScale()), (float) width)
                : defaultSize, (float) getFirstClipRatio());
        savedVideoWidth = SizeUtils.alignUp(2, sizeF.getWidth());
        savedVideoHeight = SizeUtils.alignUp(2, sizeF.getHeight());
        final float ratio = (float) width / 640;
        savedBitRate = (int) (baseBitRate * ratio * ratio * getSpeedForCode(height));
        Trace.trace("VideoEditPresenter",
                "mSavedVideoWidth = " + savedVideoWidth + ", mSavedVideoHeight = " +
                        savedVideoHeight + ", bitRate = " + savedBitRate);
    }

    /**
     * Takes the last non-zero canvas mode found among the clips and applies it to every clip. If
     * all are 0, nothing changes.
     */
    public void syncClipDuration() {
        int clipSize = clipManager.getClipCount();
        int defaultDuration = 0;
        for (int i = 0; i < clipSize; ++i) {
            VideoClip videoClip = clipManager.getClip(i);
            if (videoClip.getCanvasMode() != 0) {
                defaultDuration = videoClip.getCanvasMode();
            }
        }
        if (defaultDuration == 0) {
            return;
        }
        int newClipSize = clipManager.getClipCount();
        for (int i2 = 0; i2 < newClipSize; ++i2) {
            clipManager.getClip(i2).setCanvasMode(defaultDuration);
        }
    }

    public void setPlayerMuted(boolean muted) {
        if (player != null) {
            player.setMute(muted);
        }
    }

    /**
     * Same layout as updateLayout but without the viewport update or restarting playback.
     * initClipPlayer calls it after the canvas ratio changes.
     */
    public void updateCanvasRect() {
        float ratio = (float) clipManager.getRatio();
        Rect canvasRect = canvasHelper.getCanvasRect(ratio);
        Rect squareRect = canvasHelper.getCanvasRect(1.0F);
        updateSizesWithMin(Math.min(squareRect.width(), squareRect.height()), canvasRect.width(), canvasRect.height());
        eventBus.post(new CanvasSizeEvent(canvasRect.width(), canvasRect.height()));
    }

    /**
     * The clip is put back at its index in the manager, and the player gets the stored instance at
     * that index.
     */
    public void restoreAudioClip(RestoreAudioEvent restoreEvent) {
        audioClipManager.restore(restoreEvent.clip, restoreEvent.index);
        AudioClip audioClip = audioClipManager.get(restoreEvent.index);
        player.updateAudio(audioClip);
        refreshTimelineView();
    }

    /**
     * Called repeatedly during a trim drag. The previous and current transitions are restored from
     * the snapshots and clamped to the maximum the new lengths allow. Edit mode is entered once,
     * and the preview seeks to the moving edge, which depends on playReverse.
     */
    public void adjustClipTime(int clipIndex, long prevTime, long currentTime, int type) {
        VideoClip currentClip = clipManager.getClip(clipIndex);
        if (currentClip == null) {
            return;
        }
        VideoClip previousClip = clipManager.getClip(clipIndex - 1);
        MediaClip previousSnapshot = clipSnapshots.get(clipIndex - 1);
        MediaClip currentSnapshot = clipSnapshots.get(clipIndex);
        if (previousClip != null && previousSnapshot != null) {
            TransitionSelectEvent source = previousSnapshot.getTransition();
            TransitionSelectEvent target = previousClip.getTransition();
            long duration = clipManager.getMaxTransitionDuration(clipIndex - 1, clipIndex);
            long endTime = previousSnapshot.getTransition().getDuration();
            target.setTransition(source.getType(), source.getPath());
            // Example: a snapshot duration of 1,000,000 with a new maximum of 600,000 gives
            // 600,000.
            target.setDuration(Math.min(endTime, duration));
        }
        if (currentSnapshot != null) {
            TransitionSelectEvent source = currentSnapshot.getTransition();
            TransitionSelectEvent target = currentClip.getTransition();
            long duration = clipManager.getMaxTransitionDuration(clipIndex, clipIndex + 1);
            long endTime = currentSnapshot.getTransition().getDuration();
            target.setTransition(source.getType(), source.getPath());
            target.setDuration(Math.min(endTime, duration));
        }
        if (!isTrimming) {
            prepareClipForEdit(clipIndex);
            isTrimming = true;
        }
        updateTimelineRatio(true);

        // In reverse mode the clip's video start time is scaled by 1,000,000 and subtracted from
        // prevTime. Either value is then converted by the clip's speed before seeking.
        long timestamp = playReverse ?
                SpeedUtils.convertDuration(
                        (long) (prevTime - currentClip.getFileInfo().getVideoStartTime() * 1000.0 * 1000.0),
                        currentClip.getSpeed()) :
                SpeedUtils.convertDuration(currentTime, currentClip.getSpeed());
        seekToPosition(timestamp, true, false);
    }

    /**
     * Opens the audio fragment with the tools menu and the timeline shown and no fade-in
     * animation.
     */
    public void openMusicEditor() {
        AnalyticsUtils.logEvent("VideoEditFunctionClick", "Music");
        Bundle bundle =
                BundleBuilder.create()
                        .putBoolean("Key.Show.Tools.Menu", true)
                        .putBoolean("Key.Show.Timeline", true)
                        .putBoolean("Key.Allow.Execute.Fade.In.Animation", false)
                        .build();
        view.showAudioFragment(bundle);
    }

    /**
     * Ends a trim. Edit mode is left if it is still on. Without a snapshot it stops there.
     * Otherwise the trim is applied, the view seeks to the clip's edge, a TRIM undo step is
     * recorded, and a thumbnail at the clip's aspect within 72 dp is reloaded.
     */
    public void onClipTrimmed(int clipIndex, long leftClipDistance, long rightClipDistance) {
        VideoClip currentClip = clipManager.getClip(clipIndex);
        if (currentClip == null) {
            return;
        }
        if (isTrimming) {
            restoreClipForEdit(clipIndex);
            isTrimming = false;
        }
        updateTimelineRatio(false);
        MediaClip previousSnapshot = clipSnapshots.get(clipIndex);
        if (previousSnapshot == null) {
            return;
        }
        trimClip(clipIndex, leftClipDistance, rightClipDistance);
        seekToClipStart(clipIndex);
        BackForwardManager.getInstance().performAction(EventType.TRIM);
        view.setTimelineDuration(clipManager.getTotalDuration());
        int thumbSize = AppUtils.dpToPx(context, 72.0F);
        CellSize sizeInfo = AppUtils.computeImageSize(thumbSize, thumbSize,
                (float) currentClip.getWidth() / currentClip.getHeight());
        VideoDataCache.getInstance().loadThumbnail(currentClip,
                sizeInfo.getWidth(), sizeInfo.getHeight());
        pendingClipIndex = -1;
        notifyDataChanged();
    }

    /**
     * Snapshots are taken before the null check, so they are refreshed even for a missing clip.
     * playReverse and pendingClipIndex change only when the clip exists.
     */
    public void enterTrimMode(int selectedIndex, boolean playReverse) {
        stopTimeline();
        clipSnapshots.clear();
        clipSnapshots.putAll(
                snapshotClips(selectedIndex - 1, selectedIndex + 1));
        if (null == clipManager.getClip(selectedIndex)) {
            return;
        }
        prepareClipForEdit(selectedIndex);
        isTrimming = true;
        updateTimelineRatio(true);
        this.playReverse = playReverse;
        pendingClipIndex = selectedIndex;
    }

    /**
     * Acts only when savePendingSeek stored a timestamp and the index is valid. The player is told
     * the global position before the clip-relative seek.
     */
    public void seekToClip(int selectedIndex) {
        stopTimeline();
        if (pendingSeekUs >= 0 && selectedIndex >= 0) {
            long adjustedTime = prepareSeekPosition(selectedIndex, pendingSeekUs);
            player.setPendingSeek(adjustedTime);
            seekTo(selectedIndex, pendingSeekUs, true, true);
        }
    }

    /**
     * If a reversed file already exists, the reverse fragment opens from JSON that is also kept in
     * preferences for resumePreTranscodingWithIndex. Otherwise reversal starts, and progress
     * appears only if it is still running 200 ms later.
     */
    public void openClipInEditor(MediaClip mediaClip) {
        int index = clipManager.indexOf(mediaClip);
        if (ReverseTaskManager.INSTANCE.hasReverseFile(context, mediaClip)) {
            String json = new com.google.gson.GsonBuilder()
                    .registerTypeAdapter(Matrix.class, new MatrixAdapter())
                    .excludeFieldsWithModifiers(16, 128, 8)
                    .create()
                    .toJson(mediaClip.toVideoClip(), new com.google.gson.reflect.TypeToken<VideoClip>() {}.getType());
            Bundle bundle = BundleBuilder.create()
                    .putString("Key.Media.Clip.Json", json)
                    .putInt("Key.Current.Clip.Index", index)
                    .build();
            AppPreferences.setReverseClipJson(context, json);
            AppPreferences.setReverseClipIndex(context, index);
            view.showReverseFragment(bundle);
        } else {
            ReverseHelper.startReverse(context, index, mediaClip, new ReverseCallback(index, mediaClip) {
                @Override public void onSuccess(@Nullable MediaClip mediaClip) {
                    super.onSuccess(mediaClip);
                    mainHandler.removeMessages(1000);
                    view.showProgress(false);
                }
                @Override public void onStart() {
                    super.onStart();
                    mainHandler.sendEmptyMessageDelayed(1000, 200);
                }
                @Override public void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    mainHandler.removeMessages(1000);
                    view.showProgress(false);
                    ToastHelper.showText(context, throwable.getMessage());
                }
            });
        }
    }

    /**
     * Pauses the player and gives the clip a property with no overlap, no track crossing and its
     * own start and end times, so the preview shows it alone during the trim. The property is
     * passed with 0 as the first argument.
     */
    void prepareClipForEdit(int selectedClipIndex) {
        player.pause();
        updateClipPosition(selectedClipIndex);
        VideoClip clip = clipManager.getClip(selectedClipIndex);
        if (clip != null) {
            VideoClipProperty property = clip.getClipProperty();
            property.overlapDuration = 0L;
            property.noTrackCross = false;
            property.startTime = clip.getStartTime();
            property.endTime = clip.getEndTime();
            player.updateClipProperty(0, property);
        }
    }

    /**
     * Stops playback and stores the view's seek timestamp, or -1 if there is no range.
     */
    public void savePendingSeek(int barWidthDp) {
        stopTimeline();
        pendingSeekUs = -1L;
        TimeRange range = view.getSeekRange();
        if (range != null) {
            pendingSeekUs = range.timestampUs;
        }
    }

    @Override
    public void postDuration(long length) {
        // A position queued by seekToClipStart replaces the reported length once.
        if (pendingSeekPosition != -1) {
            length = pendingSeekPosition;
            pendingSeekPosition = -1;
        }
        // During a trim the time is pinned to the trimmed clip's edge: 0 in reverse mode,
        // otherwise the last frame. The view's clip and time are updated only when no seek is in
        // progress.
        if (isTrimming && pendingClipIndex >= 0) {
            VideoClip item = clipManager.getClip(pendingClipIndex);
            if (item == null) {
                return;
            }
            long duration;
            if (playReverse) {
                duration = 0;
            } else if (item.isImage() || item.isBlank()) {
                // Blank and image clips use their trim span. Example: trim 0 to 3,000,000 gives
                // 2,999,999.
                duration = item.getTrimEnd() - item.getTrimStart() - 1;
            } else {
                duration = item.getPlayDuration() - 1;
            }
            long itemWidth = prepareSeekPosition(pendingClipIndex, duration);
            updatePlaybackPosition(itemWidth);
            if (!isSeeking) {
                view.setCurrentClip(pendingClipIndex, duration);
                view.setCurrentTime(itemWidth);
            }
            view.requestRender();
            return;
        }
        super.postDuration(length);
    }

    /**
     * In compress mode playback never auto-starts, whatever the argument. The player UI is
     * refreshed one second later.
     */
    public void finishSave(boolean appliedChanges) {
        playOnReady = appliedChanges;
        if (fromCompress) {
            playOnReady = false;
        }
        onPostResume();
        view.setCancelVisible(false);
        view.setAutoPlay(playOnReady);
        ThreadUtils.postDelayed(() -> refreshPlayer(), TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Pauses the player and updates the timeline for the clip.
     */
    void restoreClipForEdit(int selectedClipIndex) {
        player.pause();
        updateClipTimeline(selectedClipIndex);
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Stops playback and opens file selection with the current clip index and player position.
     */
    public void openFileSelector() {
        stopTimeline();
        Bundle bundle = BundleBuilder.create()
                .putInt("Key.Current.Clip.Index",
                        getCurrentClipIndex())
                .putLong("Key.Player.Current.Position",
                        player.getCurrentPosition())
                .build();
        view.showFileSelection(bundle);
    }

    public void startSaveAsync() {
        // Runs saveVideoPrepare on the main looper after the current work.
        mainHandler.post(() -> saveVideoPrepare());
    }

    public void openStickerLocked() {
        view.showItemList();
    }

    /**
     * Actions 5, 6, 13 and 38 act on the clip under the playhead. Other actions prefer the view's
     * selection and fall back to the current clip. Positions are capped at the total duration, and
     * the frame position at total - 1. Most actions are handled here. Only crop (9), the sticker
     * picker (5) and the text fragment (6) are reached through the final navigation event.
     */
    public void handleMenuClick(BundleHolder dataHolder) {
        int clipIndex = getCurrentClipIndex();
        int selectedClipIndex = view.getSelectedClipIndex();

        MediaClip currentClip = clipManager.getClip(clipIndex);
        MediaClip selectedClip = clipManager.getClip(selectedClipIndex);
        int fragment;
        int actionId = dataHolder.getActionId();
        switch (actionId) {
            case 5:
            case 6:
            case 13:
            case 38:
                fragment = resolveClickAction(dataHolder, clipIndex, currentClip);
                selectedClipIndex = clipIndex;
                selectedClip = currentClip;
                break;
            default:
                if (selectedClipIndex >= 0 && selectedClip != null) {
                    fragment = resolveClickAction(dataHolder, selectedClipIndex, selectedClip);
                } else {
                    fragment = resolveClickAction(dataHolder, clipIndex, currentClip);
                    // With no selection, reverse (37) on a blank or image clip skips the delayed
                    // reselect. The toast comes later in case 37.
                    boolean canEngageAction = !(fragment == 37 && (currentClip.isBlank() || currentClip.isImage()));
                    if (canEngageAction) {
                        scheduleClipRefresh(clipIndex, fragment);
                    }
                    selectedClip = currentClip;
                    selectedClipIndex = clipIndex;
                }
                break;
        }

        long focusPositionPerMarker = Math.min(player.getCurrentPosition(), clipManager.getTotalDuration());
        long positionPerMarker = Math.min(player.getFramePosition(), clipManager.getTotalDuration() - 1);
        dataHolder.getArgs().putLong("Key.Player.Current.Position", focusPositionPerMarker);
        dataHolder.getArgs().putLong("Key.Player.Frame.Position", positionPerMarker);
        dataHolder.getArgs().putInt("Key.Selected.Clip.Index", selectedClipIndex);

        final Class target;
        switch (fragment) {
            default:
                target = null;
                break;
            case 4:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Background");
                openBackgroundEditor(dataHolder.getArgs());
                target = null;
                break;
            case 3:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Filter");
                view.showFilterFragment(dataHolder.getArgs());
                target = null;
                break;
            case 9:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Corp");
                // Blank clips cannot be cropped, so the tap is dropped.
                if (selectedClip.isBlank()) {
                    return;
                }
                target = CropFragment.class;
                break;
            case 10:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Precut");
                openPrecutEditor(dataHolder.getArgs());
                target = null;
                break;
            case 22:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Speed");
                openSpeedEditor(dataHolder.getArgs());
                target = null;
                break;
            case 23:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Volume");
                openVolumeEditor(dataHolder.getArgs());
                target = null;
                break;
            case 25:
                cutHelper.cutAt(clipIndex);
                target = null;
                break;
            case 32:
                if (clipEditHelper.split()) {
                    BackForwardManager.getInstance().performAction(EventType.SPLIT);
                }
                AnalyticsUtils.logEvent("split_use", "mainmenu_split");
                target = null;
                break;
            case 34:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Copy");
                view.showCopyAnimation();
                if (clipEditHelper.copy()) {
                    BackForwardManager.getInstance().performAction(EventType.COPY);
                }
                target = null;
                break;
            case 35:
                if (clipEditHelper.delete()) {
                    BackForwardManager.getInstance().performAction(EventType.DELETE);
                }
                target = null;
                break;
            case 37:
                if (selectedClip.isBlank() || selectedClip.isImage()) {
                    ToastHelper.showAt(context,
                            context.getString(R.string.reverse_unsupported_clip),
                            1000, Gravity.CENTER, 0, DisplayUtils.dpToPx(context, 20.0f));
                    return;
                }
                openClipInEditor(selectedClip);
                target = null;
                break;
            case 39:
                openClipTrimmer();
                target = null;
                break;
            case 13:
                openMusicEditor();
                target = null;
                break;
            case 14:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Rotate");
                rotateVideo();
                target = null;
                break;
            case 15:
                flipVideo();
                target = null;
                break;
            case 16:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Ratio");
                openRatioEditor(dataHolder.getArgs());
                target = null;
                break;
            case 38:
                view.showEffectPanel();
                target = null;
                break;
            case 5:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Sticker");
                // With no stickers yet the picker opens; otherwise the item list is shown.
                if (graphicsManager.getStickerCount() <= 0) {
                    target = VideoStickerFragment.class;
                } else {
                    view.showItemList();
                    target = null;
                }
                break;
            case 6:
                AnalyticsUtils.logEvent("VideoEditFunctionClick", "Text");
                if (graphicsManager.getTextCount() <= 0) {
                    dataHolder.getArgs().putBoolean("Key.Lock.Item.View", false);
                    target = VideoTextFragment.class;
                } else {
                    openStickerLocked();
                    target = null;
                }
                break;
        }
        if (target == null) {
            return;
        }
        eventBus.post(new FragmentNavigation(target, dataHolder.getArgs(), true));
    }

    /**
     * A canvas ratio event changes the ratio. Events in the item range clear the clip selection
     * and resume playback. Both paths end by refreshing the timeline duration.
     */
    public void onEventChanged(EditEvent event) {
        int eventType = event.eventType;
        if (eventType == EventType.CANVAS_RATIO) {
            changeCanvasRatio((float) event.data.ratio, event.clip);
        } else if (eventType >= EventType.ITEM_FIRST && eventType <= EventType.TEXT) {
            clipManager.clearSelection();
            player.start();
            view.requestRender();
        }
        long position = getTimelinePosition();
        view.setTimelineDuration(position);
    }

    /** The editor closes: the player and the listeners go (the log names it processDestroy). */
    @Override
    public void processDestroy() {
        super.processDestroy();
        releaseResources();
        // The global replace listener and every pending handler message or callback are removed,
        // so the delayed 1000 message or a delayed reselect cannot reach a destroyed view.
        FileUtilsBridge.getInstance().removeReplaceListener(videoReplaceConsumer);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only request code 4096 (picked music) is handled. It is logged to Crashlytics first.
     */
    public void processActivityResult(BaseActivity baseActivity,
                                      int requestCode, int resultCode, @Nullable Intent data, Uri path) {
        FileLogger.log("VideoEditPresenter", "processActivityResult start");
        FirebaseCrashlytics.getInstance().log("ImageSelector:onActivityResult:" + requestCode +
                ", resultCode=" + resultCode + ", Intent=" + data +
                ", uri=" + path);
        if (baseActivity == null) {
            FileLogger.log("VideoEditPresenter", "processActivityResult failed: activity == null");
            return;
        }
        if (requestCode == 4096) {
            handleMusicPicked(baseActivity, requestCode, resultCode, data);
        }
    }

    /**
     * States 2 and 4 show the play icon and 3 the pause icon. Any other state leaves the icon
     * unchanged.
     */
    public void updateLoadingState() {
        int state = player.getState();
        switch (state) {
            default:
                return;
            case 2:
                view.setPlayIcon(PlayStates.PLAY_ICON);
                break;
            case 3:
                view.setPlayIcon(PlayStates.PAUSE_ICON);
                break;
            case 4:
                view.setPlayIcon(PlayStates.PLAY_ICON);
                break;
        }
    }

    /**
     * Shows the exit dialog, stops playback, and reports the press as handled.
     */
    public boolean onMenuHandled(androidx.appcompat.app.AppCompatActivity baseFragmentActivity) {
        view.showExitDialog();
        stopTimeline();
        return true;
    }

    /**
     * holder.name is the audio path. size, mimeType and version reach useAudioClip as colour,
     * title and type through the callback fields. An invalid file shows a toast and loads nothing.
     */
    public void importAudio(final InfoHolder holder) {
        if (!AppUtils.isValidAudioFile(holder.name)) {
            ToastHelper.showText(context,
                    context.getString(R.string.music_load_failed));
            return;
        }
        MusicLoadCallback callback = new MusicLoadCallback();
        callback.setVolume(holder.size);
        callback.tag = holder.mimeType;
        callback.type = holder.version;
        audioCacheManager.load(context,
                holder.name, callback);
    }

    @Override
    public String getTag() {
        return "VideoEditPresenter";
    }

    @Override
    public boolean isPlayerSeeking() {
        return isSeeking;
    }

    /**
     * Returns the first non-zero filter id among the clips' filter settings, or 0 if there is none
     * or if reading any clip throws.
     */
    public int getSaveBitrate() {
        try {
            int clipCount = clipManager.getClipCount();
            for (int i = 0; i < clipCount; i++) {
                FilterProperty filterSettings = clipManager.getClip(i).getFilterSettings();
                if (filterSettings.getFilterId() != 0) {
                    return filterSettings.getFilterId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only a clip that exists at the index is removed from the player. The manager removes the
     * index in any case.
     */
    public void removeAudioClip(RemoveClipEvent event) {
        AudioClip audioClip = audioClipManager.get(event.index);
        if (null != audioClip) {
            player.removeAudio(audioClip);
        }
        audioClipManager.remove(event.index);
    }

    /**
     * Stops early when the engine is not loaded or shouldSkipRestore holds. Otherwise it restores
     * a saved or returning project, loads the file from the intent, or opens file selection. The
     * undo step is recorded only for the first and third paths, and not when returning from the
     * result page or when recreated.
     */
    @Override
    public void onActivityCreated(Intent intent, @Nullable Bundle savedInstanceState, Bundle extra) {
        super.onActivityCreated(intent, savedInstanceState, extra);
        BackForwardManager.getInstance().setEditListener(this);
        if (!isVideoEditorReady()) {
            view.showEngineInitFailed();
            return;
        }
        if (clipManager.isMissingAll()) {
            FileLogger.log("VideoEditPresenter",
                    "Missing all required videos, the player cannot be properly initialized");
        }
        updateCanvasSize();
        releasePlayerIfNeeded(intent, extra);
        initTimeline();
        BackgroundHelper.setSaving(context, false);
        ScreenInfo.update(context);
        if (isRetrySave(intent)) {
            view.showRetrySave();
        }
        if (shouldSkipRestore(intent, extra)) {
            return;
        }
        // The assignment stores the compress flag, and its negation becomes playOnReady.
        playOnReady = !(fromCompress = isFromCompress());
        DataLoader.getInstance().preload();
        fromResultPage = isFromResultPage(intent);
        if (isRestoringFromState(intent, extra)) {
            if (!fromCompress) {
                AnalyticsUtils.logEvent("VideoEditSave", VideoEditActivity.sourceTag + "PV");
            }
            restorePlayerState();
            restorePlaybackPosition();
            if (extra == null && !fromResultPage) {
                BackForwardManager.getInstance().performAction(EventType.OPEN_VIDEO);
            }
        } else if (!isShowFileSelection(intent)) {
            isAddingClip = true;
            loadVideoFromUri(parseFileUri(intent));
            if (!fromCompress) {
                AnalyticsUtils.logEvent("VideoEditSave", VideoEditActivity.sourceTag + "PV");
            }
        } else {
            // In compress mode selection opens with "pVo89D" set and blank clips not selectable.
            // Otherwise no bundle is passed.
            Bundle trim = fromCompress ?
                    BundleBuilder.create()
                            .putBoolean("pVo89D", true)
                            .putBoolean("Key.Is.Support.Selection.Blank", false)
                            .build() : null;
            view.showFileSelection(trim);
            if (!fromResultPage) {
                BackForwardManager.getInstance().performAction(EventType.OPEN_VIDEO);
            }
        }
        readFlagFromIntent(intent);
        isFromOtherApp =
                intent != null && intent.getBooleanExtra("FB5swg", false);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // Restores the replace state, source flags and quality, then recomputes the saved size and
        // bitrates from the restored videoSize and videoFps.
        super.onRestoreInstanceState(savedInstanceState);
        replacingVideo = savedInstanceState.getBoolean("mIsDoReplaceVideo");
        seekAfterReplace = savedInstanceState.getLong("mSeekUsAfterReplaced", -1);
        fromCompress = savedInstanceState.getBoolean("isFromCompress");
        flagFromShare = savedInstanceState.getBoolean("dvVD95");
        isFromOtherApp = savedInstanceState.getBoolean("FB5swg");
        videoSize = savedInstanceState.getInt("mVideoSize");
        videoFps = savedInstanceState.getInt("mVideoFps");
        filterAlpha = savedInstanceState.getFloat("currentFilterAlpha");
        setSavedVideoSize(videoSize, videoFps);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsDoReplaceVideo", replacingVideo);
        outState.putLong("mSeekUsAfterReplaced", seekAfterReplace);
        // Keys match those read in onRestoreInstanceState, so the two methods must change
        // together.
        outState.putBoolean("dvVD95", flagFromShare);
        outState.putBoolean("isFromCompress", fromCompress);
        outState.putBoolean("FB5swg", isFromOtherApp);
        outState.putInt("mVideoSize", videoSize);
        outState.putInt("mVideoFps", videoFps);
        outState.putFloat("currentFilterAlpha", filterAlpha);
    }

    @Override
    public void onPause() {
        // Pausing persists the clip list and a workspace draft, which processRestoreState can
        // reopen.
        super.onPause();
        if (player != null) {
            player.pause();
        }
        clipManager.save();
        WorkspaceSaver.getInstance().saveDraft(context);
    }

    /** Recreated after its process died, the editor finds its managers empty: the draft brings the project back. */
    @Override
    public void processRestoreState(Bundle savedInstanceState) {
        super.processRestoreState(savedInstanceState);
        // The draft is opened only when no clips survived.
        if (clipManager.getClipCount() <= 0) {
            WorkspaceSaver.getInstance().openDraft(context);
        }
    }

    @Override
    public boolean isSaveAllowed() {
        return false;
    }

    /**
     * Returns the intent extra "sBAyCS", or 0 when the intent or the extra is missing.
     */
    public int getIntentValue(Intent intent) {
        return intent != null ? intent.getIntExtra("sBAyCS", 0) : 0;
    }

    /**
     * Lazy setup on first use: computes the edit limit, 640-based size, base bitrate and then the
     * video size, fps and saved bitrate.
     */
    public void ensureSize() {
        if (maxEditSize == 0) {
            maxEditSize = computeMaxEditSize();
            updateSavedVideoSize();
            computeBaseBitRate();
            initVideoSize();
        }
    }

    @Override
    public void onResume() {
        // Pending transcoding and reverse tasks reopen their fragments on each resume.
        super.onResume();
        resumePreTranscoding();
        resumePreTranscodingWithIndex();
    }

    @Override
    public void onPostPause() {
        super.onPostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the audio loader that importAudio used.
        if (null != audioCacheManager) {
            audioCacheManager.release();
        }
    }

    /**
     * Ignored while finishing. Saving disables the save button, removes the save fragment and
     * starts preparation; otherwise the discard dialog appears.
     */
    public void onSaveClick(boolean enable) {
        if (view.isFinishing()) {
            return;
        }
        stopTimeline();
        if (enable) {
            AnalyticsUtils.logEvent("VideoEditSave", "Click_Save");
            AppPreferences.setSaveClicked(context, true);
            view.setSaveEnabled(false);
            view.removeFragment(SaveFragment.class);
            startSaveAsync();
        } else {
            view.showDiscardDialog(true);
        }
    }

    public void onCopyClick() {
        // Removes the watermark item if there is one, then refreshes the UI (skipped in compress
        // mode) and the preview.
        LogoItem item = graphicsManager.getWatermark();
        if (item != null) {
            graphicsManager.removeItem(item);
        }
        if (!fromCompress) {
            view.refreshUi();
        }
        view.requestRender();
    }

    @Override
    protected boolean isReadyToExit() {
        // With clips, every clip's filter and transition and the global effect settings must be
        // valid. With none, it is ready unless the launch intent asked for file selection.
        List<MediaClip> mediaClipList = new ArrayList<>(clipManager.getClips());
        if (mediaClipList.size() > 0) {
            for (MediaClip videoClip : mediaClipList) {
                if (!isFilterSettingsValid(videoClip.getFilterSettings())) {
                    return false;
                }
                if (!isEditParamsValid(videoClip.getTransition())) {
                    return false;
                }
            }
            return isGlobalValid(effectManager.getSettings());
        } else {
            return view.getIntent() == null || !view.getIntent()
                    .getBooleanExtra("Key.Show.File.Selection", false);
        }
    }

    public void readFlagFromIntent(Intent intent) {
        if (!flagFromShare) {
            // Only a false flag is overwritten, so a true value from saved state is kept.
            flagFromShare = intent != null && intent.getBooleanExtra("K6Fcoes", false);
        }
    }

    public void refreshTimeline() {
        requestRender();
    }

    /** The press preview played the held file in the editor's player: the project's clips come back. */
    public void restorePlayerClips() {
        // All player clips are dropped and re-added in manager order before the player is attached
        // again.
        player.removeAllClips();
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            player.addClip(clipManager.getClip(i), i);
        }
        attachPlayer();
    }

    @Override
    public void onEditEvent(EditEvent event) {
        handleEditEvent(event);
    }

    public void updateTimelineHeight(int width, int height) {
        // Non-positive sizes are ignored, keeping the previous bounds.
        if (width > 0 && height > 0) {
            CanvasBounds.RECT.set(0, 0, width, height);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        notifyDataChanged();
    }

    public boolean isFromCompress() {
        return AppPreferences.isFromCompress(context);
    }

    public boolean isFeatureEnabled(int frameType) {
        return VideoTransitionManager.getInstance().isEnabled(frameType);
    }

    public void seekWithClip(MediaClip audioClip, int selectedClipIndex, long playbackPosition) {
        if (audioClip == null) {
            // A null clip reports error 4354 instead of replacing.
            showSaveError(4354);
        } else {
            replaceClip(audioClip, selectedClipIndex, playbackPosition);
        }
    }

    public boolean isFromFileSelection(Intent intent) {
        return intent != null && intent.getBooleanExtra("Key.Show.File.Selection", false);
    }

    public void onClipReady(MediaClip audioClip) {
        if (audioClip == null) {
            showSaveError(4354);
        } else {
            addClipAndPlay(audioClip);
        }
    }

    @Override
    public void onPlayProgress(int clipIndex, long positionWithinClip, int width, boolean fromUser) {
        // Each progress tick converts the clip-relative position to a global one and updates the
        // shown position without seeking the player.
        super.onPlayProgress(clipIndex, positionWithinClip, width, fromUser);
        if (clipManager.getClip(clipIndex) == null) {
            return;
        }
        seekToPosition(prepareSeekPosition(clipIndex, positionWithinClip), false, false);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void changeCanvasRatio(float mediaClipRatio, MediaClip mediaClip) {
        FileLogger.log("VideoEditPresenter",
                "changeCanvasRatio ratio = " + mediaClipRatio + ", positionMode = " +
                        (mediaClip != null ? (Object) Integer.valueOf(mediaClip.getPositionMode()) : "null"));
        // A ratio of 0 or less switches to position mode 7 instead of changing the ratio.
        if (mediaClipRatio <= 0.0) {
            changePositionMode(7, mediaClip);
            return;
        }
        super.updateRatio(mediaClipRatio);
    }

    public void changePositionMode(int direction, MediaClip mediaClip) {
        if (null == mediaClip) {
            FileLogger.log("VideoEditPresenter", "changePositionMode failed, mMediaClip == null");
            return;
        }
        // The clip's background is applied, the mode is changed, and a render is requested.
        setClipPosition(direction, mediaClip);
        applyPositionMode(direction, mediaClip);
        requestRender();
    }

    public boolean saveVideoWithParams(final int videoSize, final int width, final int height,
                                       final int videoRate, final int kbs, final int videoFrameRate) {
        Trace.trace("VideoEditPresenter",
                "videoSize=" + videoSize + ", videoWidth=" + width + ", videoHeight=" +
                        height + ", bitRateInKps=" + kbs);
        AppPreferences.setSaveVideoInfo(context,
                SizeInfoHelper.getResolutionText(context, videoSize) + ", " + SizeInfoHelper.getFpsText(context, videoRate));
        AppPreferences.setSaveBitrateInfo(context, BitrateHelper.getInfo(context));
        // A pending error stops the save. 6405 shows the load-error dialog; other codes show the
        // save-failed dialog.
        int errorState = getErrorCode();
        if (errorState != 0) {
            if (errorState == 6405) {
                this.view.showLoadErrorDialog(errorState, getLoadErrorMessage(errorState));
            } else {
                view.showSaveFailedDialog(4106,
                        errorState, getErrorMessage(errorState));
            }
            return false;
        }
        String finalVideoPath = ExportPathHelper.getOutputPath(context, fromCompress);
        if (!checkStorageSpace(kbs, videoFrameRate)) {
            AnalyticsUtils.logEvent("VideoEditSave", "NoEnoughSpace");
            return false;
        }
        // The player and listeners are released before the export starts. A failure path further
        // down rebuilds them.
        releaseResources();
        view.showProgress(true);
        BackgroundHelper.onSaveStart(context);
        // The "saveVideoWithText" preference records whether any text items exist, and is removed
        // when there are none.
        SharedPreferences.Editor edit = GraphicsManager.getInstance(context).getTextCount() > 0
                ? AppPreferences.getPrefs(context).edit().putBoolean("saveVideoWithText", true)
                : AppPreferences.getPrefs(context).edit().remove("saveVideoWithText");
        edit.apply();
        notifyDataChanged();
        TaskFlow.fromCallable(new Callable<Integer>() {
            @Override public Integer call() {
                return exportVideo(finalVideoPath, width, height,
                        videoRate, kbs, videoFrameRate);
            }
        }).runOn(TaskSchedulers.io()).deliverOn(UiScheduler.main()).subscribeResult(new ValueHandler<Integer>() {
            @Override public void accept(Integer result) {
                EncodePrefs.onSaveFinished(context);
                FirebaseCrashlytics.getInstance().log("VideoEditActivity::saveVideo result:" + result);
                handleSaveResult(result);
            }
        }, new ValueHandler<Throwable>() {
            @Override public void accept(Throwable throwable) {
                // On failure the error is logged and shown (or reported as a crash), and the
                // player, timeline and listeners are rebuilt before seeking back to savedPosition.
                FileLogger.log("VideoEditPresenter", android.util.Log.getStackTraceString(throwable));
                BackgroundHelper.onSaveFailed(context, throwable.getMessage());
                if (throwable instanceof VideoLoadException) {
                    showExportError(((VideoLoadException) throwable).getErrorCode());
                } else {
                    LogReporter.saveCrash(context, throwable, false, null, false);
                }
                initPlayer();
                initTimeline();
                restoreVideoPlayer();
                view.showProgress(false);
                seekToPosition(savedPosition, true, true);
            }
        });
        return true;
    }

    /**
     * Mode 7 is applied to every clip. Leaving mode 7 sets this clip to the new mode and resets
     * the others to 1. Any other change affects only this clip. The ratio is updated first, so the
     * matrices use the new canvas.
     */
    public void applyPositionMode(final int positionMode, MediaClip mediaClip) {
        if (player == null) {
            return;
        }
        if (null == mediaClip) {
            return;
        }
        int old = mediaClip.getPositionMode();
        if (positionMode == 7) {
            setClipPosition(positionMode, mediaClip);
        }
        updateRatio(clipManager.calculateRatio(positionMode));
        if (positionMode == 7) {
            for (int i = 0; i < clipManager.getClipCount(); i++) {
                MediaClip clip = clipManager.getClip(i);
                clip.setPositionMode(positionMode);
                clip.updateMatrix();
            }
        } else if (old == 7) {
            for (int i = 0; i < clipManager.getClipCount(); i++) {
                MediaClip clip = clipManager.getClip(i);
                if (clip == mediaClip) {
                    clip.setPositionMode(positionMode);
                } else {
                    clip.setPositionMode(1);
                }
                clip.updateMatrix();
            }
        } else {
            MediaClip clip = mediaClip;
            clip.setPositionMode(positionMode);
            clip.updateMatrix();
        }
    }

    public boolean saveVideoFromSettings() {
        // Returns false when no save quality is stored.
        VideoQualityEvent event = AppPreferences.getSaveQuality(context);
        if (event != null) {
            return saveVideoWithParams(event.videoSize, event.width, event.height, event.fps, event.bitRate, event.baseBitRate);
        }
        return false;
    }

    @Override
    public void handleEditEvent(EditEvent event) {
        int eventType = event.eventType;
        // Ratio, rotate, fill and fit events change the canvas ratio and state. Item events only
        // clear the graphics selection. Every event then re-lays out the canvas and, if it carries
        // a seek position, selects the clip there.
        if (eventType != EventType.CANVAS_RATIO && eventType != EventType.ROTATE
                && eventType != EventType.CANVAS_FILL && eventType != EventType.CANVAS_FIT) {
            if (eventType >= EventType.ITEM_FIRST && eventType <= EventType.TEXT) {
                graphicsManager.clearSelection();
            }
        } else {
            changeCanvasRatio((float) event.data.ratio, event.clip);
            updateCanvasState();
        }
        updateLayout();
        long position = getTimelinePosition();
        long seekPosition = event.seekPosition;
        if (seekPosition >= 0L) {
            ClipKey key = getClipKeyAt(seekPosition);
            view.selectClipAt(key.index, key.offset);
        }
        view.setTimelineDuration(position);
        requestRender();
        view.requestRender();
    }

    @Override
    public void onClipsChanged() {
        super.onClipsChanged();
        // Data-dependent views refresh after any change to the clip list.
        notifyDataChanged();
    }

    /**
     * Receives audio load progress for importAudio. It toggles the loading indicator and passes
     * the loaded audio to useAudioClip, using volume as the colour, tag as the title and type as
     * the undo kind.
     */
    private class MusicLoadCallback implements AudioConvertHelper.AudioConvertListener {
        public int volume;
        public String tag;
        public int type;

        @Override public void onStart() {
            view.showAudioLoading(true);
        }

        @Override public void onFinish() {
            view.showAudioLoading(false);
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        @Override
        public void onCancel() {
            view.showAudioLoading(false);
        }

        @Override
        public void onSuccess(AudioInfo audioInfo) {
            useAudioClip(audioInfo, tag, volume, type);
            view.showAudioLoading(false);
        }
    }
}
