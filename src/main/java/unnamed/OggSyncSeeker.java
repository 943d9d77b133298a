/*
 * Handles one step of a seek search. From the input's current position it finds the next two valid
 * frame headers and reports whether the target sample lies between them, before them or after
 * them. findNextFrame scans forward one byte at a time with peeks, matching a two-byte sync value
 * and then validating the header through FrameReader. FrameReader writes the frame's first sample
 * number into the shared sampleNumberHolder.
 */
package unnamed;

final class OggSyncSeeker implements TimestampSearcher {
    private final StreamMetadata metadata;
    private final int frameStartMarker;
    private final SampleNumberHolder sampleNumberHolder;

    OggSyncSeeker(StreamMetadata metadata, int frameStartMarker, ConstructorMarker marker) {
        this.metadata = metadata;
        this.frameStartMarker = frameStartMarker;
        this.sampleNumberHolder = new SampleNumberHolder();
    }

    // Moves the peek position to the next valid frame header and returns its sample number.
    private final long findNextFrame(SeekableStreamInput seekableStreamInput) {
        // Scanning stops 6 bytes short of getLength(), so every candidate has room for its
        // marker bytes.
        while (seekableStreamInput.getPeekPosition() < seekableStreamInput.getLength() - 6) {
            StreamMetadata streamMetadata = this.metadata;
            int marker = this.frameStartMarker;
            SampleNumberHolder holder = this.sampleNumberHolder;
            long peekPosition = seekableStreamInput.getPeekPosition();
            byte[] frameStart = new byte[2];
            ((DefaultExtractorInput) seekableStreamInput).peekFullyOrEof(frameStart, 0, frameStart.length, false);
            // The two peeked bytes are masked to unsigned and joined big-endian before being
            // compared with frameStartMarker; for example, 0x12 then 0x34 give 0x1234.
            if (((frameStart[0] & 255) << 8 | (frameStart[1] & 255)) == marker) {
                // A candidate header is gathered in a 16-byte buffer: the two sync bytes already
                // peeked, plus up to 14 more after them, with the limit set from the peek helper's
                // result.
                ParsableByteArray parsableByteArray = new ParsableByteArray(16);
                System.arraycopy(frameStart, 0, parsableByteArray.getData(), 0, 2);
                parsableByteArray.setLimit(InputUtils.peekToLength(seekableStreamInput, parsableByteArray.getData(), 2, 14));
                // The peek is rewound to the candidate's start in both branches. On success the
                // loop breaks with the peek at the frame start. Otherwise the single-byte step
                // below resumes scanning at the next byte.
                seekableStreamInput.resetPeekPosition();
                ((DefaultExtractorInput) seekableStreamInput).advancePeekPosition((int) (peekPosition - seekableStreamInput.getPosition()), false);
                if (FrameReader.checkAndReadFrameHeader(parsableByteArray, streamMetadata, marker, holder)) {
                    break;
                }
            } else {
                seekableStreamInput.resetPeekPosition();
                ((DefaultExtractorInput) seekableStreamInput).advancePeekPosition((int) (peekPosition - seekableStreamInput.getPosition()), false);
            }
            ((DefaultExtractorInput) seekableStreamInput).advancePeekPosition(1, false);
        }
        // No valid header was found. Peek moves up to getLength(), and the stream's total sample
        // count is returned, which sorts after any target.
        if (seekableStreamInput.getPeekPosition() >= seekableStreamInput.getLength() - 6) {
            long position = seekableStreamInput.getLength() - seekableStreamInput.getPeekPosition();
            ((DefaultExtractorInput) seekableStreamInput).advancePeekPosition((int) position, false);
            return this.metadata.totalSamples;
        }
        return this.sampleNumberHolder.sampleNumber;
    }

    @Override
    public final SearchResult search(SeekableStreamInput seekableStreamInput, long targetSampleNumber) {
        long length = seekableStreamInput.getPosition();
        long sampleNumber = findNextFrame(seekableStreamInput);
        long peekPosition = seekableStreamInput.getPeekPosition();
        DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) seekableStreamInput;
        // Skipping at least max(6, minFrameSize) bytes stops the second scan from finding the same
        // frame again.
        defaultExtractorInput.advancePeekPosition(Math.max(6, this.metadata.minFrameSize), false);
        long nextSampleNumber = findNextFrame(seekableStreamInput);
        long peekPosition2 = seekableStreamInput.getPeekPosition();
        // Suppose the two frames start at samples 4096 and 8192. Target 5000 is found at the first
        // frame's offset. Target 9000 is underestimated, with 8192 and the second frame's offset.
        // Target 3000 is overestimated, with 4096 and the starting position.
        if (sampleNumber <= targetSampleNumber && nextSampleNumber > targetSampleNumber) {
            return SearchResult.found(peekPosition);
        }
        if (nextSampleNumber <= targetSampleNumber) {
            return SearchResult.underestimated(nextSampleNumber, peekPosition2);
        }
        return SearchResult.overestimated(sampleNumber, length);
    }

    @Override
    public final void onSeekFinished() {
    }
}
