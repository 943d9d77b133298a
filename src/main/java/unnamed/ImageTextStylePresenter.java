/*
 * Presenter for a text style panel that works with one text item's style. On create it picks the
 * item at the index passed in the arguments, or else the manager's selected text item. It also
 * reacts to selection events from the graphics manager. The first text item it sees has its style
 * wrapped in a TextStyleProperty, this presenter is registered for that property's changes, and
 * the view is asked to update its layout. onDestroy unregisters both listeners.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.graphicproc.graphicsitems.BaseItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ImageTextStylePresenter extends BaseMvpPresenter<ImageTextStyleView> implements PropertyChangeListener {
    private final String tag = "ImageTextStylePresenter";
    private GraphicsManager itemManager;
    private TextStyleProperty textItemPresenter;

    public ImageTextStylePresenter(ImageTextStyleView view) {
        super(view);
        itemManager = GraphicsManager.getInstance(context);
        // Field initializers run before this constructor body, so itemChangeListener is already
        // set when it is registered here.
        itemManager.addListener(itemChangeListener);
    }

    private int getSelectedIndex(Bundle bundle) {
        // A missing bundle and a missing key both fall back to index 0.
        return bundle != null ? bundle.getInt("Key.Selected.Item.Index", 0) : 0;
    }

    private TextItem findTextItem(Bundle bundle) {
        int index = getSelectedIndex(bundle);
        BaseItem item = itemManager.getItem(index);
        Logger.log(tag, "index=" + index + ", item=" + item + ", size=" + itemManager.getItemCount());
        // If the item at the index is not a TextItem, the manager's selected text item is used
        // instead.
        return item instanceof TextItem ? (TextItem) item : itemManager.getSelectedTextItem();
    }

    private void applyTextItem(BaseItem item) {
        if (!(item instanceof TextItem)) {
            Logger.log(tag, "Not a TextItem instance, " + item);
            return;
        }

        // Only the first text item is bound; later selections keep the existing wrapper and its
        // listener.
        if (textItemPresenter != null) {
            Logger.log(tag, "No need to reset");
            return;
        }

        textItemPresenter = new TextStyleProperty(((TextItem) item).getTextStyle());
        textItemPresenter.addPropertyChangeListener(this);
        view.updateLayout();
    }

    private final ItemChangeAdapter itemChangeListener = new ItemChangeAdapter() {
        @Override
        public void onItemSelected(GraphicElement element) {
            super.onItemSelected(element);
            if (element instanceof BaseItem) {
                applyTextItem((BaseItem) element);
            }
        }
    };

    @Override
    public void propertyChange(PropertyChangeEvent evt) {}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards against the case where no text item was ever bound.
        if (textItemPresenter != null) {
            textItemPresenter.removePropertyChangeListener(this);
        }

        itemManager.removeListener(itemChangeListener);
    }

    @Override
    public String getTag() {
        return "ImageTextStylePresenter";
    }

    @Override
    public void onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onCreate(intent, args, savedInstanceState);
        applyTextItem(findTextItem(args));
    }

    /**
     * Needs a bound text item, because textItemPresenter is read without a null check.
     */
    public boolean hasStyle(int styleType) {
        // Type 1 is true for any positive border, type 2 for any nonzero shadow offset or blur,
        // and type 3 for any label type other than -1.
        if (styleType == 1) {
            return textItemPresenter.getBorderSize() > 0.0F;
        } else if (styleType == 2) {
            return textItemPresenter.getShadowDx() != 0.0F || textItemPresenter.getShadowDy() != 0.0F
                    || textItemPresenter.getShadowBlur() != 0.0F;
        } else if (styleType == 3) {
            return textItemPresenter.getLabelType() != -1;
        } else {
            // Type 4 is true when opacity is below 255; any other unlisted type returns true.
            return styleType != 4 || textItemPresenter.getOpacity() < 255;
        }
    }
}
