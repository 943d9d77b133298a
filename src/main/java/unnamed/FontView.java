package unnamed;

/** The text font panel as its presenter (VideoTextFontPresenter) drives it. */
public interface FontView extends MvpView<VideoTextFontPresenter> {

    /** Checks the font at index in the list. */
    void setSelectedIndex(int index);

    /** Shows the font list (true) or the empty/download view (false). */
    void showList(boolean show);

    void showProgress(boolean show);

    /** Redraws the text item with its new font. */
    void refreshItemView();
}
