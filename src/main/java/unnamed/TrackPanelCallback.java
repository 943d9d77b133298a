package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The screen that hosts a track panel (CellSizeProvider) with the screen-level calls both track
 * screens share: the panel's layout, drags and item taps, the main seek bar and its external
 * timeline. Each call does nothing unless the screen overrides it.
 */
public interface TrackPanelCallback extends CellSizeProvider {
    default void onTimelineLayout(View view, TimelineLayoutInfo layoutInfo) {
    }

    default void onTrackMove(View view, float x, float y, int trackIndex) {
    }

    default void onTrackDrag(View view, float x, float y, int trackIndex, boolean fromUser) {
    }

    default void onTrackItemClick(View view, int trackIndex) {
    }

    default void onClipAdjusted(long durationUs, int trackIndex, long totalDurationUs) {
    }

    default long[] getClipRange(int trackIndex) {
        return getSegmentTimes(trackIndex);
    }

    default RecyclerView getSeekBarView() {
        return getRecyclerView();
    }

    default void onAddClick(View view) {
    }

    default void onPlaybackStateChanged() {
    }

    default void setExternalTimeline(ExternalTimeline timeline) {
    }

    /** The track panel went back to its resting state (no drag, no selection). */
    default void resetTimelineState() {
    }

    /** The selected item's lock changed (locked items cannot be moved or cut). */
    default void onLockedItemChanged(boolean locked) {
    }
}
