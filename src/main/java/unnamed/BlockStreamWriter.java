/*
 * Turns block-aligned WAV sample bytes into timestamped samples on a TrackOutput. The constructor
 * checks the block size and builds one Format. init then publishes a WavSeekMap and that Format,
 * reset fixes the start time and empties the buffer, and sampleData is called repeatedly. Bytes go
 * to the track at once but are marked as samples only in whole blocks, so the buffered byte count
 * and the block count carry over between calls.
 */
package unnamed;

final class BlockStreamWriter implements OutputWriter {

    private final WavHeader settings;

    /**
     * Largest number of bytes held before samples are emitted; it is also the Format's maximum
     * input size.
     */
    private final int bufferLimit;

    private final TrackOutput sink;

    private final ExtractorOutput eventSink;

    private final Format metadata;

    /**
     * Start time in microseconds, set by reset; every sample time is this value plus an offset.
     */
    private long baseTimestamp;

    /**
     * Bytes already written to the track that no sample covers yet, from 0 up to bufferLimit.
     */
    private int bufferedBytes;

    /**
     * Blocks emitted since reset; the next sample time is derived from this count.
     */
    private long blockCount;

    /**
     * Creates an instance.
     *
     * @param eventSink The {@link ExtractorOutput} that receives the seek map.
     * @param sink      The {@link TrackOutput} where the format and the samples are written.
     */
    public BlockStreamWriter(
            ExtractorOutput eventSink,
            TrackOutput sink,
            WavHeader settings,
            String mimeType,
            int approxBitrate)
            throws ParserException {
        this.eventSink = eventSink;
        this.sink = sink;
        this.settings = settings;

        // Example: 2 channels of 16 bits give 32 bits, so blockSize must be 4 bytes; any other
        // value throws ParserException.
        int bitsPerSample = settings.numChannels * settings.bitsPerSample;
        if (settings.blockSize != bitsPerSample / 8) {
            throw ParserException.create(
                    "Expected block size: "
                            + bitsPerSample / 8
                            + "; got: "
                            + settings.blockSize,
                    /* cause= */ null);
        }

        // Example: 44100 frames per second with 4-byte blocks give 176400 bytes, or 1411200 bits,
        // per second. Both bitrates in the Format use the bit figure.
        int bytesPerSecond = settings.frameRateHz * settings.blockSize;
        int bitsPerSecond = 8 * bytesPerSecond;
        // Roughly a tenth of a second of audio, but never less than one block. For example, 176400
        // / 10 gives 17640 bytes, while a very low rate whose tenth is smaller than a block falls
        // back to blockSize.
        bufferLimit = Math.max(settings.blockSize, bytesPerSecond / 10);

        metadata =
                new FormatBuilder()
                        .setSampleMimeType(mimeType)
                        .setAverageBitrate(bitsPerSecond)
                        .setPeakBitrate(bitsPerSecond)
                        .setMaxInputSize(bufferLimit)
                        .setChannelCount(settings.numChannels)
                        .setSampleRate(settings.frameRateHz)
                        .setPcmEncoding(approxBitrate)
                        .build();
    }

    /**
     * Clears both counters, so the next emitted sample is stamped exactly timeUs.
     */
    @Override
    public void reset(long timeUs) {
        baseTimestamp = timeUs;
        bufferedBytes = 0;
        blockCount = 0;
    }

    /**
     * Must run before sampleData, so the track has its format before any sample metadata arrives.
     */
    @Override
    public void init(int numSamples, long targetPositionUs) {
        eventSink.seekMap(new WavSeekMap(settings, 1, numSamples, targetPositionUs));
        sink.format(metadata);
    }

    @Override
    public boolean sampleData(SeekableStreamInput input, long numBytes) {
        // End of input (-1) sets numBytes to 0, which ends the loop and makes the method report
        // completion.
        while (numBytes > 0 && bufferedBytes < bufferLimit) {
            int bytesToRead = (int) Math.min(bufferLimit - bufferedBytes, numBytes);
            int bytesRead = TrackOutputs.sampleData(sink, input, bytesToRead, /* allowEndOfInput= */ true);
            if (bytesRead == -1) {
                numBytes = 0;
            } else {
                bufferedBytes += bytesRead;
                numBytes -= bytesRead;
            }
        }

        int bytesPerBlock = settings.blockSize;
        // Only whole blocks are emitted, and a trailing partial block stays buffered for the next
        // call. For example, 10 buffered bytes with 4-byte blocks emit 8 bytes as 2 blocks and
        // leave 2.
        int blockReadCount = bufferedBytes / bytesPerBlock;
        if (blockReadCount > 0) {
            // Time comes from the number of blocks emitted, not from bytes. After 4410 blocks at
            // 44100 Hz, the next sample starts 100000 µs after baseTimestamp.
            long timeUs =
                    baseTimestamp + MathUtil.scaleLargeTimestamp(blockCount, 1000000L, settings.frameRateHz);
            int size = blockReadCount * bytesPerBlock;
            bufferedBytes -= size;
            // The leftover bufferedBytes is the offset argument: it tells the track that many
            // bytes written after this sample belong to later samples.
            sink.sampleMetadata(
                    timeUs,
                    1,
                    size,
                    bufferedBytes,
                    /* cryptoData= */ null);
            blockCount += blockReadCount;
        }

        // False means the buffer reached bufferLimit while some of the requested bytes were still
        // unread.
        return numBytes <= 0;
    }


}
