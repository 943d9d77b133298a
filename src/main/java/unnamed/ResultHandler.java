package unnamed;

/**
 * A screen that shows the result of a photo or video job (the photo result page's view); its
 * presenter P drives it like any MvpView.
 */
public interface ResultHandler<P> extends MvpView<P> {
}
