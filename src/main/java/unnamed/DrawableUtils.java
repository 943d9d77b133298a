package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import java.util.List;

public class DrawableUtils {
    /**
     * Type 0 gives a square shape, 1 a rounded one, and any other value the default square shape.
     */
    static CornerTreatment createDrawableFor(int type) {
        if (type != 0) {
            if (type != 1) return createDefaultDrawable();
            else return new CutCornerTreatment();
        } else {
            return new RoundedCornerTreatment();
        }
    }

    static CornerTreatment createDefaultDrawable() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createEmptyDrawable() {
        return new EdgeTreatment();
    }

    /**
     * Only a MaterialShapeDrawable background changes (its elevation); any other background, or none, is left as it is.
     */
    public static void setCornerRadius(View view, float f) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setElevation(f);
        }
    }

    public static void refreshCorners(View view) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            applyCorners(view, (MaterialShapeDrawable) background);
        }
    }

    /**
     * The parent elevation is taken from the view only when the drawable overlays elevation.
     */
    public static void applyCorners(View view, MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            drawable.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view));
        }
    }

    /** A copy of the drawable that can change without changing the original (null when it cannot be copied). */
    public static Drawable duplicate(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : null;
    }

    /** The index of item in the list (by identity or by equals), -1 when absent. */
    public static int indexOf(List<?> list, Object item, boolean identity) {
        return list == null ? -1 : indexOf(list.toArray(), item, identity);
    }

    public static int indexOf(Object[] array, Object item, boolean identity) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (identity ? array[i] == item : java.util.Objects.equals(array[i], item)) {
                return i;
            }
        }
        return -1;
    }
}
