package unnamed;

/** The photo editor's font panel as its presenter (ImageTextFontPresenter) drives it. */
public interface ImageTextFontView extends MvpView<ImageTextFontPresenter> {

    /** Marks the font at this place of FontLoader.FONT_TABLE (-1: none). */
    void setSelectedFont(int index);

    /** Shows the font list (the fonts are on the device) or not. */
    void setFontsReady(boolean ready);

    void setLoading(boolean loading);

    /** The selected text item's font changed: redraw it. */
    void notifyFontChanged();
}
