package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Draws a text item's decoration over its glyphs: the dashed frame of a dashed style, inside the
 * item's box by the padding.
 */
public class DecorRenderer {

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final TextPaint textPaint;
    private final int padding;
    private LabelStyle style;
    private float[] points;

    public DecorRenderer(LabelStyle style, TextPaint textPaint, float[] points, int padding) {
        this.style = style;
        this.textPaint = textPaint;
        this.points = points;
        this.padding = padding;
        dashPaint.setStyle(Paint.Style.STROKE);
    }

    /** Takes the style and the item's box corners (x,y pairs, top-left first, bottom-right third). */
    public void update(LabelStyle style, float[] points) {
        this.style = style;
        this.points = points;
    }

    public void draw(Canvas canvas) {
        if (style == null || points == null || points.length < 6 || style.getDashType() < 0) {
            return;
        }
        float[] pattern = style.getDashPattern();
        if (pattern == null || pattern.length < 2) {
            return;
        }
        frame.set(points[0] + padding, points[1] + padding, points[4] - padding, points[5] - padding);
        if (frame.width() <= 0 || frame.height() <= 0) {
            return;
        }
        dashPaint.setPathEffect(new DashPathEffect(pattern, 0));
        dashPaint.setStrokeWidth(Math.max(1f, textPaint.getTextSize() / 24f));
        int[] colors = style.getTextColors();
        dashPaint.setColor(colors != null && colors.length > 0 ? colors[0] : textPaint.getColor());
        canvas.drawRect(frame, dashPaint);
    }
}
