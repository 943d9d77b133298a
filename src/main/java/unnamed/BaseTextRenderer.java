package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/** Places a slider's label: where its text starts, the matrix it is drawn with, its hit area. */
public abstract class BaseTextRenderer {
    protected final Matrix textMatrix = new Matrix();

    /** Start {x, baseline y} of the label text inside bounds. */
    public abstract float[] getTextPositions(RectF bounds, ClipItem item, Paint textPaint);

    public abstract Matrix getTextMatrix(RectF bounds, ClipItem item);

    /** The label's hit area at (x, y), or null when it has none. */
    public abstract RectF getBoundsAt(float x, float y, ClipItem item);
}
