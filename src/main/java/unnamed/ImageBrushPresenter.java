/*
 * Presenter for an ImageBrushView that adds only a fixed tag to the base presenter.
 */
package unnamed;

public class ImageBrushPresenter extends BaseMvpPresenter<ImageBrushView> {

    public ImageBrushPresenter(ImageBrushView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ImageBrushPresenter";
    }
}
