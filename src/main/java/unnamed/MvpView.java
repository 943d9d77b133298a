package unnamed;

/**
 * A screen or panel of the editor that a presenter of type P drives (BaseMvpFragment,
 * BaseMvpFragment2, BasePresenterFragment and the activities implement it with their presenter).
 */
public interface MvpView<P> {
}
