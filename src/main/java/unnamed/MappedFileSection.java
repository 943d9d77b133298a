/*
 * Exposes a fixed region of a file channel as a digest source. Each update maps a read-only window
 * of the file and feeds it to every digest given.
 */
package unnamed;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

final class MappedFileSection implements DigestSource {
    private final FileChannel channel;
    private final long offset;
    private final long size;
    
    public MappedFileSection(final FileChannel channel, final long offset, final long size) {
        super();
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }
    
    @Override
    public final long getSize() {
        return this.size;
    }
    
    @Override
    public final void updateDigests(final MessageDigest[] array, final long n, final int n2) throws IOException {
        // The window starts n bytes into the section and spans n2 bytes. For example, offset 4096,
        // n 100 and n2 50 map file bytes 4196 through 4245.
        final MappedByteBuffer map = this.channel.map(FileChannel.MapMode.READ_ONLY, this.offset + n, n2);
        map.load();
        for (int i = 0; i < array.length; ++i) {
            final MessageDigest messageDigest = array[i];
            // Each digest reads the buffer up to its limit, so the position is reset first;
            // without the reset, later digests would get no bytes.
            map.position(0);
            messageDigest.update(map);
        }
    }
}
