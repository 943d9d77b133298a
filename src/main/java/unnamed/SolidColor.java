/*
 * Paints one ARGB colour; config clears the paint's shader first, then sets the colour.
 */
package unnamed;

import android.graphics.Paint;

/**
 * One ARGB colour.
 */
public class SolidColor implements ItemColor {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    public int getColorValue() {
        return color;
    }

    @Override
    public void config(Paint paint) {
        // A shader left on the paint would draw instead of the plain colour.
        paint.setShader(null);
        paint.setColor(color);
    }
}
