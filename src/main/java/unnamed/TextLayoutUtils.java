/*
 * Static helpers for laying out text items: dp spacings and a dash pattern converted to pixels,
 * the inset bounds of an item, and the width of the widest line in a string.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;

public class TextLayoutUtils {

    public static float getSpacingLarge(Context context) {
        return DensityUtils.dpToPx(context, 10.0F);
    }

    public static float getSpacingXLarge(Context context) {
        return DensityUtils.dpToPx(context, 12.0F);
    }

    public static float getSpacingSmall(Context context) {
        return DensityUtils.dpToPx(context, 5.0F);
    }

    /**
     * Moves each edge inward by half the scaled inset, changing the RectF returned by
     * item.getBounds in place. Example: insets[0] of 20 at fitScale 1.5 moves left and right in by
     * 15 each. insets needs at least two entries.
     */
    public static RectF getInsetBounds(TextItem item) {
        float fitScale = item.getFitScale();
        LabelStyle ls = item.getTextProperties();
        float inInsetX = 0.0f;
        float inInsetY = 0.0f;
        if (ls != null && ls.getInsets() != null) {
            inInsetX = ls.getInsets()[0] * fitScale;
            inInsetY = ls.getInsets()[1] * fitScale;
        }
        RectF bounds = item.getBounds();
        bounds.left += inInsetX / 2.0F;
        bounds.right -= inInsetX / 2.0F;
        bounds.top += inInsetY / 2.0F;
        bounds.bottom -= inInsetY / 2.0F;
        return bounds;
    }

    public static float getScale() {
        return 1.0F;
    }

    public static float[] getDashPattern(Context context) {
        return new float[] { DensityUtils.dpToPx(context, 6.0F), DensityUtils.dpToPx(context, 6.0F) };
    }

    public static float measureMaxLineWidth(TextPaint paint, String string) {
        // Splits on the platform line separator; an empty string yields one empty line and a width
        // of 0.
        String[] lines = string.split(System.getProperty("line.separator", "\n"));
        float maxWidth = 0.0F;
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            if (line != null) {
                float width = paint.measureText(line);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            i += 1;
        }
        return maxWidth;
    }
}
