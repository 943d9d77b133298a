package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Passes the track panel's events on to the screen's TimelineCallback.
 */
public class TrackPanelListener {

    private final TimelineCallback callback;

    public TrackPanelListener(TimelineCallback callback) {
        this.callback = callback;
    }

    /**
     * A clip's edge snapped to its neighbour's, or failed to.
     */
    public void onClipAligned(TimelineItem clip, TimelineItem neighbour, int alignType, boolean success) {
        callback.onClipSwap(clip, neighbour, alignType, success);
    }

    public void onClipMoved(View view, TimelineItem clip, int fromRow, int fromColumn, int toRow, int toColumn) {
        callback.onClipMoved(view, clip, fromRow, fromColumn, toRow, toColumn);
    }

    /**
     * A drag of the clip at trackIndex began.
     */
    public void onClipSelected(View view, int trackIndex) {
        callback.onTrackLocked(view, trackIndex, true);
    }

    /**
     * The clips under the playhead at timestampUs, one per row.
     */
    public void onVisibleClipsChanged(View view, List<TimelineItem> clips, long timestampUs) {
        callback.onTrackDrop(view, clips, timestampUs);
    }

    /**
     * A finger went down on the panel.
     */
    public void onItemAttached(View view) {
    }

    public void onItemUpdate(View view, ItemEditor editor) {
    }

    /**
     * A trim of the clip at trackIndex ended; isLeft for its start.
     */
    public void onSeekClipFinished(View view, int trackIndex, boolean isLeft) {
        callback.onClipTrimmed(view, trackIndex, isLeft);
    }

    public void onClipStateChanged(View view, int trackIndex, boolean selected) {
        callback.onTrackPressed(view, trackIndex, selected);
    }

    public void onClipDragging(View view, float timeElapse, float duration, int trackIndex, boolean horizontalScroll) {
        callback.onSeekFinished(view, timeElapse, duration, trackIndex, horizontalScroll);
    }

    /**
     * A trim of the clip at trackIndex moved its edge to timeUs.
     */
    public void onSeekingClipChanged(View view, int trackIndex, long timeUs) {
        callback.onTrackSelected(view, trackIndex, timeUs);
    }

    /** The panel selected the clip at trackIndex (a tap on it): the screens select it on onTrackTouchUp. */
    public void onClipTouch(View view, MotionEvent event, int trackIndex) {
        callback.onTrackTouchUp(view, event, trackIndex);
    }

    public void onClipScrolled(View view, float deltaX, float totalX, int trackIndex) {
    }

    public void onItemRecycled(View view) {
    }

    public void onTimeChanged(View view, long timeUs) {
        callback.onTimeChanged(view, timeUs);
    }

    /** The panel cleared its selection: the screens drop theirs on onTrackTouchDown. */
    public void onClipTouchUp(View view, MotionEvent event, int trackIndex) {
        callback.onTrackTouchDown(view, event, trackIndex);
    }

    /**
     * A step of the panel's pinch zoom, by scale (the host mirrors it on the seek bar:
     * TimelineSeekBar.updateSeek).
     */
    public void onClipAnimate(View view, float scale) {
        callback.onSeekProgress(view, scale);
    }

    /**
     * The panel's pinch zoom ended, at scale against its start (TimelineSeekBar.endSeek).
     */
    public void onClipProgress(View view, float scale) {
        callback.onSeekEnd(view);
    }

    /**
     * The panel's pinch zoom began (TimelineSeekBar.beginSeek).
     */
    public void onClipLayoutChanged(View view) {
        callback.onSeekStart(view, 0);
    }

    public void onClipFocusChanged(View view, boolean zooming) {
        callback.onTrackSelectionChanged(view, zooming);
    }
}
