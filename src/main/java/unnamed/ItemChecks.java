package unnamed;

import android.graphics.RectF;
import android.text.TextUtils;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/** Tells the items of an old draft that can no longer be shown. */
public final class ItemChecks {
    private ItemChecks() {
    }

    /** A text item without text. */
    public static boolean isInvalidText(GraphicItem item) {
        return item instanceof TextItem && TextUtils.isEmpty(((TextItem) item).getTextString());
    }

    /** An item that has lost its placement. */
    public static boolean isInvalidStyle(GraphicItem item) {
        return item.getMatrix() == null;
    }

    /** An item whose bounds are empty or not numbers. */
    public static boolean isInvalidLayout(GraphicItem item) {
        RectF bounds = item.getBounds();
        return bounds == null || Float.isNaN(bounds.width()) || Float.isNaN(bounds.height())
                || bounds.width() <= 0 || bounds.height() <= 0;
    }
}
