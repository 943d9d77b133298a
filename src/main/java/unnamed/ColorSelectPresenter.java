/*
 * Reads and writes the label colour and opacity of the TextItem selected in the GraphicsManager.
 * After each write it hands the view a property-change event and asks for a redraw. Every method
 * does nothing when the selection is not a TextItem. A label type below 0 means no label, which
 * the page shows as colour 0.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.beans.PropertyChangeEvent;

/**
 * The colour page of the text style panel: the colour and opacity of the selected text's label
 * (the box behind the text). Colour 0 takes the label away.
 */
public class ColorSelectPresenter extends BaseMvpPresenter<ColorSelectView> {

    /**
     * Taken once, at construction; getTextItem reads the selection on each call, so the item can
     * differ from one call to the next.
     */
    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);

    public ColorSelectPresenter(ColorSelectView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ColorSelectPresenter";
    }

    private TextItem getTextItem() {
        GraphicItem item = itemManager.getSelectedItem();
        return item instanceof TextItem ? (TextItem) item : null;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        refresh();
    }

    /** Shows the selected text's label colour and opacity. */
    public void refresh() {
        TextItem item = getTextItem();
        if (item == null) {
            return;
        }
        LabelStyle style = item.getTextProperties();
        int[] colors = style.getLabelColors();
        // With label type -1 and colours {red, red} this still shows 0, because a hidden label has
        // no colour.
        int color = style.getLabelType() < 0 || colors == null || colors.length == 0 ? 0 : colors[0];
        view.onColorSelected(color, style.getLabelOpacity());
    }

    public void updateColor(int color) {
        TextItem item = getTextItem();
        if (item == null) {
            return;
        }
        LabelStyle style = item.getTextProperties();
        int[] old = style.getLabelColors();
        // Colour 0 hides the label by setting type -1 and leaves the stored colours as they were.
        if (color == 0) {
            style.setLabelType(-1);
        } else {
            // A hidden label is turned back on as type 0 before the colour is set; a label already
            // shown keeps its type.
            if (style.getLabelType() < 0) {
                style.setLabelType(0);
            }
            style.setLabelColors(new int[]{color, color});
        }
        // Only colour changes rebuild the text layout; updateAlpha does not.
        item.rebuildTextLayout();
        view.onPropertyChange(new PropertyChangeEvent(style, "labelColors", old, style.getLabelColors()));
        view.invalidatePreview();
    }

    /** Label opacity, 0 (clear) to 255 (solid). */
    public void updateAlpha(int alpha) {
        TextItem item = getTextItem();
        if (item == null) {
            return;
        }
        LabelStyle style = item.getTextProperties();
        int old = style.getLabelOpacity();
        // Clamped: 300 is stored as 255 and -5 as 0.
        style.setLabelOpacity(Math.max(0, Math.min(255, alpha)));
        view.onPropertyChange(new PropertyChangeEvent(style, "labelOpacity", old, style.getLabelOpacity()));
        view.invalidatePreview();
    }
}
