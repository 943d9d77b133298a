package unnamed;

/**
 * The speed panel (VideoSpeedFragment) as its presenter drives it.
 */
public interface VideoSpeedView extends ClipEditView, MvpView<VideoSpeedPresenter> {
}
