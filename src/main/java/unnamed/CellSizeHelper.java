package unnamed;

import android.util.SizeF;

/** Fits a width/height ratio inside a size: the largest size of that ratio that the bounds hold. */
public final class CellSizeHelper {
    private CellSizeHelper() {
    }

    public static SizeF fitRatio(SizeF bounds, float ratio) {
        if (bounds == null || ratio <= 0) {
            return bounds;
        }
        float w = bounds.getWidth();
        float h = w / ratio;
        if (h > bounds.getHeight()) {
            h = bounds.getHeight();
            w = h * ratio;
        }
        return new SizeF(w, h);
    }
}
