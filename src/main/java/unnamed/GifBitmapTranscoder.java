/*
 * Turns a GifBitmapHolder into a drawable result and prefers its still bitmap when one is present.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifBitmapTranscoder implements Transcoder<GifBitmapHolder, TranscodedDrawable> {
    private final Transcoder<Bitmap, TranscodedBitmapDrawable> bitmapTranscoder;

    public GifBitmapTranscoder(Transcoder<Bitmap, TranscodedBitmapDrawable> bitmapTranscoder) {
        this.bitmapTranscoder = bitmapTranscoder;
    }

    @Override
    public SizedValue<TranscodedDrawable> transcode(SizedValue<GifBitmapHolder> toTranscode) {
        GifBitmapHolder gifData = (GifBitmapHolder)toTranscode.get();
        SizedValue<Bitmap> bitmapResource = gifData.getBitmapResource();
        // When a bitmap resource is present, the bitmap transcoder does the work; otherwise the
        // GIF resource is returned unchanged. The casts through the raw SizedValue let either
        // result pass as the declared type.
        return bitmapResource != null ? (SizedValue<TranscodedDrawable>)(SizedValue)this.bitmapTranscoder.transcode(bitmapResource) : (SizedValue<TranscodedDrawable>)(SizedValue)gifData.getGifResource();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
