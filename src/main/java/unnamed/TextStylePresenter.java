package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * The text style panel: opacity, outline width, label corner rounding and alignment of the
 * selected text, shown on open and changed as the user moves the controls. restoreState puts the
 * values back from when the panel opened.
 */
public class TextStylePresenter extends BaseMvpPresenter<TextStyleView> {

    private static final float MAX_OUTLINE = 10f;
    private static final float MAX_RADIUS = 40f;

    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);
    private LabelStyle openingStyle;

    public TextStylePresenter(TextStyleView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "TextStylePresenter";
    }

    public TextItem getSelectedItem() {
        GraphicItem item = itemManager.getSelectedItem();
        return item instanceof TextItem ? (TextItem) item : null;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        view.setupViewPager();
        refreshSelectedItem();
    }

    /** Shows the selected text's values and remembers them for restoreState. */
    public void refreshSelectedItem() {
        TextItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        LabelStyle style = item.getTextProperties();
        openingStyle = new LabelStyle();
        openingStyle.copyFrom(style);
        view.setOpacityProgress(getOpacity());
        view.setShadowProgress(Math.round(style.getBorderSize() / MAX_OUTLINE * 100));
        view.setRadiusProgress(Math.round(style.getLabelRadius() / MAX_RADIUS * 100));
        view.onAlignmentChanged(item.getAlignment(), item.getLineCount());
    }

    public void refreshPanel() {
        refreshSelectedItem();
    }

    /** The selected text's opacity, 0-100. */
    public int getOpacity() {
        TextItem item = getSelectedItem();
        return item == null ? 100 : Math.round(item.getTextProperties().getOpacity() * 100f / 255f);
    }

    public void setOpacity(int progress) {
        TextItem item = getSelectedItem();
        if (item != null) {
            item.setOpacity(Math.round(Math.max(0, Math.min(100, progress)) * 255f / 100f));
            view.invalidateItemView();
        }
    }

    /** Outline width, 0-100 of the widest. */
    public void setShadow(int progress) {
        TextItem item = getSelectedItem();
        if (item != null) {
            item.getTextProperties().setBorderSize(Math.max(0, Math.min(100, progress)) / 100f * MAX_OUTLINE);
            item.rebuildTextLayout();
            view.invalidateItemView();
        }
    }

    /** Label corner rounding, 0-100 of the roundest. */
    public void setRadius(int progress) {
        TextItem item = getSelectedItem();
        if (item != null) {
            item.getTextProperties().setLabelRadius(Math.max(0, Math.min(100, progress)) / 100f * MAX_RADIUS);
            view.invalidateItemView();
        }
    }

    public void setAlignment(Layout.Alignment alignment) {
        TextItem item = getSelectedItem();
        if (item != null) {
            item.setAlignment(alignment);
            view.onAlignmentChanged(alignment, item.getLineCount());
            view.invalidateItemView();
        }
    }

    /** Puts back the values the text had when the panel opened. */
    public void restoreState() {
        TextItem item = getSelectedItem();
        if (item != null && openingStyle != null) {
            item.getTextProperties().copyFrom(openingStyle);
            item.rebuildTextLayout();
            view.invalidateItemView();
        }
    }
}
