package unnamed;

/**
 * The text panel (VideoTextFragment) as its presenter drives it.
 */
public interface VideoTextView extends ClipEditView, MvpView<VideoTextPresenter> {
}
