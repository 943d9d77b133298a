package unnamed;

import java.beans.PropertyChangeEvent;

/** The text shadow page as its presenter drives it. */
public interface ItemColorView extends MvpView<ItemColorPresenter> {

    /** Shows the shadow colour (0 for none). */
    void onColorSelected(int color);

    /** Shows the style's shadow values on the sliders. */
    void updateSliders(LabelStyleModel state);

    void onVisibilityChanged(boolean visible);

    /** Redraws the items over the picture. */
    void invalidateItem();

    /** The style was replaced (another text was selected). */
    void onStateChanged(LabelStyleModel model);

    /** A style property changed; the page passes it on to the panel. */
    void onPropertyChanged(PropertyChangeEvent evt);
}
