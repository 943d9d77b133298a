package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Marks the collage cell that a dragged photo would land in. While a cell's photo is dragged for
 * a swap, the highlighted cell gets an outline; the helper takes no touches of its own, so every
 * consume method leaves the event to the item view.
 */
public class EditHelper {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean editDragging;

    private EditHelper(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 2.0f));
        paint.setColor(AppSettings.getSwapBorderColor(context));
    }

    public static EditHelper create(Context context) {
        return new EditHelper(context);
    }

    public void setEditDragging(boolean dragging) {
        this.editDragging = dragging;
    }

    public void drawEditItem(Canvas canvas, GraphicItem item) {
        if (!editDragging || !(item instanceof ContainerItem)) {
            return;
        }
        for (ControlledGraphicItem cell : ((ContainerItem) item).getChildren()) {
            if (cell.isHighlighted()) {
                RectF bounds = cell.getCellBounds();
                canvas.drawRect(bounds, paint);
            }
        }
    }

    public boolean consumeDown(MotionEvent event) {
        return false;
    }

    public boolean consumeMove(MotionEvent event) {
        return false;
    }

    public boolean consumeUp(MotionEvent event) {
        return false;
    }
}
