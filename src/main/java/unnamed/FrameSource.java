/*
 * Declares a named decoder that fills a buffer for a request at a given time and reports through a
 * listener.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface FrameSource {
    void decodeFrame(FrameRequest request, ByteBuffer buffer, long timeMs, FrameInfo outInfo);

    String getName();

    void setListener(FrameListener listener);
}
