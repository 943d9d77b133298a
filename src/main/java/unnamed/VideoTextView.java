package unnamed;

import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * The text panel (VideoTextFragment) as its presenter drives it.
 */
public interface VideoTextView extends ClipEditView, MvpView<VideoTextPresenter> {
    void initPagerAdapter();

    /** Keeps this item selected on the overlay while the text is edited. */
    void setForcedItem(GraphicItem item);

    /** Redraws the item overlay after the text changed. */
    void refresh();

    void setViewModelFlag(boolean visible);

    void removeOtherPanels();

    void showTimelineFragment(Bundle args);

    void onItemEvent(int event, TimelineEvent timelineEvent);

    /** The player's position while playing (position on the timeline, percent, total). */
    void onPlaybackProgress(long currentPosition, int percent, long durationUs);
}
