package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The half-transparent copy of a collage photo that follows the finger while the photo is
 * dragged onto another cell.
 */
public class DragPreviewItem extends GraphicOverlayItem {

    static final int PREVIEW_ALPHA = 160;

    private final Bitmap bitmap;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private DragPreviewItem(Context context, Bitmap bitmap, RectF cell) {
        super(context);
        this.bitmap = bitmap;
        this.bounds.set(cell);
        paint.setAlpha(PREVIEW_ALPHA);
    }

    /**
     * A preview of the cell's photo over the cell.
     */
    public static DragPreviewItem create(Context context, ControlledGraphicItem source) {
        return new DragPreviewItem(context, source.getDisplayBitmap(), source.getCellBounds());
    }

    @Override
    public RectF getBounds() {
        return new RectF(bounds);
    }

    /**
     * Puts the preview over the given rect, as when it returns to its cell.
     */
    public void setBounds(RectF rect) {
        bounds.set(rect);
    }

    @Override
    public void translate(float dx, float dy) {
        bounds.offset(dx, dy);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!BitmapUtils.isValid(bitmap)) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
