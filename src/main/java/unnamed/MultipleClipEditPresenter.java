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
}
