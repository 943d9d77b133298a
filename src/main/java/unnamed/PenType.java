package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The board's pens. The eraser clears the drawing layer, so the background shows through.
 */
public enum PenType implements DoodlePen {
    BRUSH, ERASER, MOSAIC, COPY, TEXT, BITMAP;

    @Override
    public void config(Paint paint) {
        paint.setXfermode(this == ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }
}
