/*
 * Dims the unfinished part of its bounds with a translucent black rectangle. setProgress clamps
 * the value and redraws, and draw paints from the progress point to the right edge.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A progress shown over a picture: the part not done yet (right of progress * width) is dimmed.
 */
public class ProgressForegroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public ProgressForegroundDrawable(Context context) {
        // The colour is black at alpha 0x99, which is 153 of 255. The context is not used.
        paint.setColor(0x99000000);
    }

    /** Progress from 0 to 1. */
    public void setProgress(float progress) {
        // Clamping keeps the dim area inside the bounds. For example, 1.5 becomes 1 and nothing is
        // dimmed, while -0.2 becomes 0 and the whole area is dimmed.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For bounds from 100 to 300 at progress 0.25, done is 100 + 200 * 0.25 = 150, so 150..300
        // is dimmed. At progress 1, done equals right and nothing is drawn.
        float done = b.left + b.width() * progress;
        if (done < b.right) {
            canvas.drawRect(done, b.top, b.right, b.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the paint's alpha, including the 0x99 set in the constructor.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
