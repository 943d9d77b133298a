package unnamed;

import android.text.Layout;

/**
 * The text style panel and its basic page as their presenter (TextStylePresenter) drives them;
 * each implements the methods it shows.
 */
public interface TextStyleView extends MvpView<TextStylePresenter> {

    /** Builds the panel's pages. */
    default void setupViewPager() {
    }

    /** The selected text's alignment; count is its number of lines (0 hides the choice). */
    default void onAlignmentChanged(Layout.Alignment alignment, int count) {
    }

    /** Text opacity, 0-100. */
    default void setOpacityProgress(int opacity) {
    }

    /** Corner rounding of the label, 0-100. */
    default void setRadiusProgress(int progress) {
    }

    /** Outline width, 0-100. */
    default void setShadowProgress(int progress) {
    }

    /** Redraws the items over the picture. */
    default void invalidateItemView() {
    }
}
