/*
 * Redraws a bitmap with rounded corners through a clamped BitmapShader. It reuses the bitmap
 * pool.b returns, or creates a new ARGB_8888 bitmap when that is null. The output keeps the source
 * size, and the outWidth and outHeight arguments are not used.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornersTransformation extends BaseTransformation {
  private float radius = 0f;

  public RoundedCornersTransformation(Context context, int radius) {
    super(context);
    // The radius is scaled by the system display density, not by the passed context's: 8 at
    // density 2.0 becomes 16 pixels.
    final float density = Resources.getSystem()
            .getDisplayMetrics().density;
    this.radius = radius * density;
  }

  private Bitmap roundBitmap(ok pool, Bitmap source) {
    if (source == null){
      return null;
    } else {
    Bitmap result = pool.b(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
    canvas.drawRoundRect(rectF, radius, radius, paint);
    return result;}
  }

  @Override protected Bitmap transform(ok pool, Bitmap toTransform, int outWidth,
                                       int outHeight) {
    return roundBitmap(pool, toTransform);
  }

  @Override public String getId() {
    // The id joins the class name and the rounded pixel radius, so instances with equal rounded
    // radii share an id.
    return getClass().getName() + Math.round(radius);
  }
}
