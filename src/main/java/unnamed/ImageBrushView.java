package unnamed;

/**
 * The photo brush screen (ImageBrushActivity) as ImageBrushPresenter drives it.
 */
public interface ImageBrushView extends MvpView<ImageBrushPresenter> {
}
