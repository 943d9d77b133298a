package unnamed;

/** The sticker opacity panel as its presenter drives it. */
public interface StickerOpacityView extends MvpView<StickerOpacityPresenter> {

    /** Shows the opacity, 0-100. */
    void setSeekBarProgress(int opacity);

    /** Redraws the items over the picture. */
    void requestRender();
}
