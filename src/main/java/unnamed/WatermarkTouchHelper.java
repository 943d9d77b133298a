/*
 * Detects taps on the shared watermark item. A down event records whether the touch landed inside
 * the item, and a move event marks the gesture as moved once it leaves. An up event fires a click
 * on the dispatcher only if the press began inside, never left, and ends inside. Events are
 * consumed only on an inside press or a click, and other cases return false. Press state lives in
 * fields, so one instance should handle one view's event stream in order.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.graphicproc.graphicsitems.ItemEventDispatcher;
import com.jalralin.graphicproc.graphicsitems.ItemUtils;

public class WatermarkTouchHelper {
    private Context context;
    private View view;
    private boolean pressedInside;
    private boolean moved;

    private WatermarkTouchHelper(Context context, View view) {
        if (null == context || null == view) {
            throw new IllegalArgumentException("context or view may not be null");
        }
        this.context = context;
        this.view = view;
    }

    public static WatermarkTouchHelper create(Context context, View view) {
        return new WatermarkTouchHelper(context, view);
    }

    public boolean handleTouchEvent(MotionEvent event, ItemEventDispatcher mListener) {
        if (mListener == null || view == null || event == null) {
            FileLogger.log("WaterMarkItemHelper", "mListener == null || event == null may not be null");
            return false;
        }

        LogoItem logoItem = GraphicsManager.getInstance(context).getWatermark();
        // A watermark that is not a shape item or is not interactable ignores all touches.
        if (!ItemUtils.isShapeItem(logoItem) || !logoItem.isInteractable()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedInside = logoItem.containsPoint(event.getX(), event.getY());
                // Clearing moved here starts each gesture fresh.
                moved = false;
                if (pressedInside) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Falls through to the click check below.
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedInside && !logoItem.containsPoint(event.getX(), event.getY())) {
                    moved = true;
                }
                return false;
            default:
                return false;
        }

        // A click needs a press and release inside the item without leaving it in between.
        if (pressedInside && !moved && logoItem.containsPoint(event.getX(), event.getY())) {
            mListener.notifyItemClicked(view, logoItem);
            return true;
        }
        return false;
    }
}
