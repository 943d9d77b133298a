package unnamed;

/**
 * The background panel (VideoBackgroundFragment) as its presenter drives it.
 */
public interface VideoBackgroundView extends ClipEditView, MvpView<VideoBackgroundPresenter> {
}
