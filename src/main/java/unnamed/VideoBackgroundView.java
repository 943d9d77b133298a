package unnamed;

import java.util.List;

/**
 * The background panel (VideoBackgroundFragment) as its presenter and background delegates drive it.
 */
public interface VideoBackgroundView extends ClipEditView, DelegateHost, MvpView<VideoBackgroundPresenter> {
    /** No clip is selected, so nothing can be changed. */
    boolean isLocked();

    /** Whether the chosen background can be applied now. */
    boolean canApply();

    void openGallery();

    void setPurchaseVisible(boolean visible);

    void setSubscribeVisible(List<String> ids);

    void setItems(List<jp.co.cyberagent.android.gpuimage.entity.ServerData> serverItems);

    void setBackgroundSelected(int selected);

    void resetColorPicker();

    void setGradientItems(List<Object> items);

    void updateBackgroundProperty(BackgroundProperty property);

    void setTopBarEnabled(boolean enabled, boolean secondary);

    void setDragEnabled(boolean enabled);

    void setFragmentBounds(List<Object> items);

    void showProgressBar(boolean loading);

    /** The pattern ids loaded for the pattern row. */
    void showTrackList(List<String> ids);

    /** The plain colours. */
    void showCoverList(List<Object> colors);

    /** The gradient colours. */
    void showFilterList(List<Object> gradients);

    void refreshTimeline();

    void updateSeekPosition(int clipIndex, long positionInClipUs);

    /** Shows the centre guide lines while the dragged clip is snapped to them. */
    void showAlignmentLines(boolean hideX, boolean hideY);

    void setApplyAllVisible(boolean visible);

    /** The pro badge of a locked item was tapped. */
    void onPurchaseClick();

    void onClipAdjusted(long timeUs, int selectedThumb, long timeDuration);
}
