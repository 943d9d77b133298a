package unnamed;

import java.beans.PropertyChangeEvent;

/** The text label colour page as its presenter drives it. */
public interface ColorSelectView extends MvpView<ColorSelectPresenter> {

    void onValueChanged(int value);

    /** Redraws the items over the picture. */
    void invalidatePreview();

    /** Shows the colour (0 for none) and its opacity (0-255). */
    void onColorSelected(int color, int alpha);

    /** A style property changed; the page passes it on to the panel. */
    void onPropertyChange(PropertyChangeEvent event);
}
