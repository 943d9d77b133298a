/*
 * Receiver for media sample data. It reads or skips bytes from a ByteReader, takes sample bytes
 * from a ParsableByteArray, queues sample timing and crypto info, and accepts format changes.
 */
package unnamed;

public interface MediaFrameSink {
   int skipFrames(ByteReader byteReader, int length, boolean hasOutputPadding);

   int readFrame(ByteReader byteReader, int length, boolean hasOutputPadding, int readFlags);

   void onSampleRead(ParsableByteArray data, int size, int flags);

   void queueSample(long timestamp, int flags, int size, int offset, CryptoInfo cryptoInfo);

   void releaseSample(ParsableByteArray data, int size);

   void onFormatChanged(Criteria criteria);
}
