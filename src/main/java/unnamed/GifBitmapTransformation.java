/*
 * Applies a bitmap transformation to a GIF by running it on the drawable's first frame. If the
 * transformation yields a different frame, it builds a new GIF drawable from the original
 * drawable, the new frame and the transformation. Otherwise it returns the original resource.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifBitmapTransformation implements Transformation<GifDrawable> 
{

	private final Transformation<Bitmap> bitmapTransformation;
    private final BitmapPool bitmapPool;

    public GifBitmapTransformation(Transformation<Bitmap> bitmapTransformation, BitmapPool bitmapPool) {
        this.bitmapTransformation = bitmapTransformation;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public SizedValue<GifDrawable> transform(SizedValue<GifDrawable> resource, int outWidth, int outHeight) 
    {
        GifDrawable gifDrawable = resource.get();
        Bitmap firstFrame = resource.get().getFirstFrame();
        // Wraps the frame with the shared pool so it fits the SizedValue form that the bitmap
        // transformation accepts.
        SizedValue<Bitmap> bitmapResource = new BitmapResource(firstFrame, bitmapPool);
        SizedValue<Bitmap> transformed =
                bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
        Bitmap transformedFrame = transformed.get();
        // When the transformation hands back the same frame, nothing changed and no new drawable
        // is built.
        if (!transformedFrame.equals(firstFrame)) 
        {
            return new GifDrawableResource(new GifDrawable(gifDrawable, transformedFrame,
                    bitmapTransformation));
        }
        return resource;
    }
    @Override
    public String getId() 
    {
        // Reuses the wrapped transformation's id, so the GIF and bitmap forms of one
        // transformation share an identity.
        return bitmapTransformation.getId();
    }
}
