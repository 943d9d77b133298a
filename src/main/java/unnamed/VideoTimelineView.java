package unnamed;

/**
 * The item timeline panel (VideoTimelineFragment) as its presenter drives it.
 */
public interface VideoTimelineView extends ClipEditView, MvpView<VideoTimelinePresenter> {
}
