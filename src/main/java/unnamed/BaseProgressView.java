package unnamed;

/**
 * mvp progress view
 */
public abstract class BaseProgressView<V, P extends BasePresenter2<V>>
        extends BaseMvpFragment<V, P> implements PlaybackView {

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
