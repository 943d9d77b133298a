/*
 * Supplies the parts used to turn an InputStream into a File. a() returns the stream fetcher, c()
 * the file encoder, d() a decoder that always throws, and e() the File-to-File decoder. The
 * fetcher and file decoder belong to each instance, while the throwing decoder is one shared
 * static.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

public class StreamFileModelProvider implements a20<InputStream, File> {
    private static final ThrowingStreamDecoder sThrowingDecoder = new ThrowingStreamDecoder();
    private final ml2<File, File> mFileDecoder = new ah0();
    private final mc0<InputStream> mStreamEncoder = new StreamFetcher();

    @Override
    public mc0<InputStream> a() {
        return mStreamEncoder;
    }

    @Override
    public nl2<File> c() {
        return Encoders.fileEncoder();
    }

    @Override
    public ml2<InputStream, File> d() {
        return sThrowingDecoder;
    }

    @Override
    public ml2<File, File> e() {
        return mFileDecoder;
    }

    private static class ThrowingStreamDecoder implements ml2<InputStream, File> {
        @Override
        public SizedValue<File> a(InputStream inputStream, int i, int i2) {
            // Throws Error rather than an Exception, so every call fails and no File is ever
            // produced from a stream.
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }

}
