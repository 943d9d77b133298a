package unnamed;

/**
 * A panel that previews the clip it edits (trim, cut, transition) as BaseVideoPresenter drives it.
 */
public interface VideoView extends MvpView {
}
