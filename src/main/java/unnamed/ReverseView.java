package unnamed;

/**
 * The reverse progress dialog (ReverseFragment) as ReversePresenter drives it.
 */
public interface ReverseView extends MvpView<ReversePresenter> {
}
