package unnamed;

/**
 * The trim panel (VideoTrimFragment) as TrimPresenter drives it.
 */
public interface ITrimView extends MvpView<TrimPresenter> {
}
