/*
 * Shared presenter logic for video editing screens that ties the shared player to the clip
 * timeline, pip and audio managers and drives the view from player callbacks. Seeks go through
 * seekToClipPosition or seekToGlobal, which cancel pending callbacks, seek, and then schedule
 * either a forced SeekTask or the positionTicker 500 ms later. Positions are microseconds on the
 * global timeline, and clip index -1 marks a value that is already global. A snapshot of the clips
 * is taken from the arguments or restored from a JSON preference, and hasChanges compares it with
 * the live timeline.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.TransitionItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Base class to wrap common methods
 *
 * @param <V> our actual action view
 */
public abstract class BaseVideoPresenter<V extends VideoView> extends BasePlayerPresenter<V>
        implements VideoPlayer.StateChangedListener, VideoPlayer.PositionChangedListener {
    private static final String TAG = "BaseVideoPresenter";
    /**
     * 10 ms expressed as microseconds (10,000). resolveSeekPosition keeps the current position
     * when a precise target is closer than this.
     */
    private static final long SEEK_TOLERANCE_US = TimeUnit.MILLISECONDS.toMicros(10);
    /**
     * Stays -1 until onReceiveArguments or onRestoreInstanceState sets it.
     */
    protected int editingClipIndex = -1;
    protected VideoClip currentClip;
    public VideoPlayer player;
    public AudioClipManager filterManager;
    public ClipManager timeline;
    protected PipClipManager trackManager;
    /** The canvas helper that lays the preview out at a ratio. */
    protected final PlayerView renderViewport = new PlayerView();
    protected final CanvasViewport previewController = new CanvasViewport();
    /**
     * While true, onSeekTo leaves the seek bar and clip position alone, so player reports do not
     * fight a seek the user is driving. It is set by pauseForSeek and the WithUi seeks, and
     * cleared by seekToClip, seekToPosition and starting playback.
     */
    boolean seekLocked = false;
    /**
     * Last reported global position, where -1 means none. pauseAndSeekToCurrent falls back to it
     * when the player reports a negative position.
     */
    long restorePositionUs = -1;
    /**
     * A single reused instance: its fields are overwritten before each post, and removeCallbacks
     * always runs first, so a new seek replaces any pending one.
     */
    final SeekTask seekTask = new SeekTask();
    /**
     * Posted about 500 ms after a seek or state change. It shows the loading indicator only if the
     * player is still seeking by then, so quick seeks never flash it.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (player.isSeeking()) {
                ((VideoView) view).showLoading(true);
            }
        }
    };
    /**
     * Snapshot of the timeline clips that hasChanges compares against. It is taken once in
     * onReceiveArguments unless it was already restored from the saved JSON preference.
     */
    private List<VideoItem> clips;

    public BaseVideoPresenter(V view) {
        super(view);

        player = VideoPlayer.getInstance();
        trackManager = PipClipManager.getInstance(context);
        filterManager = AudioClipManager.getInstance(context);
        timeline = ClipManager.getInstance(context);
    }

    /**
     * Cancels pending ticks and seeks, hides loading and disables controls, then re-arms the
     * ticker so loading appears only if the state lasts past 500 ms.
     */
    private static void pausePlaybackTicker(BaseVideoPresenter instance) {
        ThreadUtils.removeCallbacks(instance.positionTicker);
        ThreadUtils.removeCallbacks(instance.seekTask);
        ((VideoView) instance.view).showLoading(false);
        ((VideoView) instance.view).setControlsEnabled(false);
        ThreadUtils.postDelayed(instance.positionTicker, 500);
    }

    /**
     * Cancels only the ticker and leaves a pending SeekTask in place; loading stays hidden and
     * controls come back.
     */
    private static void enterPausedState(BaseVideoPresenter instance) {
        ThreadUtils.removeCallbacks(instance.positionTicker);
        ((VideoView) instance.view).showLoading(false);
        ((VideoView) instance.view).setControlsEnabled(true);
    }

    private void logClipInfo() {
        Logger.log(TAG,
                "clipSize=" + timeline.getClipCount() + ", editedClipIndex=" + editingClipIndex);
    }

    /**
     * Saved state takes precedence over the fragment arguments; with neither, the index is 0.
     */
    private int resolveEditingClipIndex(Bundle args, Bundle savedInstanceState) {
        int nInternal = 0;
        if (savedInstanceState != null) {
            nInternal = savedInstanceState.getInt("mEditingClipIndex", 0);
        } else if (args != null) {
            nInternal = args.getInt("Key.Selected.Clip.Index", 0);
        }
        return nInternal;
    }

    /**
     * Example: the current position is 5,004,000 µs and the precise target is 5,000,000 µs. The
     * difference of 4,000 is under 10,000, so the current position is returned. A request that is
     * not precise always returns the target.
     */
    private long resolveSeekPosition(int clipIndex, long offset, boolean precise) {
        long currentGlobalUs = player.getCurrentPosition();
        long targetGlobalPosition = toGlobalPosition(clipIndex, offset);
        return (!precise || Math.abs(targetGlobalPosition - currentGlobalUs) >= SEEK_TOLERANCE_US) ? targetGlobalPosition : currentGlobalUs;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Lays the preview out at the given scale. It then passes the shorter side of the full frame
     * (scale 1), together with the scaled width and height, to onRenderSizeChanged.
     */
    void applyZoom(float scale) {
        Rect r = renderViewport.getPreviewRect(scale);
        Rect fullFrame = renderViewport.getPreviewRect(1);

        int perspective = Math.min(fullFrame.width(), fullFrame.height());
        previewController.updateLayout(r, true);
        onRenderSizeChanged(perspective, r.width(), r.height());
    }

    /**
     * Syncs the view first, then branches on the state. State 1 disables controls and arms the
     * delayed loading check. States 2, 3 and 4 re-enable controls: 2 and 4 call
     * updatePlayButton(true), and 3 calls it with false. Only under state 2 is the frame released,
     * and only when updatePlayButton returns true.
     */
    @Override
    public void onPlayerStateChanged(int playbackState, int rotationDegreesValue, int surfaceHeight, int surfaceWidth) {
        syncPlayerState();
        switch (playbackState) {
            case 1:
                pausePlaybackTicker(BaseVideoPresenter.this);
                break;
            case 2:
                enterPausedState(BaseVideoPresenter.this);
                if (updatePlayButton(true)) {
                    releasePlayer();
                }
                break;
            case 3:
                enterPausedState(BaseVideoPresenter.this);
                updatePlayButton(false);
                break;
            case 4:
                enterPausedState(BaseVideoPresenter.this);
                updatePlayButton(true);
                break;
        }
    }

    /**
     * A null window is logged and ignored; otherwise the surface and its size go to the player
     * before a frame is redrawn.
     */
    public void setSurface(Object nativeWindow, int w, int h) {
        if (Objects.isNull(nativeWindow)) {
            Logger.log(TAG, "nativeWindow is not available");
            return;
        }

        player.setSurface(nativeWindow);
        player.setSurfaceSize(w, h);
        player.updateFrame();
    }

    // pause playback for seek operation, but doesn't change playback position
    public void pauseForSeek() {
        setSeekLocked(/* locked */ true);
        pausePlayback();
    }

    /**
     * The view moves to the resolved global position while the player seeks by clip index and
     * offset with force. Because the seek is forced, the ticker follows rather than a SeekTask.
     */
    public void seekToClip(int clipIndex, long clipOffset, boolean precise) {
        setSeekLocked(/* locked */ false);
        long desiredGlobalUs = resolveSeekPosition(clipIndex, clipOffset, precise);
        seekToClipPosition(clipIndex, clipOffset, /* autoPlay */ true, /* force */ true);
        ((VideoView) view).updatePosition(desiredGlobalUs);
    }

    /**
     * Only the upper end is clamped, to the total duration. A negative value makes seekToGlobal
     * return without seeking, yet the view is still updated.
     */
    public void seekToPosition(long globalUs) {
        setSeekLocked(/* locked */ false);
        long clampedGlobalUs = Math.min(globalUs, timeline.getTotalDuration());
        seekToGlobal(clampedGlobalUs, /* autoPlay */ true, /* force */ true);
        ((VideoView) view).updatePosition(clampedGlobalUs);
    }

    /**
     * Ignored while a seek is in progress. Starting playback also unlocks seeking, so position
     * reports reach the seek bar again.
     */
    public void togglePlayPause() {
        if (player.isSeeking()) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            setSeekLocked(false);
            player.start();
        }
    }

    public VideoClip getCurrentClip() {
        return currentClip;
    }

    /**
     * When the player reports a negative position, the last position recorded through
     * setRestorePosition is used instead.
     */
    void pauseAndSeekToCurrent() {
        player.pause();

        long positionUs = player.getCurrentPosition();
        seekToTimestamp(positionUs < 0 ? restorePositionUs : positionUs);
    }

    /**
     * Both ends are inclusive, and null clips are skipped.
     */
    void updateClipRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            VideoItem clip = timeline.getClip(i);
            if (clip == null)
                continue;
            player.updateClipProperty(i, clip.getProperty());
        }
    }

    /**
     * Negative timestamps clamp to 0 before the clip and offset are looked up, and the seek is
     * forced.
     */
    void seekToTimestamp(long timestampUs) {
        player.pause();
        PositionInfo targetPositionInfo = findPositionInfo(Math.max(0, timestampUs));
        player.seekTo(targetPositionInfo.clipIndex, targetPositionInfo.clipPositionUs, true);
    }

    void updateClips(List<Integer> indices) {
        for (int idx : indices) {
            VideoItem clip = timeline.getClip(idx);
            if (clip == null)
                continue;
            player.updateClipProperty(idx, clip.getProperty());
        }
    }

    /**
     * Allowed when the type has no transition info, when the user has purchased, or when the
     * transition is not locked.
     */
    boolean isTransitionSupported(TransitionSelectEvent event) {
        TransitionItemInfo item = VideoTransitionManager.getInstance().getTransitionInfo(event.getType());
        return (item == null) || PurchaseState.isPurchased() || !VideoTransitionManager.getInstance().isLocked(item.getType());
    }

    /**
     * In state 2 the pause state is shown only away from position 0, and in state 4 it is cleared.
     * The raw state always goes to the view.
     */
    public void syncPlayerState() {
        int playerState = player.getState();
        long playerPosition = player.getCurrentPosition();

        switch (playerState) {
            case 2:
                (((VideoView) view)).showPauseState(playerPosition != 0);
                break;
            case 4:
                ((VideoView) view).showPauseState(false);
                break;
        }

        ((VideoView) view).updatePlayerState(playerState);
    }

    public boolean canDeleteClip() {
        return false;
    }

    Rect getVideoRect() {
        float ratio = (float) timeline.getRatio();
        return renderViewport.getPreviewRect(ratio);
    }

    /**
     * With index -1 the value is returned as is. Otherwise the offset past the clip's start is
     * clamped into [0, duration - 1]. For a clip starting at 2,000,000 µs and lasting 1,000,000
     * µs, timeline 3,000,000 maps to 999,999, and any timeline value before its start maps to 0.
     */
    long toClipPosition(int clipIndex, long timelinePosition) {
        if (clipIndex == -1) {
            return timelinePosition;
        }

        long clipOffset = timelinePosition - timeline.getClipStartTime(clipIndex);
        VideoItem info = timeline.getClip(clipIndex);
        if (info != null && clipOffset >= info.getDuration()) {
            clipOffset = Math.min(clipOffset - 1, info.getDuration() - 1);
        }
        return Math.max(0, clipOffset);
    }

    /**
     * Records the position for later restore. The seek bar is updated only when seeking is not
     * locked and the position falls inside a clip, and the clip position display is also skipped
     * mid-seek. The position update and refresh happen in every case.
     */
    @Override
    public void onSeekTo(long timestampUs) {
        setRestorePosition(timestampUs);

        PositionInfo targetPositionInfo = findPositionInfo(timestampUs);
        if (!seekLocked && targetPositionInfo.clipIndex >= 0) {
            if (!player.isSeeking()) {
                ((VideoView) view).showClipPosition(targetPositionInfo.clipIndex, targetPositionInfo.clipPositionUs);
            }

            ((VideoView) view).updateSeekBar(timestampUs, targetPositionInfo.clipIndex, targetPositionInfo.clipPositionUs);
        }
        ((VideoView) view).updatePosition(timestampUs);
        ((VideoView) view).refresh();
    }

    /**
     * The lookup goes from timestamp to clip to index, so the index is whatever indexOf returns
     * for the clip found. onSeekTo treats a negative index as no clip.
     */
    PositionInfo findPositionInfo(long timestampUs) {
        PositionInfo result = new PositionInfo();
        result.clip = timeline.getClipAt(timestampUs);
        result.clipIndex = timeline.indexOf(result.clip);
        result.clipPositionUs = toClipPosition(result.clipIndex, timestampUs);
        result.timestampUs = timestampUs;
        return result;
    }

    /**
     * Index -1 means the offset is already global. Otherwise the clip's start time is added: a
     * start of 2,000,000 plus 500,000 gives 2,500,000.
     */
    public long toGlobalPosition(int clipIndex, long clipRelativeUs) {

        long clipStartTimeUs = timeline.getClipStartTime(clipIndex);
        long clipTimelinePosition = clipIndex == -1 ? clipRelativeUs : clipStartTimeUs + clipRelativeUs;
        return clipTimelinePosition;
    }

    /**
     * Null or hidden items give false. Visible items give true, unless the player is in state 3,
     * in which case it is paused and false is returned.
     */
    public boolean handleGraphicItemClick(GraphicItem item) {
        boolean handled = item != null && item.isVisible();
        if (handled) {
            if (player.getState() == 3) {
                player.pause();
                return false;
            }
            return true;
        }
        return handled;
    }

    public boolean isItemMoveEnabled() {
        return false;
    }

    /**
     * The preview is first laid out with speed as its scale; the timeline ratio is written only
     * when it differs.
     */
    public void setPlaybackSpeed(float speed) {
        applyZoom(speed);

        if (timeline.getRatio() != (double) speed) {
            timeline.setRatio(speed);
        }
    }

    /**
     * The play button shows play exactly when the player is not playing.
     */
    void resumeOrPause() {
        showPlayControls(true);
        updatePlayButton(!player.isPlaying());
    }

    public int getClipCount() {
        return timeline.getClipCount();
    }

    /**
     * Drops pending ticker and seek callbacks so neither runs after the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThreadUtils.removeCallbacks(positionTicker);
        ThreadUtils.removeCallbacks(seekTask);
    }

    public int getEditingClipIndex() {
        return editingClipIndex;
    }

    public void releasePlayer() {
        player.updateFrame();
    }

    protected int getFallbackCode() {
        return -2;
    }

    /** The panel's start hands its intent and arguments on to onReceiveArguments. */
    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        onReceiveArguments(intent, args, savedInstanceState);
    }

    @Override
    public void onReceiveArguments(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onReceiveArguments(intent, args, savedInstanceState);

        // Taken only once, so a restored or earlier snapshot survives later argument deliveries
        // and hasChanges keeps comparing against it.
        if (clips == null) {
            clips = new ArrayList<>(timeline.getClips());
        }

        editingClipIndex = resolveEditingClipIndex(args, savedInstanceState);
        currentClip = timeline.getClip(editingClipIndex);

        logClipInfo();
    }

    /**
     * Uses the first clip's ratio when any clip exists, otherwise the timeline's ratio.
     */
    double getDefaultClipDuration() {
        if (timeline.getClipCount() > 0) {
            return timeline.getClip(0).getRatio();
        }
        return timeline.getRatio();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Both values default to -1 here, unlike the 0 fallback used by resolveEditingClipIndex.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restorePositionUs = savedInstanceState.getLong("mRestorePositionUs", -1);
        editingClipIndex = savedInstanceState.getInt("mEditingClipIndex", -1);
        Logger.log(TAG, getLogTag()
                + ", onRestoreInstanceState, mRestorePositionUs=" + restorePositionUs);

        // Restore video clips
        String clonePropertyStr = EncodePrefs.getMediaClipClone(context);
        // A stored JSON list replaces the snapshot, and a parse failure leaves an empty list. In
        // both cases the mListMediaClipClone preference is blanked afterwards.
        if (!TextUtils.isEmpty(clonePropertyStr)) {
            try {
                clips = new com.google.gson.Gson().fromJson(clonePropertyStr, new com.google.gson.reflect.TypeToken<List<VideoItem>>() {
                }.getType());
            } catch (Throwable e) {
                clips = new ArrayList<>();
            }
            AppPreferences.getPrefs(context).edit().putString("mListMediaClipClone", "").apply();
        }
    }

    /**
     * The stored width and height (each -1 if absent) are returned only when no SavedRatio is
     * stored; otherwise the result is {-1, -1}.
     */
    int[] getSavedSize() {
        int savedRatio = AppPreferences.getPrefs(context).getInt("SavedRatio", -1);
        if (savedRatio == -1) {
            return new int[]{AppPreferences.getPrefs(context).getInt("SavedWidth", -1), AppPreferences.getPrefs(context).getInt("SavedHeight", -1)};
        }

        return new int[]{-1, -1};
    }

    /**
     * The position is saved only when a player exists. The clip snapshot goes to preferences as
     * JSON only when it is non-empty, and serialization errors are dropped so the Bundle is still
     * written.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(getLogTag()).append(", ").append("onSaveInstanceState").append(", ");
        if (Objects.nonNull(player)) {
            long restorePositionUs = player.getCurrentPosition();
            savedInstanceState.putLong("mRestorePositionUs", restorePositionUs);
            logBuilder.append("mRestorePositionUs=").append(restorePositionUs).append(", ");
        }
        Logger.log(TAG, logBuilder.toString());

        // Save media clip info
        if (Objects.nonNull(clips) && !clips.isEmpty()) {
            try {
                String clonePropertyStr = new com.google.gson.Gson().toJson(clips);
                AppPreferences.getPrefs(context).edit().putString("mListMediaClipClone", clonePropertyStr).apply();
            } catch (Throwable e) {
            }
        }
        savedInstanceState.putInt("mEditingClipIndex", editingClipIndex);
    }

    public boolean canPlay() {
        return false;
    }

    @Override
    public void onDetach() {
        if (Objects.nonNull(filterManager)) {
            filterManager.release();
        }
        super.onDetach();
    }

    boolean isPlayerUnavailable() {
        return player == null || player.isSeeking();
    }

    protected boolean isClipChanged(VideoItem info, VideoItem clone) {
        return false;
    }

    /**
     * Audio files are checked first, then video and background files. The video loop runs even
     * after an audio miss, so a missing video (6403) or background (6406) file replaces 6404. Any
     * error becomes 6405 when timeline.isMissingAll() is true. Example: a missing audio file plus
     * a missing first video file gives 6403.
     */
    int checkMediaFiles() {
        int errorCode = 0;
        for (AudioClip af : filterManager.getClips()) {
            if (!FileUtils.exists(af.getPath())) {
                Logger.log(TAG, "InputAudioFile " + af.getPath() + " does not exist!");
                errorCode = 6404;
                break;
            }
        }

        for (VideoItem timelineClip : timeline.getClips()) {
            if (!FileUtils.exists(timelineClip.getMediaInfo().getPath())) {
                Logger.log(TAG, "InputVideoFile " + timelineClip.getMediaInfo().getPath() + " does not exist!");
                errorCode = 6403;
                break;
            }
            if (timelineClip.hasBackgroundImage() && !TextUtils.isEmpty(timelineClip.getBackgroundPath()) && !FileUtils.exists(timelineClip.getBackgroundPath())) {
                Logger.log(TAG, "InputBackgroundFile " + timelineClip.getBackgroundPath() + " does not exist!");
                errorCode = 6406;
                break;
            }
        }

        if (errorCode != 0) {
            if (hasInvalidClips()) {
                return 6405;
            }
            if (errorCode == 6406) {
                return errorCode;
            }
            if (errorCode == 6404 && filterManager.getClipCount() > 0) {
                return 6404;
            }
        }

        return errorCode;
    }

    public boolean isTimelineEnabled() {
        return true;
    }

    /**
     * With several clips, each live clip is compared with the snapshot entry at the same index, so
     * the snapshot needs at least getClipCount() entries. Otherwise only the editing clip is
     * compared. isClipChanged returns false in this base.
     */
    protected boolean hasChanges(boolean multiple_clips) {
        if (multiple_clips) {
            for (int idx = 0; idx < timeline.getClipCount(); idx++) {
                if (isClipChanged(timeline.getClip(idx), clips.get(idx)))
                    return true;
            }

            return false;
        }

        return isClipChanged(getCurrentClip(), clips.get(getEditingClipIndex()));
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Posts getFallbackCode(), which is -2 in this base, to the event hub when anything changed.
     */
    protected void reportChangesIfNeeded(boolean multiple_clips) {
        if (hasChanges(multiple_clips)) {
            EventHub.getInstance().post(getFallbackCode());
        }
    }

    public void registerListeners() {
        player.setStateChangedListener(BaseVideoPresenter.this);
        player.setPositionChangedListener(BaseVideoPresenter.this);
    }

    /**
     * Removes index 0 for each clip before clipIndex and index 1 for each clip after it. With four
     * clips and clipIndex 2 the removals are 0, 0, none, 1, and applyChanges then commits them.
     */
    void reorderClips(int clipIndex) {
        for (int sourceIndex = 0; sourceIndex < timeline.getClipCount(); sourceIndex++) {
            if (clipIndex > sourceIndex) {
                player.removeClip(0);
            } else if (clipIndex < sourceIndex) {
                player.removeClip(1);
            }
        }
        player.applyChanges();
    }

    public void stopPlayer() {
        player.release();
    }

    /**
     * Returns early while the text or sticker editor is showing. Otherwise an overlay item clears
     * the selection and the view redraws.
     */
    public void onGraphicItemSelected(GraphicItem item) {
        if (((VideoView) view).isFragmentShowing(com.jalralin.instashot.fragment.video.VideoTextFragment.class)) {
            return;
        } else if (((VideoView) view).isFragmentShowing(StickerEditFragment.class)) {
            return;
        }
        if (item instanceof GraphicOverlayItem) {
            itemManager.clearSelection();
            ((VideoView) view).refresh();
        }
    }

    /**
     * Playback is paused before releasePreview, which does nothing in this base.
     */
    @Override
    public void onStop() {
        super.onStop();
        pausePlayback();
        releasePreview();
    }

    void setRestorePosition(long positionUs) {
        this.restorePositionUs = positionUs;
    }

    protected void refreshClip(int editingClipIndex) {
        refreshClips(Collections.singletonList(editingClipIndex));
    }

    /**
     * Every clip not listed (all clips when the list is null) is added to the player, and missing
     * files are only logged. All pip clips are then added. Listed clips get their properties
     * updated instead, with null clips skipped.
     */
    protected void refreshClips(List<Integer> clipIndices) {
        for (int clipCounter = 0; clipCounter < timeline.getClipCount(); clipCounter++) {
            MediaClip clip = timeline.getClip(clipCounter);
            if (!FileUtils.exists(clip.getMediaInfo().getPath())) {
                Logger.log(TAG, "File " + clip.getMediaInfo().getPath() + " does not exist!");
            }
            if (clipIndices == null || !clipIndices.contains(clipCounter))
                player.addClip(clip, clipCounter);
        }

        for (PipClip audioClip : trackManager.getClips()) {
            player.addPipClip(audioClip);
        }

        if (clipIndices != null) {
            for (int i = 0; i < clipIndices.size(); i++) {
                int clipIndex = clipIndices.get(i);
                VideoItem item = timeline.getClip(clipIndex);
                if (null == item) {
                    continue;
                }
                VideoClipProperty property = item.getProperty();
                player.updateClipProperty(clipIndex, property);
            }
        }
    }

    /**
     * clipPaths is filled in timeline order, so entry i is the path of clip i.
     */
    @Override
    protected SaveState createSaveState() {
        SaveState state = super.createSaveState();

        state.ratio = timeline.getRatio();
        state.layoutInfo = timeline.getRatioIndex();
        state.durationUs = timeline.getTotalDuration();
        state.clips = new ArrayList<>(timeline.getClips());
        state.audioClips = filterManager.getSaveClips();
        state.backgroundItems = backgroundFiles();
        state.trackClips = trackManager.copyMaskItems();
        state.layoutMode = timeline.getPositionMode();
        state.clipPaths = new ArrayList<>();

        for (int i = 0; i < timeline.getClipCount(); i++) {
            VideoItem clipItem = timeline.getClip(i);
            state.clipPaths.add(clipItem.getMediaInfo().getPath());
        }
        return state;
    }

    /**
     * Always seeks to offset 0 with force, so the ticker follows rather than a SeekTask, and
     * scrolls the view to that clip.
     */
    void seekToClipStart(int clipIndex) {
        if (player == null)
            return;

        ThreadUtils.removeCallbacks(positionTicker);
        ThreadUtils.removeCallbacks(seekTask);
        ((VideoView) view).showLoading(false);
        player.seekTo(clipIndex, 0, true);
        ThreadUtils.postDelayed(positionTicker, 500);
        ((VideoView) view).scrollToClip(clipIndex, 0);
    }

    /**
     * Returns early when there is no player or the offset is negative. A forced seek arms the
     * ticker; an unforced one arms the SeekTask to repeat the seek with force 500 ms later.
     */
    public void seekToClipPosition(int clipIndex, long clipOffsetUs, boolean autoPlay, boolean force) {
        if (player == null || clipOffsetUs < 0)
            return;

        ThreadUtils.removeCallbacks(positionTicker);
        ThreadUtils.removeCallbacks(seekTask);
        ((VideoView) view).showLoading(false);
        ((VideoView) view).refresh();
        player.seekTo(clipIndex, clipOffsetUs, force);
        ThreadUtils.postDelayed(!force ? seekTask.setClipIndex(clipIndex).setSeekPosition(clipOffsetUs) : positionTicker, 500);
    }

    @Override
    protected EditorWorkspace createLoader(String action) {
        // Returns null, meaning no draft workspace, when the DraftDisabled preference is true.
        return AppPreferences.getPrefs(context).getBoolean("DraftDisabled", false) ? null : new VideoWorkspaceLoader(context, action);
    }

    /**
     * Works like seekToClipPosition but passes clip index -1, which hands the player a global
     * position.
     */
    public void seekToGlobal(long globalUs, boolean autoPlay, boolean force) {
        if (player == null || globalUs < 0)
            return;

        ThreadUtils.removeCallbacks(positionTicker);
        ThreadUtils.removeCallbacks(seekTask);
        ((VideoView) view).showLoading(false);
        ((VideoView) view).refresh();
        player.seekTo(-1, globalUs, force);
        ThreadUtils.postDelayed(!force ? seekTask.setClipIndex(-1).setSeekPosition(globalUs) : positionTicker, 500);
    }

    /**
     * Only moves the view's position and duration; the player is not asked to seek here.
     */
    public void seekToClipWithUi(int clipIndex, long clipOffsetUs, int type, boolean clamp) {
        setSeekLocked(true);
        long currentGlobalUs = timeline.getTotalDuration();
        long targetGlobalUs = toGlobalPosition(clipIndex, clipOffsetUs);
        ((VideoView) view).updatePosition(targetGlobalUs);
        ((VideoView) view).updateDuration(currentGlobalUs);
    }

    /**
     * The seek is unforced, so the SeekTask repeats it with force after 500 ms, while the lock
     * keeps player reports off the seek bar.
     */
    public void seekWithUi(long globalUs) {
        setSeekLocked(/* locked */ true);
        long currentGlobalUs = timeline.getTotalDuration();
        ((VideoView) view).updatePosition(globalUs);
        ((VideoView) view).updateDuration(currentGlobalUs);
        seekToGlobal(globalUs, /* autoPlay */ false, /* force */ false);
    }

    public void setSeekLocked(boolean locked) {
        seekLocked = locked;
    }

    /**
     * Holds the last requested target. run repeats it as a forced seek and arms the ticker 400 ms
     * later.
     */
    private class SeekTask implements Runnable {
        int clipIndex = -1;
        long seekPosition = 0;
        long lastPosition = -1;

        SeekTask setClipIndex(int clipIndex) {
            this.clipIndex = clipIndex;
            return this;
        }

        SeekTask setSeekPosition(long seekPosition) {
            this.seekPosition = seekPosition;
            return this;
        }

        @Override
        public void run() {
            if (player != null) {
                Logger.log(TAG, "forceSeekTo:" + seekPosition);
                player.seekTo(clipIndex, seekPosition, true);
                ThreadUtils.postDelayed(positionTicker, 400);
            }
        }
    }

    // Helpers of this base.

    /** The clips' background picture files. */
    private List<String> backgroundFiles() {
        List<String> files = new ArrayList<>();
        for (MediaClip clip : timeline.getClips()) {
            if (clip.hasBackgroundImage()) {
                files.add(clip.getBackgroundPath());
            }
        }
        return files;
    }

    /** Clips whose file is gone count as invalid. */
    private boolean hasInvalidClips() {
        return timeline.isMissingAll();
    }

    /** The preview's canvas size changed (min side, width, height): the layers lay out again. */
    protected void onRenderSizeChanged(int minSide, int width, int height) {
        for (int i = 0; i < pipManager.getCount(); i++) {
            pipManager.get(i).updateLayout(width, height);
        }
        player.updateFrame();
    }

    /** The play button shows play (true) or pause; true when the screen should release its frame. */
    protected boolean updatePlayButton(boolean showPlay) {
        ((VideoView) view).showPauseState(showPlay);
        // Returning false here means onPlayerStateChanged never reaches releasePlayer through this
        // base method.
        return false;
    }

    /** Shows or hides the play controls of the screen. */
    protected void showPlayControls(boolean show) {
        ((VideoView) view).setControlsEnabled(show);
    }

    /** The presenter's name (its log tag); the cut screens name theirs. */
    public String getPresenterName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getTag() {
        return getPresenterName();
    }

    /** The screen stopped: the panel lets the preview go (the cut screen releases its player). */
    public void releasePreview() {
    }
}
