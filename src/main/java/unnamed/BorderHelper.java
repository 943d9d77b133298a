package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Outlines the edges of the canvas on the item view, so the user sees where the video ends while
 * placing items. A blink shows the outline for BLINK_MS and then hides it.
 */
public class BorderHelper {

    static final long BLINK_MS = 1000;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            visible = false;
            view.postInvalidateOnAnimation();
        }
    };

    public BorderHelper(Context context, View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0f));
        paint.setColor(context.getResources().getColor(ColorIds.item_border));
    }

    public void setVisible(boolean visible, boolean blink) {
        view.removeCallbacks(hide);
        this.visible = visible;
        if (visible && blink) {
            view.postDelayed(hide, BLINK_MS);
        }
    }

    public void drawBorder(Canvas canvas) {
        if (!visible) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, view.getWidth() - inset, view.getHeight() - inset, paint);
    }
}
