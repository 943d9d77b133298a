package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableUtils {
    /**
     * Type 0 gives a square shape, 1 a rounded one, and any other value the default square shape.
     */
    static CornerShape createDrawableFor(int type) {
        if (type != 0) {
            if (type != 1) return createDefaultDrawable();
            else return new RoundedShape();
        } else {
            return new SquareCornerShape();
        }
    }

    static CornerShape createDefaultDrawable() {
        return new SquareCornerShape();
    }

    static EmptyShape createEmptyDrawable() {
        return new EmptyShape();
    }

    /**
     * Only a RoundedDrawable background changes; any other background, or none, is left as it is.
     */
    public static void setCornerRadius(View view, float f) {
        Drawable background = view.getBackground();
        if (background instanceof RoundedDrawable) {
            ((RoundedDrawable) background).setCornerRadius(f);
        }
    }

    public static void refreshCorners(View view) {
        Drawable background = view.getBackground();
        if (background instanceof RoundedDrawable) {
            applyCorners(view, (RoundedDrawable) background);
        }
    }

    /**
     * Corners are recomputed from the view only when the drawable has corners.
     */
    public static void applyCorners(View view, RoundedDrawable drawable) {
        if (drawable.hasCorners()) {
            drawable.setCorners(CornerUtils.getCorners(view));
        }
    }
}
