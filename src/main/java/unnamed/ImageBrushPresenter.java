package unnamed;

public class ImageBrushPresenter extends BasePresenter2<ImageBrushView> {

    public ImageBrushPresenter(ImageBrushView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ImageBrushPresenter";
    }
}
