package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.beans.PropertyChangeListener;

/**
 * The shadow page of the text style panel: the shadow colour, blur radius and offset of the
 * selected text. Changes go through a LabelStyleModel, whose property events reach the page.
 */
public class ItemColorPresenter extends BaseMvpPresenter<ItemColorView> {

    private final GraphicsManager itemManager = GraphicsManager.getInstance(context);
    private final PropertyChangeListener changeListener = evt -> {
        view.onPropertyChanged(evt);
        view.invalidateItem();
    };
    private LabelStyleModel model;
    private TextItem textItem;

    public ItemColorPresenter(ItemColorView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "ItemColorPresenter";
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        bindSelectedItem();
    }

    /** Takes the selected text's style (again) and shows it. */
    public void bindSelectedItem() {
        GraphicItem item = itemManager.getSelectedItem();
        if (!(item instanceof TextItem)) {
            return;
        }
        if (model != null) {
            model.removeListener(changeListener);
        }
        textItem = (TextItem) item;
        model = new LabelStyleModel(textItem.getTextProperties());
        model.addListener(changeListener);
        view.onStateChanged(model);
        view.onColorSelected(model.getShadowRadius() > 0 || model.getShadowDx() != 0 ? model.getShadowColor() : 0);
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.removeListener(changeListener);
        }
        super.onDestroy();
    }

    /** Takes the shadow away. */
    public void resetColor() {
        if (model == null) {
            return;
        }
        model.setShadowRadius(0f);
        model.setShadowDx(0f);
        model.setShadowDy(0f);
        view.updateSliders(model);
    }

    public void setColor(int color) {
        if (model == null) {
            return;
        }
        model.setShadowColor(color);
        if (model.getShadowRadius() <= 0 && model.getShadowDx() == 0) {
            // A colour alone would not show: give the shadow a soft default.
            model.setShadowRadius(8f);
            view.updateSliders(model);
        }
    }

    public void setShadowRadius(int radius) {
        if (model != null) {
            model.setShadowRadius(Math.max(0, radius));
        }
    }

    /** The shadow's offset, the same across and down. */
    public void setShadowDx(int offset) {
        if (model != null) {
            model.setShadowDx(offset);
            model.setShadowDy(offset);
        }
    }

    public float getOffsetX() {
        return model != null ? model.getShadowDx() : 0f;
    }

    public float getOffsetY() {
        return model != null ? model.getShadowDy() : 0f;
    }

    public float getBlurRadius() {
        return model != null ? model.getShadowRadius() : 0f;
    }

    public int getShadowColor() {
        return model != null ? model.getShadowColor() : Color.BLACK;
    }
}
