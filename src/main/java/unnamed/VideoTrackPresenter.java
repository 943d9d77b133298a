/*
 * Presents the editor's audio-track panel: it selects, copies, splits, deletes and re-times clips
 * held in trackClipManager, pushes the changes to the player, and records most edits in
 * BackForwardManager's history. The timeline callbacks are registered in onActivityCreated and
 * removed in onTearDown. While registered, clip additions and removals drive fade animations and
 * toolbar refreshes. Seeking to a clip sets the inherited isSeeking flag until the view's seek
 * animation ends, and that flag keeps timeline-scroll updates from running during the animation. A
 * position offers adding only while fewer than four clips overlap it, and the selected clip is
 * seekable only 0.1 s or more inside its ends.
 */
package unnamed;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.jalralin.instashot.fragment.video.VideoTrackFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoTrackPresenter extends MultipleClipEditPresenter<VideoTrackView> {

    /**
     * 1,000,000 µs × 0.01 = 10,000 µs (10 ms). The clamping helpers keep a seek this far inside a
     * clip's start and end.
     */
    private static final long MIN_CLIP_GAP_US =
            (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);

    /**
     * Each callback runs the superclass handler first and then refreshes this panel; moves only
     * rebuild the timeline.
     */
    private final ItemSelectionCallback timelineListener = new ItemSelectionCallback() {
        @Override
        public void onItemMoved(TimelineItem newClip, int oldClipIndex, int newClipIndex,
                      int oldLength, int newLength) {
            super.onItemMoved(newClip, oldClipIndex, newClipIndex, oldLength, newLength);
            updateTimeline();
        }

        @Override
        public void onItemChanged(TimelineItem clip) {
            super.onItemChanged(clip);
            refreshControls();
            refreshPlaybackState();
            updateTimeline();
        }

        @Override
        public void onItemSelected(TimelineItem clip) {
            super.onItemSelected(clip);
            refreshPlaybackState();
        }

        @Override
        public void onItemAdded(TimelineItem clip) {
            super.onItemAdded(clip);
            // A fade-in happens only while autoSeekEnabled is set, and only when the count has
            // just reached exactly one clip.
            if (autoSeekEnabled) {
                handleSingleClipState();
            }
            refreshControls();
            refreshPlaybackState();
            updateTimeline();
        }

        @Override
        public void onItemRemoved(TimelineItem clip) {
            super.onItemRemoved(clip);
            // A fade-out happens only once the last clip is gone, and only while autoSeekEnabled
            // is set.
            if (autoSeekEnabled) {
                handleNoClipsLeft();
            }
            refreshControls();
            refreshPlaybackState();
            updateTimeline();
        }
    };

    private final ItemCopyHelper clipEditor;
    // The audio tracks, which this panel edits.
    private final AudioClipManager trackClipManager = audioClipManager;
    /**
     * openAudioPanel sets this to false, and only setAllowDelete sets it back; deleteSelectedClip
     * refuses while it is false.
     */
    private boolean allowDelete = true;

    /**
     * The player position captured in onResumeState; scrubTo tests it against the handle-adjusted
     * trim range.
     */
    private long lastPositionUs;
    /**
     * When false, the add and remove callbacks skip their fade animations; disableAutoSeek clears
     * it and onResumeEditing restores it.
     */
    private boolean autoSeekEnabled = true;

    /**
     * The clip count recorded by disableAutoSeek and compared in onResumeEditing.
     */
    private int clipCountBeforePause = 0;

    public VideoTrackPresenter(VideoTrackView view) {
        super(view);
        ClipTimelineHandler sourceSelector = new ClipTimelineHandler(context);
        this.clipEditor = new ItemCopyHelper(context);
        // The clip-source handler goes to trackClipManager; the presenter keeps only clipEditor.
        this.trackClipManager.setTimelineHandler(sourceSelector);
    }

    /**
     * This method only logs. The actual refusal is made by isEditingLocked, which checks the same
     * two conditions.
     */
    private void warnIfDeleteBlocked() {
        if (!view.isShowing(VideoTrackFragment.class)) {
            FileLogger.log("VideoTrackPresenter", "Video timeline is not displayed, it is not allowed to delete item");
        }
        if (view.isShowing(AudioEditFragment.class)) {
            FileLogger.log("VideoTrackPresenter", "Video animation is displayed, it is not allowed to delete item");
        }
    }

    private boolean isInsertBlocked(TimelineClip clip) {
        if (clip == null) {
            return false;
        }
        // Probes 1,000 / 10 = 100 µs after the copy's start time.
        long probePosition = clip.getStartTime()
                + TimeUnit.MILLISECONDS.toMicros(1) / 10;
        List<TimelineClip> overlapping = this.trackClipManager.getClipsAt(probePosition);
        // An insert is blocked when the copy exceeds the manager's bounds, or when the probe point
        // already has four or more clips, the same limit hasFreeSlotAt uses.
        if (this.trackClipManager.exceedsBounds(clip)) {
            return true;
        }
        return overlapping.size() >= 4;
    }

    private boolean isPlaybackNearEnd() {
        // True while playing, or when the position is within the last 100,000 µs of the timeline;
        // e.g. on a 10 s timeline, any position above 9,900,000 µs counts.
        return this.player.isPlaying()
                || getCurrentPositionUs() > this.mediaClipManager.getTotalDurationUs() - 100000L;
    }

    private void handleSingleClipState() {
        int clipCount = this.trackClipManager.getClipCount();
        if (clipCount == 1) {
            this.view.runFadeInAnimation();
        }
    }

    private void restoreFadeInState(Bundle savedInstanceState) {
        if (shouldFadeIn(savedInstanceState)) {
            this.view.runFadeInAnimation();
        } else if (this.trackClipManager.getClipCount() <= 0) {
            this.view.setTrackVisible(false);
        }
    }

    private void handleNoClipsLeft() {
        int clipCount = this.trackClipManager.getClipCount();
        if (clipCount <= 0) {
            this.view.runFadeOutAnimation();
        }
    }

    private long getCurrentPositionUs() {
        TimeRange trimRange = this.view.getUsInfo();
        // When the view reports a clip-relative position, it is converted to absolute time using
        // that clip's start. Otherwise the player's position is used.
        return trimRange != null
                ? this.mediaClipManager.getClipStartUs(trimRange.clipIndex) + trimRange.offsetUs
                : this.player.getCurrentPosition();
    }

    private long toAbsoluteUs(int clipIndex, long relativeUs) {
        return this.mediaClipManager.getClipStartUs(clipIndex) + relativeUs;
    }

    private long getSeekTargetUs() {
        long targetUs = this.player.getCurrentPosition();
        // The view's clip-relative position overrides the player's position only during playback.
        if (this.player.isPlaying()) {
            TimeRange trimBounds = this.view.getUsInfo();
            if (trimBounds != null) {
                targetUs = toAbsoluteUs(trimBounds.clipIndex, trimBounds.offsetUs);
            }
        }
        return targetUs;
    }

    private int getClipThemeColor(TimelineClip clip) {
        // Two specific clip colours map to ThemeDefaults.orange and ThemeDefaults.red; any other
        // colour gets ThemeDefaults.standard.
        if (clip.getColor() == Color.parseColor("#FFFF630F")) {
            return ThemeDefaults.orange;
        } else if (clip.getColor() == Color.parseColor("#D46466")) {
            return ThemeDefaults.red;
        } else {
            return ThemeDefaults.standard;
        }
    }

    private boolean isAdjacentClips(TimelineItem clipA, TimelineItem clipB) {
        // Clips count as adjacent when one clip's start equals the other's end exactly, in either
        // order; a null clipB is never adjacent.
        return clipB != null
                && (clipA.getStartTime() == clipB.getEndTime()
                || clipA.getEndTime() == clipB.getStartTime());
    }

    @Override
    public void onResumeState() {
        super.onResumeState();
        // This becomes the reference position for scrubTo's trim-range check.
        this.lastPositionUs = this.player.getCurrentPosition();
    }

    private void selectClip(TimelineClip clip) {
        this.trackClipManager.selectClip(clip);
    }

    public void duplicateSelectedClip() {
        TimelineClip currentClip = this.trackClipManager.getSelectedClip();
        if (currentClip == null) {
            return;
        }
        TimelineClip duplicatedClip = this.clipEditor.copyClip(currentClip);
        if (duplicatedClip != null) {
            addClipAndSeek(duplicatedClip);
            // A history entry is recorded only when a copy was actually produced.
            BackForwardManager.getInstance().performAction(EventType.AUDIO_COPY);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState, int playbackState, int duration, int action) {
        super.onPlayerStateChanged(playerState, playbackState, duration, action);
        updateToolbarIcon(playerState);
        // Player state 3 arriving mid-seek ends the seek. seekToClip also clears the flag when its
        // animation ends.
        if (playerState == 3 && this.isSeeking) {
            setSeeking(false);
        }
    }

    public void deleteSelectedClip() {
        warnIfDeleteBlocked();
        if (isEditingLocked()) {
            return;
        }
        // The position is taken before the pause and removal, so the player can be sought back to
        // the same time afterwards.
        long currentUs = this.player.getCurrentPosition();
        int selectedIndex = this.trackClipManager.getSelectedIndex();
        TimelineClip selectedClip = this.trackClipManager.getClip(selectedIndex);
        if (this.allowDelete && selectedClip != null) {
            this.player.pause();
            // The clip leaves the player before the manager drops it, while selectedIndex still
            // refers to it.
            this.player.removeAudio(selectedClip);
            this.player.seekTo(-1, currentUs, true);
            this.trackClipManager.remove(selectedIndex);
            refreshControls();
            BackForwardManager.getInstance().performAction(EventType.AUDIO_DELETE);
        } else {
            FileLogger.log("VideoTrackPresenter", "In the current state, deletion is not allowed");
        }
    }

    @Override
    public void onProgressChanged(long currentPositionUs) {
        super.onProgressChanged(currentPositionUs);
        updateSeekableAt(currentPositionUs);
    }

    public void pausePlayback() {
        stopPlayback();
        this.trackClipManager.clearSelection();
    }

    public void insertCopyOfSelected() {
        TimelineClip currentClip = this.trackClipManager.getSelectedClip();
        if (currentClip == null) {
            return;
        }
        TimelineClip duplicatedClip =
                this.clipEditor.copyClipAndSync(currentClip);
        // The block check runs before the null test. isInsertBlocked returns false for null, so a
        // null copy passes it, and then nothing is added.
        if (isInsertBlocked(duplicatedClip)) {
            FileLogger.log("VideoTrackPresenter", "Is away from the boundary and is not allowed to be inserted");
            return;
        }
        if (duplicatedClip != null) {
            addClipAndSeek(duplicatedClip);
            BackForwardManager.getInstance().performAction(EventType.AUDIO_COPY);
        }
    }

    @Override
    public boolean handleBackPressed() {
        VideoTrackView view = this.view;
        view.setExitAnimationEnabled(true);
        view.showDialog(VideoTrackFragment.class);
        return true;
    }

    /**
     * Returns {0, start bound of the media clip at the clip's start, upper limit, lower limit},
     * with the last two stored max before min. Returns null when the current media clip index is
     * out of range.
     */
    public long[] getClipBoundsArray(int clipIndex) {
        TimelineClip targetClip = this.trackClipManager.getClip(clipIndex);
        MediaClip firstTrimmedClip = this.mediaClipManager.getFrontClip(targetClip.getStartTime());
        // Looks up the end time minus 1 µs, the last instant the clip covers.
        MediaClip lastTrimmedClip = this.mediaClipManager.getBackClip(targetClip.getEndTime() - 1L);
        int currentClipIndex = getCurrentClipIndex();
        int firstTrimmedClipIndex = this.mediaClipManager.indexOf(firstTrimmedClip);
        int lastTrimmedClipIndex = this.mediaClipManager.indexOf(lastTrimmedClip);
        FileLogger.log("VideoTrackPresenter", "currentClipIndex=" + currentClipIndex + ", frontClipIndex=" + firstTrimmedClipIndex + ", backClipIndex=" + lastTrimmedClipIndex);
        if (currentClipIndex < 0 || currentClipIndex >= this.mediaClipManager.getClipCount()) {
            FileLogger.log("VideoTrackPresenter", "failed, currentClipIndex=" + currentClipIndex);
            return null;
        }
        long timelineDurationUs = this.mediaClipManager.getTotalDurationUs();
        long minUs = 0L;
        long maxUs = this.mediaClipManager.getStartBoundUs(firstTrimmedClipIndex);
        long trueMinUs = this.mediaClipManager.getEndBoundUs(lastTrimmedClipIndex);
        long trueMaxUs = timelineDurationUs;
        // When no media clip is found at the clip's end, the case depends on the remaining time.
        // If at least 1 s of timeline remains after the clip's start, the lower limit becomes the
        // total duration. Otherwise both limits collapse to the clip's end. E.g. total 10,000,000
        // µs and start 9,500,000 µs leave 500,000 µs, which is under 1,000,000 µs, so both limits
        // equal the end time.
        if (lastTrimmedClipIndex < 0) {
            if (timelineDurationUs - targetClip.getStartTime() >= TimeUnit.SECONDS.toMicros(1)) {
                trueMinUs = timelineDurationUs;
            } else {
                trueMinUs = targetClip.getEndTime();
                trueMaxUs = targetClip.getEndTime();
            }
        }
        return new long[]{minUs, maxUs, trueMaxUs, trueMinUs};
    }

    @Override
    public void onTimelineScrolled(long currentPositionUs) {
        super.onTimelineScrolled(currentPositionUs);
        // Scroll events during a seek or during playback are ignored, so they do not overwrite the
        // toolbar state.
        if (this.isSeeking || this.player.isPlaying()) {
            return;
        }
        updateSeekableAt(currentPositionUs);
        refreshControlsAt(currentPositionUs);
    }

    public void updateClipEffect(TimelineItem clip, int brightness, int contrast) {
        if (!(clip instanceof AudioClipInfo)) {
            return;
        }
        AudioClipInfo audioClip = (AudioClipInfo) clip;
        // The clip's row and column are compared with the brightness and contrast arguments.
        // updateAudioClip runs only when either value differs, while updateClip, the EDIT history
        // entry and the refresh always run.
        boolean brightnessChanged = audioClip.getRow() != brightness
                || audioClip.getColumn() != contrast;
        if (brightnessChanged) {
            this.player.updateAudioClip(audioClip, brightness, contrast);
        }
        this.player.updateClip(audioClip);
        BackForwardManager.getInstance()
                .performAction(EventType.EDIT);
        refreshControls();
    }

    public void resetPlayer() {
        // togglePlayPause may end, pause or start playback. The selection is cleared regardless,
        // and the icon then follows the resulting play state.
        togglePlayPause();
        this.trackClipManager.clearSelection();
        updateToolbarIcon(this.player.getPlayState());
    }

    public void openAudioPanel(Point origin, int clipIndex, boolean isFadeOut) {
        // Out-of-range indices return before any state changes.
        if (clipIndex < 0 || clipIndex >= this.trackClipManager.getClipCount()) {
            return;
        }
        this.allowDelete = false;
        TimelineClip clipAtIndex = this.trackClipManager.getClip(clipIndex);
        // The play head moves only when the seek animation ends, which can be after the edit panel
        // has been shown.
        seekToClip(clipAtIndex, new Consumer<ClipKey>() {
            @Override
            public void accept(ClipKey mSeekInfo) {
                view.setPlayheadPosition(mSeekInfo.time);
            }
        });
        this.trackClipManager.setSelectedIndex(clipIndex);
        // The reveal origin is saved per fragment class and is also passed in the bundle.
        AppPreferences.saveClassPoint(this.context, AudioEditFragment.class, origin);
        Bundle args = BundleBuilder.create()
                .putInt("Key.Circular.Reveal.Center.X", origin.x)
                .putInt("Key.Circular.Reveal.Center.Y", origin.y)
                .putInt("Key.Selected.Audio.Index", clipIndex)
                .putInt("Key.Audio.Clip.Theme", getClipThemeColor(this.trackClipManager.getClip(clipIndex)))
                .putBoolean("Key.IS.TRIM", isFadeOut)
                .build();
        // Playback stops after the seek has started and before the editor is shown.
        stopPlayback();
        this.view.showAudioEdit(args);
    }

    public void openAudioPanelAtSelection(Point position, boolean isRightHandle) {
        openAudioPanel(position, this.trackClipManager.getSelectedIndex(), isRightHandle);
    }

    public void refreshControls() {
        // Uses getCurrentPositionUs, which prefers the view's clip-relative position over the
        // player's position.
        refreshControlsAt(getCurrentPositionUs());
    }

    @Override
    public void onTearDown() {
        super.onTearDown();
        this.trackClipManager.clearSelection();
        // Unregisters the callback added in onActivityCreated, then posts ClipChangedEvent on the
        // event bus.
        this.trackClipManager.removeCallback(this.timelineListener);
        this.eventBus.post(new ClipChangedEvent());
    }

    @Override
    public String getTag() {
        return "VideoTrackPresenter";
    }

    public void seekToCurrentUs() {
        updateSeekableAt(this.player.getCurrentPosition());
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle savedInstanceState, Bundle savedState) {
        super.onActivityCreated(intent, savedInstanceState, savedState);
        refreshControls();
        refreshPlaybackState();
        restoreFadeInState(savedInstanceState);
        // The callback is registered only after the initial refresh and the fade restore have run.
        this.trackClipManager.addCallback(this.timelineListener);
    }

    @Override
    public boolean supportsSeek() {
        return true;
    }

    public void seekToClipOffset(int clipIndex, long relativeUs) {
        updateSeekableAt(toAbsoluteUs(clipIndex, relativeUs));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Reads -1 when no index was saved under this key.
        int selectedIndex = savedState.getInt("mSelectedIndex", -1);
        this.trackClipManager.setSelectedIndex(selectedIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("mSelectedIndex", this.trackClipManager.getSelectedIndex());
    }

    public void scrubTo(long currentPositionUs, boolean isDragging, boolean isFinished, boolean isRightEdge) {
        // Example: position 3,000,000 µs becomes 3,010,000 µs for the right edge and 2,990,000 µs
        // for the left edge, clamped to [0, total duration].
        long adjustedUs = stepSeekPosition(currentPositionUs, isRightEdge);
        // The trim check uses lastPositionUs, captured on resume, rather than the new scrub
        // position.
        updateTrimBounds(adjustedUs, this.lastPositionUs, isRightEdge);
        seekToPosition(Math.min(adjustedUs, this.mediaClipManager.getTotalDurationUs()),
                isDragging, isFinished);
    }

    public void openAudioTab() {
        if (this.player != null) {
            this.player.pause();
        }
        Bundle args = BundleBuilder.create()
                .putLong("Key.Player.Current.Position", this.player.getCurrentPosition())
                .putInt("Key.Audio.Default.Tab.Index", 0)
                .build();
        this.trackClipManager.clearSelection();
        this.view.openVideoPicker(args);
    }

    public void focusClipAt(int clipIndex) {
        TimelineClip targetClip = this.trackClipManager.getClip(clipIndex);
        // A null clip (e.g. a bad index) makes this a no-op; otherwise the player is updated and
        // an UPDATE history entry is recorded.
        if (targetClip == null) {
            return;
        }
        this.player.updateClip(targetClip);
        refreshPlayer();
        BackForwardManager.getInstance()
                .performAction(EventType.UPDATE);
        updateTimeline();
    }

    public void openEffectTab() {
        if (this.player != null) {
            this.player.pause();
        }
        this.trackClipManager.clearSelection();
        Bundle args = BundleBuilder.create()
                .putLong("Key.Player.Current.Position", this.player.getCurrentPosition())
                .putInt("Key.Audio.Default.Tab.Index", 2)
                .build();
        this.view.openVideoPicker(args);
    }

    public void updateClipsAt(List<TimelineItem> clips, long timeUs) {
        // The tools are refreshed from the given clip list rather than by querying the manager at
        // timeUs.
        updatePosition(timeUs);
        refreshControlsForClips(clips);
        updateSeekableAt(timeUs);
    }

    @Override
    public void onPlaybackEnded() {
        // The timeline is paused before the superclass handles the end of playback.
        this.view.pauseTimeline();
        super.onPlaybackEnded();
        this.trackClipManager.clearSelection();
        // If the player then reports state 3, the button shows the pause icon.
        if (this.player.getPlayState() == 3) {
            this.view.setPlayButtonIcon(Drawables.iconPause);
        }
    }

    public void openVideoEditor() {
        stopPlayback();
        this.trackClipManager.clearSelection();
        this.view.pauseTimeline();
        // Refused while playing or within 0.1 s of the end. Playback and selection have already
        // been cleared by the time of this check.
        if (isPlaybackNearEnd()) {
            ToastUtils.showToast(this.context, StringRes.cannotAddNearEnd, Toast.LENGTH_SHORT);
            return;
        }
        VideoTrackView view = this.view;
        // This is the same dialog call as handleBackPressed, but with the exit animation disabled
        // and the add panel shown afterwards.
        view.setExitAnimationEnabled(false);
        view.showDialog(VideoTrackFragment.class);
        view.showAddPanel();
    }

    public void selectClipByIndex(int clipIndex) {
        // The seeking flag is cleared even when the index has no clip.
        setSeeking(false);
        TimelineClip clipAtIndex = this.trackClipManager.getClip(clipIndex);
        if (clipAtIndex != null) {
            this.trackClipManager.selectClip(clipAtIndex);
            refreshPlaybackState();
        }
    }

    public void onResumeEditing() {
        this.autoSeekEnabled = true;
        int clipCountBeforePause = this.clipCountBeforePause;
        // The single-clip fade-in is considered only when the track was empty at pause time and
        // has clips now; it fires only if the count is exactly one.
        if (clipCountBeforePause == 0) {
            if (clipCountBeforePause != this.trackClipManager.getClipCount()) {
                handleSingleClipState();
            }
        }
        // An empty track is hidden regardless of what changed while paused.
        if (this.trackClipManager.getClipCount() == 0) {
            this.view.setTrackVisible(false);
        }
        this.trackClipManager.clearSelection();
        this.view.refreshTrackView();
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    /** The panel's timeline is being dragged (false) or has settled (true). */
    public void setSeekable(boolean seekable) {
        setSeeking(!seekable);
    }

    /** Opens the voice-over recorder at the play head, with playback stopped and nothing selected. */
    public void startAudioRecord() {
        stopPlayback();
        this.trackClipManager.clearSelection();
        this.view.pauseTimeline();
        this.view.showAudioRecord();
    }

    public void splitSelectedClipAtPlayhead() {
        TimelineClip currentClip = this.trackClipManager.getSelectedClip();
        int selectedIndex = this.trackClipManager.getSelectedIndex();
        if (currentClip == null) {
            return;
        }
        long playheadUs = this.player.getCurrentPosition();
        // The split preview runs on a copy, so the selected clip itself is not passed to
        // copyClipWithOffset.
        if (canSplitAt(currentClip, playheadUs)) {
            TimelineClip clipBeforeSplit = new TimelineClip(currentClip);
            TimelineClip splitResult =
                    this.clipEditor.copyClipWithOffset(clipBeforeSplit, playheadUs);
            if (splitResult != null) {
                // The event carries the selected index and the split copy, and the returned clip
                // is then added as a new clip.
                this.eventBus.post(new ClipSplitEvent(selectedIndex, clipBeforeSplit));
                addClipAndSeek(splitResult);
                BackForwardManager.getInstance()
                        .performAction(EventType.AUDIO_SPLIT);
            }
        }
    }

    /** A split clip keeps its part before the play head (ClipSplitEvent, heard by the track panel). */
    public void applySplit(int clipIndex, TimelineClip firstPart) {
        TimelineClip clip = this.trackClipManager.getClip(clipIndex);
        if (clip != null) {
            // The given part is copied over the existing clip in place, then pushed to the player
            // and to the manager's data source.
            clip.copyFrom(firstPart);
            this.player.updateClip(clip);
            this.trackClipManager.getDataSourceProvider().update(clip);
        }
    }

    public void showClipConflictMessage(TimelineItem clipA, TimelineItem clipB, int conflictType,
                                        boolean adjacent) {
        if (adjacent) {
            String message;
            if (isAdjacentClips(clipA, clipB)) {
                message = context.getString(
                        StringRes.clipsAdjacent);
            } else {
                // Conflict types 0 and 1 choose the start-limit message; any other value chooses
                // the end-limit message.
                boolean isLeft = conflictType == 1 || conflictType == 0;
                message = context.getString(
                        isLeft ? StringRes.limitReachedStart
                                : StringRes.limitReachedEnd);
            }
            // The toast is offset by 20 dp converted to pixels.
            int gravityOffset = AppUtils.dpToPx(this.context, 20.0f);
            ToastUtils.showToastAt(this.context, message, 1000, Gravity.CENTER, 0,
                    gravityOffset);
        }
        // This runs whether or not a message was shown: the selected clip's new timing goes to the
        // player and is recorded as a MOVE.
        TimelineClip currentClip = this.trackClipManager.getSelectedClip();
        if (currentClip != null) {
            this.player.updateClip(currentClip);
            refreshPlayer();
            BackForwardManager.getInstance()
                    .performAction(EventType.MOVE);
        }
        updateTimeline();
        refreshPlaybackState();
        this.view.refreshTrackView();
    }

    public void onClipRemovedAt(int clipIndex) {
        setSeeking(false);
        this.trackClipManager.clearSelection();
        refreshPlaybackState();
    }

    public void disableAutoSeek() {
        this.autoSeekEnabled = false;
        // A snapshot that onResumeEditing compares to detect clips added in the meantime.
        this.clipCountBeforePause = this.trackClipManager.getClipCount();
    }

    private boolean isEditingLocked() {
        return !this.view.isShowing(VideoTrackFragment.class)
                || this.view.isShowing(AudioEditFragment.class);
    }

    public void togglePlayPause() {
        this.view.pauseTimeline();
        int playerState = this.player.getPlayState();
        // At or past the playback end, the end handling runs instead of a restart. Otherwise state
        // 3 pauses the player and any other state starts it.
        if (this.player.getCurrentPosition() >= getPlaybackEndUs()) {
            onPlaybackEnded();
        } else if (playerState == 3) {
            this.player.pause();
        } else {
            this.player.start();
        }
    }

    private void refreshControlsAt(long currentUs) {
        // hasFreeSlot means fewer than four clips overlap the position. inClip only means that
        // some clip is selected, not that the position lies inside it.
        boolean hasFreeSlot = hasFreeSlotAt(currentUs);
        boolean inClip = hasSelectedClip();
        this.view.setToolsEnabled(hasFreeSlot, inClip);
    }

    private void refreshControlsForClips(List<TimelineItem> clips) {
        boolean hasFreeSlot = hasFreeSlot(clips);
        boolean inClip = hasSelectedClip();
        this.view.setToolsEnabled(hasFreeSlot, inClip);
    }

    private void refreshPlaybackState() {
        TimelineClip currentClip = this.trackClipManager.getSelectedClip();
        long currentUs = this.player.getCurrentPosition();
        FileLogger.log("VideoTrackPresenter", "currentUs=" + currentUs + ", clip=" + currentClip);
        boolean seekable = isPositionInClip(currentClip, currentUs);
        boolean hasFreeSlot = hasFreeSlotAt(currentUs);
        boolean hasSelection = currentClip != null;
        this.view.updateToolbarState(hasSelection, seekable, hasFreeSlot);
    }

    private void updateSeekableAt(long currentUs) {
        TimelineClip seekClip = this.trackClipManager.getSelectedClip();
        boolean seekable = isPositionInClip(seekClip, currentUs);
        this.view.setSecondaryEnabled(seekable);
    }

    private void updateTrimBounds(long trimPositionUs, long currentUs, boolean isRightEdge) {
        TimelineItem selectedClip = this.trackClipManager.getSelectedClip();
        if (selectedClip == null) {
            return;
        }
        long clipStartUs = selectedClip.getStartTime();
        long clipEndUs = selectedClip.getEndTime();
        // For the right edge the range is [trimPositionUs, clip end]; for the left edge it is
        // [clip start, trimPositionUs]. The control is enabled only when currentUs lies more than
        // the edge margin inside both ends.
        long minUs = isRightEdge ? trimPositionUs : clipStartUs;
        long maxUs = isRightEdge ? clipEndUs : trimPositionUs;
        boolean seekable = isInsideClipRange(minUs, maxUs, currentUs);
        this.view.setSecondaryEnabled(seekable);
    }

    private long clampToClipStart(TimelineClip clip, long positionUs) {
        long start = clip.getStartTime();
        long end = clip.getEndTime();
        // Example with a clip from 2,000,000 to 5,000,000 µs: 1,500,000 becomes 2,010,000,
        // 6,000,000 becomes 4,990,000, and 3,000,000 stays unchanged.
        long result = positionUs <= start ? start + MIN_CLIP_GAP_US : positionUs;
        return positionUs >= end ? end - MIN_CLIP_GAP_US : result;
    }

    private long stepSeekPosition(long positionUs, boolean isRightEdge) {
        long stepUs = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
        long delta = isRightEdge ? stepUs : -stepUs;
        return Math.max(0, Math.min(positionUs + delta, this.mediaClipManager.getTotalDurationUs()));
    }

    private long clampToClipBounds(TimelineClip clip, long positionUs) {
        long start = clip.getStartTime();
        long end = clip.getEndTime();
        long result = positionUs;
        // Only positions within 10,000 µs outside an end, or exactly on it, are moved 10,000 µs
        // inside that end. The result never goes below 0.
        if (result <= end + MIN_CLIP_GAP_US && result >= end) {
            result = end - MIN_CLIP_GAP_US;
        } else if (result >= start - MIN_CLIP_GAP_US && result <= start) {
            result = start + MIN_CLIP_GAP_US;
        }
        return Math.max(0, result);
    }

    private boolean hasFreeSlotAt(long currentUs) {
        List<TimelineClip> overlapping =
                this.trackClipManager.getClipsAt(currentUs);
        // A position with four or more overlapping clips has no free slot.
        return overlapping.size() < 4;
    }

    private void updateToolbarIcon(int playerState) {
        // States 2 and 4 show the play icon and state 3 the pause icon; any other state leaves the
        // icon unchanged.
        switch (playerState) {
            case 2:
                this.view.setPlayButtonIcon(Drawables.iconPlay);
                break;
            case 3:
                this.view.setPlayButtonIcon(Drawables.iconPause);
                break;
            case 4:
                this.view.setPlayButtonIcon(Drawables.iconPlay);
                break;
            default:
                break;
        }
    }

    private boolean hasFreeSlot(List<TimelineItem> clips) {
        return clips.size() < 4;
    }

    private boolean canSplitAt(TimelineClip clip, long splitTimeUs) {
        TimelineClip previewClip = new TimelineClip(clip);
        AudioClipInfo result = this.clipEditor.copyClipWithOffset(previewClip, splitTimeUs);
        // A split is allowed only when the clip returned for the split point lasts at least
        // 100,000 µs.
        return result != null && result.getDuration() >= 100000L;
    }

    private boolean shouldFadeIn(Bundle savedInstanceState) {
        // A null state, as on first creation, never fades in. A saved state without the key
        // defaults to fading in.
        return savedInstanceState != null
                && savedInstanceState.getBoolean("Key.Allow.Execute.Fade.In.Animation", true);
    }

    private boolean hasSelectedClip() {
        return this.trackClipManager.getSelectedClip() != null;
    }

    private boolean isInsideClipRange(long minUs, long maxUs, long positionUs) {
        long marginUs = Dimens.getEdgeMarginUs();
        // The inequalities are strict, so a position exactly at the margin counts as outside.
        return positionUs > minUs + marginUs
                && positionUs < maxUs - marginUs;
    }

    private boolean isPositionInClip(TimelineClip clip, long positionUs) {
        // Example: a clip from 1,000,000 to 2,000,000 µs is seekable only between 1,100,001 and
        // 1,899,999 µs. A clip shorter than 200,000 µs never is.
        return clip != null
                && positionUs > clip.getStartTime() + 100000L
                && positionUs < clip.getEndTime() - 100000L;
    }

    private void addClipAndSeek(TimelineClip clip) {
        this.trackClipManager.addClip(clip);
        // The selection is cleared here and set again either on the next handler message or after
        // the seek animation ends.
        this.trackClipManager.clearSelection();
        this.player.addAudio(clip);
        refreshPlayer();
        long targetUs = getSeekTargetUs();
        // The bounds are inclusive: a target exactly on the clip's start or end counts as inside
        // and needs no seek.
        if (targetUs >= clip.getStartTime() && targetUs <= clip.getEndTime()) {
            handler.post(() -> selectClip(clip));
        } else {
            seekToClip(clip, new Consumer<ClipKey>() {
                @Override
                public void accept(ClipKey mSeekInfo) {
                    trackClipManager.selectClip(clip);
                    view.setPlayheadPosition(mSeekInfo.time);
                }
            });
        }
        // This runs before the deferred selection happens, so the tools reflect the unselected
        // state until a later refresh.
        refreshControls();
    }

    private ClipKey computeSeekInfo(TimelineClip clip) {
        long startUs = this.player.getCurrentPosition();
        long clampedUs = clampToClipStart(clip, startUs);
        long boundedUs = clampToClipBounds(clip, clampedUs);
        // If the clip starts past the timeline end, the seek targets the timeline end; either way
        // the result is capped at the total duration.
        long finalUs = Math.min(
                clip.getStartTime() > this.mediaClipManager.getTotalDurationUs()
                        ? this.mediaClipManager.getTotalDurationUs()
                        : boundedUs,
                this.mediaClipManager.getTotalDurationUs());
        return findSeekInfo(finalUs);
    }

    private void seekToClip(TimelineClip clip, Consumer<ClipKey> callback) {
        ClipKey mSeekInfo = computeSeekInfo(clip);
        // The flag makes onTimelineScrolled ignore scrolls caused by the animation. It is cleared
        // in the animation's end callback, before the caller's consumer runs.
        setSeeking(true);
        FileLogger.log("VideoTrackPresenter", "seekInfo=" + mSeekInfo);
        seekTo(mSeekInfo.clipIndex, mSeekInfo.offset, true, true);
        this.view.animateSeekTo(mSeekInfo.clipIndex,
                mSeekInfo.offset, new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setSeeking(false);
                        callback.accept(mSeekInfo);
                    }
                });
    }
}
