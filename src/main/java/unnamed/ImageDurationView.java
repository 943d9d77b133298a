package unnamed;

/**
 * The photo-clip duration panel (ImageDurationFragment) as its presenter drives it.
 */
public interface ImageDurationView extends ClipEditView, MvpView<ImageDurationPresenter> {
}
