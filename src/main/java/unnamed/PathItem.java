package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.torsavia.aorecorder.artboard.utils.DrawUtil;

/**
 * One stroke of the board: a free-hand path, or a rectangle, circle, arrow or line from the first
 * point to the last, drawn with the pen, shape, colour and size in force when it began.
 */
public class PathItem extends BaseItem {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float startX;
    private final float startY;
    private float endX;
    private float endY;

    public PathItem(Doodle host, float x, float y) {
        super(host, null);
        startX = endX = x;
        startY = endY = y;
        path.moveTo(x, y);
    }

    /** Extends a free-hand path smoothly through the midpoint; a shape only moves its end. */
    public void lineTo(float x, float y) {
        if (getShape() == ShapeType.HAND_WRITE) {
            path.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);
        }
        endX = x;
        endY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getSize());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        getColor().config(paint);
        getPen().config(paint);
        switch (getShape()) {
            case HOLLOW_RECT:
                DrawUtil.drawRect(canvas, startX, startY, endX, endY, paint);
                break;
            case HOLLOW_CIRCLE:
                DrawUtil.drawCircle(canvas, startX, startY, (float) Math.hypot(endX - startX, endY - startY), paint);
                break;
            case LINE:
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case ARROW:
                drawArrow(canvas);
                break;
            default:
                if (startX == endX && startY == endY) {
                    // A tap leaves a dot the size of the pen.
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(startX, startY, getSize() / 2, paint);
                } else {
                    Path whole = new Path(path);
                    whole.lineTo(endX, endY);
                    canvas.drawPath(whole, paint);
                }
        }
    }

    /** A line with a filled head whose sides lean 30 degrees off the shaft. */
    private void drawArrow(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
        float headLength = getSize() * 3;
        float dx = startX - endX;
        float dy = startY - endY;
        if (dx == 0 && dy == 0) {
            return;
        }
        double[] left = DrawUtil.computeRotatedVector(dx, dy, Math.PI / 6, true, headLength);
        double[] right = DrawUtil.computeRotatedVector(dx, dy, -Math.PI / 6, true, headLength);
        Path head = new Path();
        head.moveTo(endX, endY);
        head.lineTo((float) (endX + left[0]), (float) (endY + left[1]));
        head.lineTo((float) (endX + right[0]), (float) (endY + right[1]));
        head.close();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(head, paint);
    }
}
