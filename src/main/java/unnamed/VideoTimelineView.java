package unnamed;

import android.animation.Animator;
import android.os.Bundle;

/**
 * The item timeline panel (VideoTimelineFragment) as its presenter drives it.
 */
public interface VideoTimelineView extends ClipEditView, MvpView<VideoTimelinePresenter> {
    /** Whether the item edit toolbar is shown (an item is being edited). */
    boolean isTimelineShown();

    void updateTimelineHeight();

    void animateSeek(int clipIndex, long offsetUs, Animator.AnimatorListener listener);

    void setPlayheadPosition(long us);

    /** The seek bar's current clip and time, or null. */
    TimeRange getUsInfo();

    /** Redraws the item rows. */
    void refreshTimeline();

    /** Resets the panel's buttons when no item is left. */
    void onPageReset(int state);

    /** Enables the item buttons: an item is selected, the play head is inside it, it is a text. */
    void updateToolbarState(boolean hasItem, boolean inRange, boolean isText);

    void onRatioChanged(float ratio);

    void onTimelineReady();

    void onProgressTick(long timeUs, int index);

    void setTimelineHeight(int height);

    void onResumeTimeline();

    void setIcon(int resId);

    void invalidateTimeline();

    void onPlaybackStateChanged();

    void onVisibilityChanged(boolean canSelect, boolean visible);

    void pauseTimeline();

    void resetTimelineState();

    void setSecondaryEnabled(boolean enabled);

    void showStickerFragment();

    void showVideoTextFragment(Bundle args);

    // Timeline hooks the panel takes (the presenter or the track panel may call them).
    default void setTimelineLayerVisibility(boolean videoTimeline, boolean clipSelect, boolean filterEnabled) {
    }

    /** The time under the play head, or null. */
    default ClipTimeInfo getCurrentUsInfo() {
        return null;
    }

    default void onPositionUpdated(long timeUs, int trackIndex) {
    }

    default void onTracksReset(int trackCount) {
    }
}
