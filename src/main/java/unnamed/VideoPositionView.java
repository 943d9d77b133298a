package unnamed;

/**
 * The ratio and position panel (VideoPositionFragment) as its presenter drives it.
 */
public interface VideoPositionView extends ClipEditView, MvpView<VideoPositionPresenter> {
}
