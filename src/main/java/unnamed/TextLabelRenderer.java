/*
 * Places label text inside the given bounds: the text shifts right by the left drawable's width,
 * and the matrix is a plain translation to the bounds' corner plus the item's offset.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextLabelRenderer extends BaseTextRenderer {
    @Override
    public float[] getTextPositions(RectF bounds, ClipItem item, Paint textPaint){
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineWidth = 0;
        if(item.leftDrawable != null)
        {
            Rect rcLeft = item.leftDrawable.getBounds();
            lineWidth = rcLeft.width();
        }

        // metrics.top is negative, so subtracting it moves the baseline down far enough for the
        // tallest glyphs; the (bottom - descent) term adds the gap below the descent.
        return new float[]{bounds.left + item.textOffset[0] + lineWidth,
                bounds.top +item.textOffset[1] - metrics.leading - metrics.top + (metrics.bottom - metrics.descent)};
    }

    @Override
    public Matrix getTextMatrix(RectF bounds, ClipItem item){
        // Reuses the shared textMatrix, so every call returns the same instance, overwritten by
        // the next call.
        textMatrix.reset();
        textMatrix.postTranslate(bounds.left + item.matrixOffset[0], bounds.top + item.matrixOffset[1]);
        return textMatrix;
    }

    @Override
    public RectF getBoundsAt(float x, float y, ClipItem item){
        return null;
    }
}
