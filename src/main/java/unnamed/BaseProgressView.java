package unnamed;

/**
 * mvp progress view
 */
public abstract class BaseProgressView<V extends MvpView, P extends BaseMvpPresenter<V>>
        extends BaseMvpFragment<V, P> implements PlaybackView {

    /** The editor's preview player the panel's play state goes to. */
    protected final PlaybackController progressController = new PlaybackController();

    /** Plays or pauses the shared preview player. */
    protected static class PlaybackController {
        public void setPlaying(boolean playing) {
            if (playing) {
                VideoPlaybackController.getInstance().start();
            } else {
                VideoPlaybackController.getInstance().pause();
            }
        }

        public void release() {
            VideoPlaybackController.getInstance().pause();
        }
    }

    @Override
    public void setPlaying(boolean isPlay) {
        // Both overrides delegate to progressController, which must be set before either runs.
        progressController.setPlaying(isPlay);
    }

    @Override
    public void releaseAll() {
        progressController.release();
    }
}
