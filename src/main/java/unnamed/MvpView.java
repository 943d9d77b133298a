package unnamed;

/**
 * A screen or panel of the editor that a presenter of type P drives (BaseMvpFragment,
 * BaseMenuHidingFragment, BasePresenterFragment and the activities implement it with their presenter).
 */
public interface MvpView<P> {
    /** Whether a panel of this class is shown on the host. */
    boolean isShowing(Class fragment);

    /** Closes the panel of this class. */
    void showDialog(Class fragment);

    void removeFragment(Class fragment);
}
