package unnamed;

/**
 * The clip volume panel (VideoVolumeFragment) as its presenter drives it.
 */
public interface VideoVolumeView extends ClipEditView, MvpView<VideoVolumePresenter> {
}
