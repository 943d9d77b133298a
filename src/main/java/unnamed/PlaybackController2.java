package unnamed;

/**
 * The voice-over panel (AudioRecordFragment) as its presenter drives it.
 */
public interface PlaybackController2 extends ClipEditView, MvpView<AudioRecordPresenter> {
}
