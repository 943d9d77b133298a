/*
 * Decodes an ImageData source into a DecodeResult that holds either a static bitmap resource or an
 * animated GIF resource. A source with a stream is wrapped in a buffered stream backed by a pooled
 * temporary byte array. Its header is sniffed and the stream is rewound, and GIF-typed data goes
 * to the GIF decoder first. A one-frame GIF is returned as a bitmap of its first frame, and a
 * failed GIF decode falls back to the bitmap decoder on the same rewound stream. A source without
 * a stream goes straight to the bitmap decoder, and the borrowed buffer is returned to
 * ByteArrayPool after every decode, including one that throws.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

public class ImageOrGifDecoder implements ResourceDecoder<ImageData, DecodeResult> {

    private final ResourceDecoder<ImageData, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, GifData> gifDecoder;
    private final BitmapPool arrayPool;
    private final HeaderParserFactory parserFactory;
    private final BufferedStreamFactory streamFactory;
    /**
     * Stateless default factories, shared by every decoder built through the public constructor.
     */
    private static final HeaderParserFactory defaultParserFactory = new HeaderParserFactory();
    private static final BufferedStreamFactory defaultStreamFactory = new BufferedStreamFactory();

    /**
     * Built on the first getId call and then reused.
     */
    private String cacheId;

    public ImageOrGifDecoder(ResourceDecoder<ImageData, Bitmap> bitmapDecoder,
                             ResourceDecoder<InputStream, GifData> gifDecoder,
                             BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, defaultParserFactory, defaultStreamFactory);
    }

    /**
     * Takes the header parser and stream wrapper factories explicitly; the public constructor
     * passes the shared static defaults.
     */
    ImageOrGifDecoder(ResourceDecoder<ImageData, Bitmap> bitmapDecoder,
                      ResourceDecoder<InputStream, GifData> gifDecoder,
                      BitmapPool bitmapPool,
                      HeaderParserFactory parserFactory,
                      BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.arrayPool = bitmapPool;
        this.parserFactory = parserFactory;
        this.streamFactory = streamFactory;
    }

    private DecodeResult decodeResource(
        ImageData source, int width, int height, byte[] tempBytes) throws IOException {
        // A null stream means the header cannot be sniffed, so only the bitmap decoder is tried.
        return source.getStream() != null ? decodeStream(source, width, height, tempBytes) : decodeBitmap(source, width, height);

    }

    private DecodeResult decodeBitmap(ImageData source, int width, int height)
        throws IOException {
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
        // A null resource from the bitmap decoder becomes a null result, which decode turns into a
        // null resource.
        return bitmapResource != null ? new DecodeResult(bitmapResource, null) : null;
    }

    private DecodeResult decodeGif(InputStream is, int width, int height)
        throws IOException {
        DecodeResult result = null;
        Resource<GifData> gifResource = gifDecoder.decode(is, width, height);
        if (gifResource != null) {
            GifData gifData = gifResource.get();
            // A GIF with more than one frame stays animated. A GIF with one frame (or fewer) is
            // wrapped as a BitmapDrawableResource of its first frame, so a single-frame GIF is
            // treated as a still image.
            if (gifData.getFrameCount() > 1) {
                result = new DecodeResult(null, gifResource);
            } else {
                BitmapDrawableResource bitmapResource =
                    new BitmapDrawableResource(gifData.getFirstFrame(), arrayPool);
                result = new DecodeResult(bitmapResource, null);
            }
        }
        return result;
    }

    private DecodeResult decodeStream(ImageData source, int width, int height, byte[] bytes)
        throws IOException {
        // Every later read goes through this wrapper, because the header parse pulls bytes from
        // the source stream into the buffer.
        InputStream bufferedStream = streamFactory.wrapStream(source.getStream(), bytes);
        // Mark the stream so we can reset it after reading the header.
        bufferedStream.mark(2048);

        // The header parse must stay within the 2048-byte mark limit, or the reset below may fail
        // under the InputStream mark/reset contract.
        ImageHeaderParser.ImageType type = parserFactory.parseType(bufferedStream);
        // Rewinds to the first byte so the chosen decoder sees the whole image, header included.
        bufferedStream.reset();

        // Stays null for non-GIF types and for a GIF decode that returns null. The fallback wraps
        // the buffered stream in a new ImageData with the original key, because the raw source
        // stream has already been partly consumed.
        DecodeResult result = null;
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = decodeGif(bufferedStream, width, height);
        }

        // Decoding the gif may fail even if the type matches.
        if (result == null) {
            // Otherwise decode the reset stream as a bitmap.
            result = decodeBitmap(new ImageData(bufferedStream, source.getKey()), width, height);
        }
        return result;
    }

    @Override
    public Resource<DecodeResult> decode(ImageData source, int width, int height) throws IOException {
        // The temporary buffer backs the buffered stream for the whole decode.
        ByteArrayPool byteArrayPool = ByteArrayPool.get();
        byte[] tempBytes = byteArrayPool.getBytes();
        DecodeResult result;
        try {
            result = decodeResource(source, width, height, tempBytes);
        } finally {
            // Released in finally, so the buffer returns to the pool even when decoding throws.
            byteArrayPool.releaseBytes(tempBytes);
        }
        return result != null ? new DecodeResultResource(result) : null;
    }

    @Override
    public String getId() {
        // The id concatenates the GIF decoder id followed by the bitmap decoder id.
        if (cacheId == null) {
            cacheId = gifDecoder.getId() + bitmapDecoder.getId();
        }

        return cacheId;
    }


    static class HeaderParserFactory {
        public ImageHeaderParser.ImageType parseType(InputStream inputStream) throws IOException {
            // A new parser is made per call, reading from whatever position the stream is at.
            ImageHeaderParser parser = new ImageHeaderParser(inputStream);
            return parser.getType();
        }
    }

    static class BufferedStreamFactory {
        public InputStream wrapStream(InputStream inputStream, byte[] buffer) {
            // The wrapper reads through the caller's buffer, so the buffer must stay unreleased
            // until decoding ends.
            return new RecyclableBufferedStream(inputStream, buffer);
        }
    }
}
