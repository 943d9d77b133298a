package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The sticker panel as its presenter (StickerPresenter) drives it. */
public interface StickerView extends MvpView<StickerPresenter> {

    FragmentActivity getActivity();

    /** Whether the panel is open over the video editor (else over the photo editor). */
    boolean isVideoEditActivity();

    void setProgressVisible(boolean visible);

    /** Redraws the editor's preview. */
    void updateEditor();

    /** Opens the timeline panel with these arguments. */
    void showTimelineFragment(Bundle args);

    /** Back to the editor's main menu. */
    void showMainMenu();

    /** Opens the timing and animation panel of the sticker at itemIndex (video edit). */
    void showVideoAdjustFragment(long playerCurrentPosition, int itemIndex);

    /** Opens the opacity panel of the sticker at itemIndex (photo edit). */
    void showOpacityFragment(int itemIndex);

    void showStickerFragment(Bundle args);

    /** A short vibration when a sticker is touched. */
    void performItemFeedback();
}
