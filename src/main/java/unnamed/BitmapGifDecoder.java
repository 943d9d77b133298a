/*
 * Decodes an image source into either a still bitmap result or a GIF animation result. The entry
 * point borrows a byte buffer from a shared pool and gives it back when decoding ends. A source
 * with a stream is wrapped in a buffered stream, its header is sniffed and the stream is rewound.
 * GIF data goes to the GIF decoder; other data, or GIF data that decoder could not handle, goes to
 * the bitmap decoder. A source without a stream goes straight to the bitmap decoder.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

public class BitmapGifDecoder implements ml2<ImageSource, DecodeResult> {
    private static final ImageTypeParser DEFAULT_TYPE_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();

    private final ml2<InputStream, ft0> gifDecoder;
    private final ok bitmapPool;
    private final ml2<ImageSource, Bitmap> bitmapDecoder;
    private final ImageTypeParser typeParser;
    private final BufferedStreamFactory streamFactory;
    /**
     * Built lazily from both decoders' ids by getId and reused afterwards.
     */
    private String cachedId;

    public BitmapGifDecoder(ml2<ImageSource, Bitmap> bitmapDecoder, ml2<InputStream, ft0> gifDecoder, ok bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_TYPE_PARSER, DEFAULT_STREAM_FACTORY);
    }

    /**
     * Package-private so that the header parser and stream wrapper can be swapped. The public
     * constructor passes the shared defaults.
     */
    BitmapGifDecoder(ml2<ImageSource, Bitmap> bitmapDecoder, ml2<InputStream, ft0> gifDecoder, ok bitmapPool, ImageTypeParser typeParser, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.typeParser = typeParser;
        this.streamFactory = streamFactory;
    }

    private DecodeResult decodeWithBytes(ImageSource source, int width, int height, byte[] bytes) throws IOException {
        // Only a source with a stream needs header sniffing; otherwise the bitmap decoder is given
        // the source unchanged.
        DecodeResult imageResult = source.getStream() != null ? decodeStream(source, width, height, bytes) : decodeBitmap(source, width, height);
        return imageResult;
    }

    private DecodeResult decodeBitmap(ImageSource source, int width, int height) throws IOException {
        // A null resource from the bitmap decoder becomes a null result, not an empty one.
        jl2<Bitmap> bitmapResource = bitmapDecoder.a(source, width, height);
        return bitmapResource != null ? new DecodeResult(bitmapResource, null) : null;
    }

    private DecodeResult decodeGif(InputStream inputStream, int width, int height) throws IOException {
        jl2<ft0> resource = gifDecoder.a(inputStream, width, height);
        DecodeResult result = null;
        if (resource != null) {
            ft0 gifDrawable = resource.get();
            // When f() of the decoded drawable exceeds 1, the GIF resource is kept as it is.
            // Otherwise e() is wrapped in an rk together with the bitmap pool and returned as a
            // bitmap result instead.
            if(gifDrawable.f() > 1) {
                result = new DecodeResult(null, resource);
            }else{
                rk bitmapResource = new rk(gifDrawable.e(), bitmapPool);
                result = new DecodeResult(bitmapResource, null);
            }
        }
        return result;
    }

    private DecodeResult decodeStream(ImageSource source, int width, int height, byte[] bytes) throws IOException {
        // The pooled bytes become the wrapper's buffer, so they must stay borrowed until decoding
        // has finished.
        InputStream wrappedStream = streamFactory.wrap(source.getStream(), bytes);
        // Marking before the header read lets reset rewind the stream. The rewind is only
        // guaranteed if the parser reads at most 2048 bytes.
        wrappedStream.mark(2048);
        ImageHeaderParser.ImageType imageType = typeParser.getImageType(wrappedStream);
        wrappedStream.reset();
        DecodeResult result = null;
        if (imageType == ImageHeaderParser.ImageType.GIF) {
            result = decodeGif(wrappedStream, width, height);
        }
        // Non-GIF data, and GIF data the GIF decoder returned null for, fall back to the bitmap
        // decoder. A new source is built on the wrapped, rewound stream, because bytes already
        // read from the original stream sit in the wrapper's buffer.
        return result == null ? decodeBitmap(new ImageSource(wrappedStream, source.getFileId()), width, height) : result;
    }

    @Override
    public jl2<DecodeResult> a(ImageSource imageSource, int width, int height) throws IOException {
        // Giving the buffer back in finally returns it to the pool even when a decoder throws. A
        // null result maps to a null resource.
        hm pool = hm.a();
        byte[] bytes = pool.b();
		DecodeResult imageResult;
        try {
           imageResult = decodeWithBytes(imageSource, width, height, bytes);
        } finally {
            pool.c(bytes);
        }

        return imageResult != null ? new DecodeResultResource(imageResult) : null;
    }

    @Override
    public String getId() {
        // The GIF decoder's id comes first, followed by the bitmap decoder's.
        if (cachedId == null) {
            cachedId = gifDecoder.getId() + bitmapDecoder.getId();
        }

        return cachedId;
    }

    /**
     * Reads the header from the stream it is given and consumes those bytes, so callers mark and
     * reset around it.
     */
    static class ImageTypeParser {
        public ImageHeaderParser.ImageType getImageType(InputStream in) throws IOException {
            ImageHeaderParser parser = new ImageHeaderParser(in);
            return parser.d();
        }
    }

    /**
     * Wraps a stream in a ReusableBufferedStream backed by the caller's buffer.
     */
    static class BufferedStreamFactory {
        public InputStream wrap(InputStream stream, byte[] buffer) {
               return new ReusableBufferedStream(stream, buffer);
        }
    }
}
