/*
 * Wraps an InputStream and XORs every byte read with a fixed key, while available, mark, reset,
 * skip and close go straight to the wrapped stream. XOR with the same key undoes itself: key 1
 * turns byte 2 into 3 and 3 back into 2.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream {
  private final int key;

  private final InputStream source;

  @Override
  public int available() throws IOException {
    return source.available();
  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  @Override
  public synchronized void mark(int readLimit) {
    source.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return source.markSupported();
  }

  @Override
  public int read() throws IOException {
    int value = source.read();
    // the end-of-stream marker is passed through unchanged
    return value == -1 ? -1 : key ^ value;
  }

  /**
   * At end of stream val is -1, so the loop does not run and -1 is returned unchanged.
   */
  @Override
  public int read(byte[] buffer) throws IOException {
    int val = source.read(buffer);
    for (int i = 0; i < val; i++)
      buffer[i] = (byte)(key ^ buffer[i]);
    return val;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // Only the j bytes actually read, from offset to offset + j, are XORed; if j is -1, k is
    // offset - 1 and the loop does not run.
    int j = source.read(buffer, offset, length);
    int k = offset + j;
    for (int i = offset; i < k; i++)
      buffer[i] = (byte)(key ^ buffer[i]);
    return j;
  }

  @Override
  public synchronized void reset() throws IOException {
    source.reset();
  }

  /**
   * Skipped bytes are not read through the XOR.
   */
  @Override
  public long skip(long count) throws IOException {
    return source.skip(count);
  }

  XorInputStream(InputStream source, int key) {
    this.source = source;
    this.key = key;
  }
}
