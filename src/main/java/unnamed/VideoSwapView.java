package unnamed;

import java.util.List;

/**
 * The clip reorder panel (VideoSwapFragment) as its presenter drives it.
 */
public interface VideoSwapView extends MvpView<VideoSwapPresenter> {
    /** Shows the clips, the one at selectedIndex selected. */
    void updateItems(List<TimeConstants> clips, int selectedIndex);

    /** Marks the clip at this index as the selected one. */
    void removeItem(int index);

    void notifyItemChanged(int index, Object payload);

    void scrollTo(int index);

    void setTitle(String title);

    /** Moves the main timeline's play head to the time in the clip. */
    void updateProgress(int index, long time);
}
