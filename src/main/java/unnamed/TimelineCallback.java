package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * What the track panel tells the screen that shows it (VideoTimelineFragment, VideoTrackFragment):
 * seeks, taps, drags and drops of its clips. Each call does nothing unless the screen overrides it;
 * a swap is also told as onTrackSwap, the name the screens use.
 */
public interface TimelineCallback {
    default void onClipSwap(TimelineItem dragged, TimelineItem target, int alignType, boolean swapped) {
        onTrackSwap(dragged, target, alignType, swapped);
    }

    default void onTrackSwap(TimelineItem dragged, TimelineItem target, int alignType, boolean swapped) {
    }

    default void onClipMoved(View view, TimelineItem clip, int fromRow, int fromColumn, int toRow, int toColumn) {
    }

    default void onTrackLocked(View view, int trackIndex, boolean locked) {
    }

    default void onTrackDrop(View view, List<TimelineItem> clips, long timestampUs) {
    }

    default void onSeekStart(View view, float progress) {
    }

    default void onSeekEnd(View view) {
    }

    default void onTrackPressed(View view, int trackIndex, boolean pressed) {
    }

    default void onSeekFinished(View view, float x, float y, int trackIndex, boolean horizontal) {
    }

    default void onTrackSelected(View view, int trackIndex, long timeUs) {
    }

    default void onTrackTouchDown(View view, MotionEvent event, int trackIndex) {
    }

    default void onSeekProgress(View view, float progress) {
    }

    default void onTimeChanged(View view, long timeUs) {
    }

    default void onTrackTouchUp(View view, MotionEvent event, int trackIndex) {
    }

    default void onZoomChanged(View view, float zoom, float scrollX, int direction) {
    }

    /** A trim of the clip at trackIndex ended; isLeft for its start. */
    default void onClipTrimmed(View view, int trackIndex, boolean isLeft) {
    }

    default void onTrackSelectionChanged(View view, boolean changed) {
    }
}
