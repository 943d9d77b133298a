/*
 * Applies a transformation to a resource that may hold a bitmap, a GIF, or both, by transforming
 * the part that is present. The bitmap side takes priority: when both a bitmap resource and a
 * bitmap transformation exist, the GIF part is left untouched. A new pair wrapper is returned only
 * when the inner transformation produced a different resource; otherwise the input itself comes
 * back.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapAndGifTransformation implements Transformation<BitmapAndGifPair> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifTransformation;
    BitmapAndGifTransformation(Transformation<Bitmap> transformation, Transformation<GifDrawable> transformation2) {
        this.bitmapTransformation = transformation;
        this.gifTransformation = transformation2;
    }

    public BitmapAndGifTransformation(BitmapPool bitmapPool, Transformation<Bitmap> transformation) {
        // The GIF side reuses the same bitmap transformation, wrapped in a GifBitmapTransformation
        // together with the pool.
        this(transformation, new GifBitmapTransformation(transformation, bitmapPool));
    }

    @Override
    public String getId() {
        // The id comes only from the bitmap transformation, so two instances whose bitmap ids are
        // equal share an id even when their GIF transformations differ.
        return this.bitmapTransformation.getId();
    }
    @Override
    public SizedValue<BitmapAndGifPair> transform(SizedValue<BitmapAndGifPair> index, int i, int i2) {
        SizedValue bitmapResource = ((BitmapAndGifPair) index.get()).getBitmapResource();
        SizedValue gifResource = ((BitmapAndGifPair) index.get()).getGifResource();
        if (bitmapResource != null) {
            Transformation transformation = this.bitmapTransformation;
            if (transformation != null) {
                SizedValue transformedBitmap = transformation.transform(bitmapResource, i, i2);
                if (!bitmapResource.equals(transformedBitmap)) {
                    return new BitmapAndGifResource(new BitmapAndGifPair(transformedBitmap, ((BitmapAndGifPair) index.get()).getGifResource()));
                }
                // An unchanged bitmap returns here without trying the GIF branch.
                return index;
            }
        }
        if (gifResource != null) {
            Transformation transformation2 = this.gifTransformation;
            if (transformation2 != null) {
                SizedValue transformedGif = transformation2.transform(gifResource, i, i2);
                if (!gifResource.equals(transformedGif)) {
                    return new BitmapAndGifResource(new BitmapAndGifPair(((BitmapAndGifPair) index.get()).getBitmapResource(), transformedGif));
                }
            }
        }
        return index;
    }
}
