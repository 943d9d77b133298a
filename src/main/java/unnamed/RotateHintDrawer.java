package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the guide shown while an item is turned onto a right angle: a ring around its center
 * crossed by a horizontal and a vertical line.
 */
public class RotateHintDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RotateHintDrawer(int strokeWidth, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    public static RotateHintDrawer create(Context context, int strokeWidth, int color) {
        return new RotateHintDrawer(strokeWidth, color);
    }

    public void draw(Canvas canvas, float centerX, float centerY, float radius) {
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, paint);
        canvas.drawLine(centerX, centerY - radius, centerX, centerY + radius, paint);
    }
}
