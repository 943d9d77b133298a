package unnamed;

/**
 * The track panel (VideoTrackFragment) as its presenter drives it.
 */
public interface VideoTrackView extends ClipEditView, MvpView<VideoTrackPresenter> {
}
