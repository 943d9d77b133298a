/*
 * Decodes a bitmap from a parcel file descriptor through the video decoder, at the requested size
 * and the format fixed at construction. The result is wrapped in a BitmapResource tied to the same
 * pool that the decoder was given for reusable bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Uses {@link VideoBitmapDecoder}
 * to decode {@link Bitmap}s from {@link ParcelFileDescriptor}s.
 */
public class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    private final BitmapPool bitmapPool;
    private final VideoBitmapDecoder decoder;
    private DecodeFormat decodeFormat;

    public FileDescriptorBitmapDecoder(BitmapPool bitmapPool, DecodeFormat decodeFormat) {
        this(new VideoBitmapDecoder(), bitmapPool, decodeFormat);
    }

    public FileDescriptorBitmapDecoder(VideoBitmapDecoder decoder, BitmapPool bitmapPool,
            DecodeFormat decodeFormat) {
        this.decoder = decoder;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    @Override
    public Resource<Bitmap> decode(ParcelFileDescriptor source, int width, int height)
            throws IOException {
        // Width and height pass straight to the video decoder, together with the pool and the
        // decode format.
        Bitmap bitmap = decoder.decode(source, bitmapPool, width, height, decodeFormat);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Constant id that does not depend on the pool or the decode format.
        return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
    }
}
