package unnamed;

/**
 * The photo editor's ratio and fit panel (ImagePositionFragment) as ImagePositionPresenter drives
 * it: the zoom seek bar, the fit buttons and the selected ratio.
 */
public interface ImagePositionView extends ImageEditView {
    void setSeekBarProgress(int progress);

    void setSeekBarMax(int max);

    /** The fit icons for mode (2 fills the canvas); set the side icons' direction with setFlipped first. */
    void updateFitIcons(int mode);

    /** The canvas ratio now selected; zero or less is the photo's own ratio. */
    void onScaleChanged(float scale);

    /** True: the photo can move up and down in the canvas (top/bottom icons), false: left and right. */
    void setFlipped(boolean flipped);

    void setRightBottomEnabled(boolean enabled);

    void setLeftTopEnabled(boolean enabled);

    void showMessage(String message);
}
