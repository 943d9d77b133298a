package unnamed;

import android.graphics.Rect;

/** Fitting a picture of a given aspect ratio into an area. */
public final class RectUtils {

    private RectUtils() {
    }

    /**
     * The largest rect of the given aspect ratio (width / height) that fits in bounds, centred in
     * it. A non-positive ratio or empty bounds give a copy of bounds.
     */
    public static Rect fitRect(Rect bounds, float aspect) {
        if (bounds == null) {
            return new Rect();
        }
        int width = bounds.width();
        int height = bounds.height();
        if (aspect <= 0 || width <= 0 || height <= 0) {
            return new Rect(bounds);
        }
        int fitWidth = width;
        int fitHeight = Math.round(width / aspect);
        if (fitHeight > height) {
            fitHeight = height;
            fitWidth = Math.round(height * aspect);
        }
        int left = bounds.left + (width - fitWidth) / 2;
        int top = bounds.top + (height - fitHeight) / 2;
        return new Rect(left, top, left + fitWidth, top + fitHeight);
    }

    /** As fitRect. */
    public static Rect getFitRect(Rect bounds, float aspect) {
        return fitRect(bounds, aspect);
    }

    /** As fitRect, in an area of width x height at the origin. */
    public static Rect getFitRect(int width, int height, float aspect) {
        return fitRect(new Rect(0, 0, width, height), aspect);
    }
}
