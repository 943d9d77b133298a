/*
 * Returns a rectangle at the origin with the given width-to-height ratio that fits inside rect's
 * size, shrinking whichever side is too long.
 */
package unnamed;

import android.graphics.Rect;

public class RectAspectUtil {
    public static Rect fitToAspectRatio(Rect rect, float aspectRatio) {
        Rect aspectRatioRect = new Rect();
        float rectRatio = ((float) rect.width()) / rect.height();
        int width = rect.width();
        int height = rect.height();
        // For 400x300 and ratio 16/9, 1.78 > 1.33, so the height becomes (int)(400 / 1.78) = 225,
        // giving 400x225.
        if (aspectRatio > rectRatio) {
            height = (int) (rect.width() / aspectRatio);
        } else {
            width = (int) (rect.height() * aspectRatio);
        }
        aspectRatioRect.set(0, 0, width, height);
        return aspectRatioRect;
    }
}
