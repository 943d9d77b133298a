package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The sticker edit panel (animation and opacity tabs) as its presenter (StickerEditPresenter) drives it. */
public interface IStickerEditView extends MvpView<StickerEditPresenter> {

    FragmentActivity getActivity();

    Bundle getArguments();

    /** Redraws the preview's overlay items. */
    void requestRender();

    /** Fills the tabs once the edited sticker is known. */
    void initViewPager();

    /** Closes towards the timeline panel. */
    void showEditFragment(boolean allowExecuteFadeIn);

    /** Closes back to the sticker picker the panel was opened from. */
    void showVideoAnimationFragment();
}
