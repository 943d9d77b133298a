package unnamed;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class MultipleClipEditPresenter<V extends ClipEditView> extends ClipEditBasePresenter<V> {
    private final String tag = "MultipleClipEditPresenter";
    private int restoreClipIndex;

    MultipleClipEditPresenter(V view) {
        super(view);
    }

    /**
     * When the clip under the seek state differs from the playing one, this seeks and animates
     * first, and the consumer runs only after the animation ends. Otherwise the consumer runs at
     * once.
     */
    void runWithCurrentClip(final Receiver<ClipKey> consumer) {
        int currentClipIndex = getCurrentClipIndex();
        final ClipKey clipKey = createSeekState();
        if (clipKey.index != currentClipIndex) {
            // clip changed
            setAnimating(true);
            seekToClip(clipKey.index, clipKey.position, true, true);
            ((ClipEditView) view).setKeyframes(clipKey.keyframes);
            ((ClipEditView) view).animateSeekTo(
                    clipKey.index,
                    clipKey.position,
                    new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            // Cleared before the consumer runs, so the consumer sees the animation
                            // as finished.
                            setAnimating(false);
                            consumer.accept(clipKey);
                        }
                    });
        } else {
            consumer.accept(clipKey);
        }
    }

    private boolean isInvalidClipIndex(int clipIndex) {
        return clipIndex < 0 || clipIndex >= clipManager.getClipCount();
    }

    public void releaseClip(MediaClip clip) {
        if (clip == null) {
            return;
        }
        clip.release();
        playbackController.stop();
    }

    public void onClipFinished(MediaClip clip) {
        if (clip == null) {
            return;
        }
        clip.finish();
        if (clip.getMediaType() == 7 && clipManager.indexOf(clip) == 0) {
            // Inverts the total speed; for example, 2.0 becomes 0.5.
            clipManager.setTotalSpeed(1.0 / clipManager.getTotalSpeed());
            applyTimeScale((float) clipManager.getTotalSpeed());
        }
        playbackController.stop();
    }

    public MediaClip getCurrentClip() {
        // Clamped so that a position past the end still resolves to a clip.
        long position = Math.min(playbackController.getCurrentPosition(), clipManager.getTotalDuration());
        return clipManager.getClipAtTime(position);
    }

    /**
     * Falls back to the last valid index, then to the view's default. The result is never negative
     * and is stored for save and restore.
     */
    public int getCurrentClipIndex() {
        MediaClip currentClip = getCurrentClip();
        int index = clipManager.indexOf(currentClip);
        if (isInvalidClipIndex(index)) {
            index = restoreClipIndex;
        }
        restoreClipIndex = Math.max(isInvalidClipIndex(index) ? ((ClipEditView) view).getCurrentClipIndex() : index, 0);
        return restoreClipIndex;
    }

    protected ClipKey createSeekState() {
        long playbackPosition = playbackController.getCurrentPosition();
        ClipKey clipKey = createClipKey(playbackPosition);
        int clipIndex = getCurrentClipIndex();
        int viewClipIndex = ((ClipEditView) view).getSelectedClipIndex();
        MediaClip clip = clipManager.getClip(viewClipIndex);
        // Only when the view shows a clip other than the playing one. Moving forward seeks to half
        // the previous clip's range duration. Moving back seeks to duration - range/2 - 1; for
        // example, 10000 and 4000 give 7999.
        if (clip != null && clipIndex != viewClipIndex) {
            long seekPosition = 0L;
            if (viewClipIndex > clipIndex) {
                VideoClip previousClip = clipManager.getClip(viewClipIndex - 1);
                if (previousClip != null) {
                    seekPosition = previousClip.getClipRange().getDuration() / 2;
                }
            } else if (viewClipIndex < clipIndex) {
                seekPosition = clip.getDuration() - clip.getClipRange().getDuration() / 2 - 1;
            }
            clipKey.index = viewClipIndex;
            clipKey.position = seekPosition;
            clipKey.clip = clip;
            clipKey.keyframes = captureKeyframes(viewClipIndex, seekPosition);
        }
        return clipKey;
    }

    public long getPlaybackPosition() {
        long position = playbackController.getCurrentPosition();
        return (seekPosition >= 0 && position < 0 ? seekPosition : position);
    }

    public long getPreviewPosition() {
        long seekPosition = playbackController.getSeekPosition();
        return (this.seekPosition >= 0 && seekPosition < 0 ? this.seekPosition : seekPosition);
    }

    protected void linkClipKeyframes(GraphicItem from, GraphicItem to, long position) {
        // Does nothing if either item is null or from has no keyframes.
        if (from == null || to == null) {
            return;
        }
        if (from.getKeyframes().isEmpty()) {
            return;
        }
        // Offset between the two start times; for example, starts of 2000 and 5000 give 3000.
        long inPoint = to.getStartTime() - from.getStartTime();
        // Pins a keyframe at from's end unless one already exists at position, in which case the
        // end keyframe is removed.
        if (from.getKeyframesAt(position).isEmpty()) {
            from.addKeyframe(from.getEndTime());
        } else {
            from.removeKeyframe(from.getEndTime());
        }
        shiftKeyframes(to, inPoint);
        to.addKeyframe(to.getStartTime());
        trimKeyframesOutOfRange(from);
        trimKeyframesOutOfRange(to);
    }

    protected void trimKeyframesOutOfRange(GraphicItem graphicsItem) {
        if (graphicsItem == null) {
            return;
        }
        long startTime = graphicsItem.getStartTime();
        long endTime = graphicsItem.getEndTime();
        Iterator<Map.Entry<Long, MetadataContainer>> iterator = graphicsItem.getKeyframes().entrySet().iterator();

        // Removal goes through the iterator so the map can change during iteration. The range is
        // inclusive at both ends.
        while (iterator.hasNext()) {
            MetadataContainer container = iterator.next().getValue();
            long timestamp = KeyframeUtils.getKeyframeTime(graphicsItem, container);
            if (timestamp < startTime || timestamp > endTime) {
                iterator.remove();
            }
        }
    }

    protected void shiftKeyframes(GraphicItem graphicsItem, long offset) {
        if (graphicsItem == null) {
            return;
        }
        // Keyframes are rebuilt into a new sorted map, because their keys must change to the
        // shifted timestamps. Keyframes that would fall before 0 are dropped.
        Map<Long, MetadataContainer> keyframes = new TreeMap<>();

        for (Map.Entry<Long, MetadataContainer> entry : graphicsItem.getKeyframes().entrySet()) {
            final long timestamp = entry.getValue().getTimestamp() - offset;
            if (timestamp < 0) {
                continue;
            }
            entry.getValue().setTimestamp(timestamp);
            keyframes.put(timestamp, entry.getValue());
        }
        // Clear before putAll, so no entry is left under its old key.
        graphicsItem.getKeyframes().clear();
        graphicsItem.getKeyframes().putAll(keyframes);
    }

    public boolean isClipReady(int clipIndex) {
        VideoClip videoClip = clipManager.getClip(clipIndex);
        if (videoClip != null) {
            return videoClip.isLoaded() || videoClip.isDecoded();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle savedInstanceState, Bundle arguments) {
        super.onActivityCreated(intent, savedInstanceState, arguments);
        // The editor's own presenter gets the player's state and position while no panel is in front.
        attachPlayer();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // -1 when absent; getCurrentClipIndex then falls back to the view's default.
        restoreClipIndex = savedInstanceState.getInt("mRestoreClipIndex", -1);
        AppLogger.debug(tag, "onRestoreInstanceState, mRestoreClipIndex=" + restoreClipIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mRestoreClipIndex", restoreClipIndex);
        AppLogger.debug(tag, "onSaveInstanceState, mRestoreClipIndex=" + restoreClipIndex);
    }

    // ---- The main editor's canvas, player and timeline helpers (VideoEditPresenter calls them). ----

    /** The preview's canvas rect as the host laid it out. */
    protected final CanvasViewport viewportHelper = new CanvasViewport();
    /** Animations the editor runs on its items (the sticker pop-in); released with the editor. */
    protected final ItemAnimationManager animationManager = new ItemAnimationManager();
    /** The width/height ratio the preview draws at. */
    protected float canvasRatio = 1f;

    /** The clip list changed (added, moved, removed): the timeline length and the clip list follow. */
    protected void onClipListChanged() {
        if (view instanceof EditView) {
            ((EditView) view).setTimelineDuration(clipManager.getTotalDuration());
        }
        notifyDataChanged();
    }

    /** The canvas ratio a clip was laid out for; the preview draws at it. */
    protected void setSpeedValue(float ratio) {
        if (ratio > 0) {
            canvasRatio = ratio;
        }
        requestRender();
    }

    /** The blur level a new clip's background starts with (-1: no blur, the clip's colour background). */
    protected int getDefaultBlurLevel() {
        return -1;
    }

    public void seekToClipIndex(int clipIndex) {
        if (clipIndex >= 0) {
            seekTo(clipIndex, 0, true, true);
        }
    }

    /** The preview's rect on screen (empty before the first layout). */
    protected android.graphics.Rect getDisplayRect() {
        return new android.graphics.Rect(CanvasBounds.RECT);
    }

    /**
     * The canvas size changed: picture-in-picture clips lay out again, and so does the watermark
     * (made here on the first layout), sized from the shorter side of the square canvas.
     */
    protected void updateSizes(int minSide, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        for (int i = 0; i < pipManager.getCount(); i++) {
            pipManager.get(i).updateLayout(width, height);
        }
        LogoItem watermark = graphicsManager.getWatermark();
        if (watermark == null) {
            watermark = new LogoItem(mContext, R.drawable.ic_close, DrawableIds.LOGO);
            graphicsManager.addItem(watermark);
        }
        watermark.setLayoutWidth(width);
        watermark.setLayoutHeight(height);
        watermark.setScaleFactor(minSide);
        watermark.updateLayout();
        requestRender();
    }

    protected void updateSizesWithMin(int minSide, int width, int height) {
        updateSizes(minSide, width, height);
    }

    /** The clips from first to last (inclusive) hand their properties to the player again (their transitions changed). */
    protected void refreshNeighbors(int first, int last) {
        for (int i = Math.max(0, first); i <= last && i < clipManager.getClipCount(); i++) {
            MediaClip clip = clipManager.getClip(i);
            if (clip != null) {
                player.updateClipProperty(i, clip.getProperty());
            }
        }
    }

    /** After the clips' layout changed, the play head goes back to position (timeline time). */
    protected void updateClipLayout(long position) {
        seekTo(Math.max(0, position), true, true);
    }

    /** Redraws the canvas with the current ratio and clips. */
    protected void updateCanvasState() {
        requestRender();
    }

    /** The ratio the saved video has: the project's canvas ratio. */
    protected float getSaveRatio() {
        double ratio = clipManager.getRatio();
        return ratio > 0 ? (float) ratio : canvasRatio;
    }

    /** The timeline's cells follow a changed clip ratio or length. */
    protected void updateTimelineRatio(boolean refresh) {
        if (refresh) {
            notifyTimelineChanged();
        } else {
            refreshTimeline();
        }
    }

    /** While one clip is edited, the player holds only that clip (at index 0). */
    protected void updateClipPosition(int clipIndex) {
        MediaClip clip = clipManager.getClip(clipIndex);
        if (clip == null) {
            return;
        }
        player.removeAllClips();
        player.addClip(clip, 0);
    }

    /** Puts all clips back in the player after one clip was edited and shows clipIndex. */
    protected void updateClipTimeline(int clipIndex) {
        initTimeline();
        if (clipIndex >= 0) {
            seekTo(clipIndex, 0, true, true);
        }
    }

    /** Fills the player with the project's clips in order. */
    protected void initTimeline() {
        player.removeAllClips();
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            player.addClip(clipManager.getClip(i), i);
        }
        notifyTimelineChanged();
    }

    // The free build has no paid filters, transitions or effects: every setting may be kept on exit.
    protected boolean isFilterSettingsValid(FilterProperty settings) {
        return true;
    }

    protected boolean isEditParamsValid(TransitionSelectEvent transition) {
        return true;
    }

    protected boolean isGlobalValid(java.util.List<EffectProperty> effects) {
        return true;
    }

    /** The state that blocks a save (0 none): the encoder check failed on this device. */
    protected int getErrorCode() {
        return 0;
    }

    /** The canvas takes a new ratio: each clip's matrix is laid out for it. */
    protected void updateRatio(float ratio) {
        if (ratio <= 0) {
            return;
        }
        canvasRatio = ratio;
        clipManager.setRatio(ratio);
        for (MediaClip clip : clipManager.getClips()) {
            clip.setRatio(ratio);
            clip.updateMatrix();
        }
        refreshNeighbors(0, clipManager.getClipCount() - 1);
        requestRender();
    }

    /** The total duration the player reported. */
    public void postDuration(long durationUs) {
        view.updateProgressText(durationUs);
    }

    /** The preview's container was laid out again. */
    public void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    /** Mirrors the clip and hands its new property to the player. */
    protected void flipClip(MediaClip clip) {
        if (clip == null) return;
        clip.flip();
        int index = clipManager.indexOf(clip);
        if (index >= 0) player.updateClipProperty(index, clip.getProperty());
        requestRender();
    }

    /** Turns the clip a quarter turn and lays it out again for the canvas. */
    protected void rotateClip(MediaClip clip) {
        if (clip == null) return;
        clip.rotate90();
        clip.updateMatrix();
        int index = clipManager.indexOf(clip);
        if (index >= 0) player.updateClipProperty(index, clip.getProperty());
        requestRender();
    }

    /** The panel's apply and cancel under the names the text panel uses (kept off BasePlayerPresenter, where
     * the audio cut presenter has a void onCancel() of its own). */
    public boolean onApply() {
        return apply();
    }

    public boolean onCancel() {
        return cancel();
    }
}
