package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A picture placed on the board. size is its width before scaling; (x, y) is its top-left corner.
 */
public class StickerItem extends DoodleSelectBox {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public StickerItem(Doodle doodle, Bitmap bitmap, float size, float x, float y) {
        super(doodle, 0, x + size / 2, y + size * bitmap.getHeight() / bitmap.getWidth() / 2);
        this.bitmap = bitmap;
        setPen(PenType.BITMAP);
        setSize(size);
        layout(doodle.getDoodleScale());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void measureContent(Rect bounds) {
        // The super constructor measures before the bitmap is set.
        if (bitmap == null) {
            bounds.set(0, 0, 0, 0);
            return;
        }
        bounds.set(0, 0, (int) getSize(), (int) (getSize() * bitmap.getHeight() / bitmap.getWidth()));
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (BitmapUtils.isValid(bitmap)) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
        super.drawContent(canvas);
    }
}
