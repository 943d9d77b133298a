package unnamed;

import android.graphics.Bitmap;

/**
 * Decodes the next frame of a {@link GifDecoder} into a bitmap resource.
 */
class GifFrameDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public GifFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        // Width and height are ignored. The next frame is returned as is.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        // This id is part of the decoder's identity, so changing it changes the keys built from
        // it.
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }
}
