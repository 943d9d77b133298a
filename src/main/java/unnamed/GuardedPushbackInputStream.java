/*
 * A pushback stream with a one-byte pushback buffer over the given input, whose close also
 * releases a resource held by the owning StreamOwner.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

final class GuardedPushbackInputStream extends PushbackInputStream {
    /**
     * Its resource is released on every close call.
     */
    final StreamOwner outer;

    GuardedPushbackInputStream(StreamOwner outer, InputStream in, int size) {
        super(in, 1);
        this.outer = outer;
    }

    @Override
    public final synchronized void close() throws IOException {
        // Releases the owner's resource before closing the stream itself.
        IoUtils.release(outer.resource);
        super.close();
    }
}
