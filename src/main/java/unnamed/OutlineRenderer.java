package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws the label (the box behind a text item) of its style: a rounded rectangle in the label
 * colours (a gradient when they differ), with an optional border. Nothing is drawn when the style
 * has no label (label type below 0).
 */
public class OutlineRenderer {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private LabelStyle style;
    private float[] points;
    private int lineCount = 1;
    private float scale = 1f;

    public OutlineRenderer(LabelStyle style, float[] points) {
        this.style = style;
        this.points = points;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = Math.max(1, lineCount);
    }

    /** The factor the points are scaled by (the canvas is scaled back by its inverse). */
    public void setScale(float scale) {
        this.scale = scale > 0 ? scale : 1f;
    }

    /** Takes the style and the box corners (x,y pairs, top-left first, bottom-right third). */
    public void update(LabelStyle style, float[] points) {
        this.style = style;
        this.points = points;
    }

    public void draw(Canvas canvas) {
        if (style == null || points == null || points.length < 6 || style.getLabelType() < 0) {
            return;
        }
        float[] padding = style.getLabelPadding();
        float padX = padding != null && padding.length > 0 ? padding[0] * scale : 0f;
        float padY = padding != null && padding.length > 1 ? padding[1] * scale : 0f;
        box.set(points[0] - padX, points[1] - padY, points[4] + padX, points[5] + padY);
        if (box.width() <= 0 || box.height() <= 0) {
            return;
        }
        float radius = style.getLabelRadius() * scale;
        if (lineCount > 1) {
            // Several lines keep the corners within one line's height.
            radius = Math.min(radius, box.height() / lineCount / 2f);
        }
        int[] colors = style.getLabelColors();
        if (colors != null && colors.length >= 2 && colors[0] != colors[1]) {
            fillPaint.setShader(new LinearGradient(box.left, box.top, box.right, box.bottom, colors, null, Shader.TileMode.CLAMP));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(colors != null && colors.length > 0 ? colors[0] : 0xFFFFFFFF);
        }
        canvas.drawRoundRect(box, radius, radius, fillPaint);
        if (style.getLabelBorder() > 0) {
            borderPaint.setStrokeWidth(style.getLabelBorder() * scale);
            borderPaint.setColor(style.getBorderColor());
            canvas.drawRoundRect(box, radius, radius, borderPaint);
        }
    }
}
