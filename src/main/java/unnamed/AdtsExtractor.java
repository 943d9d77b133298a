/*
 * Recognises and reads a raw ADTS audio stream. sniff peeks past any ID3 tags, then scans up to
 * 8192 bytes for a run of consecutive frame headers. init creates the AdtsReader's tracks, and
 * read feeds chunks of up to 2048 bytes to that reader, which does the parsing. seek only clears
 * readerStarted and the reader's packet state, so the next read restarts the reader at the stored
 * time.
 */
package unnamed;

public final class AdtsExtractor implements Extractor {
   public static final ExtractorsFactory FACTORY = ExtractorFactories.ADTS;
   private final AdtsReader adtsReader;
   private final ParsableByteArray readBuffer;
   private long firstFramePosition;
   private final ParsableByteArray scratch;
   /**
    * Shares scratch's array, so bytes peeked into scratch can be read bitwise here.
    */
   private final ParsableBitArray bitScratch;
   private boolean readerStarted;
   private boolean mapSent;
   private ExtractorOutput extractorOutput;
   private long seekTimeUs;

   public AdtsExtractor(int flags) {
      this.adtsReader = new AdtsReader(true, null);
      this.readBuffer = new ParsableByteArray(2048);
      this.firstFramePosition = -1L;
      this.scratch = new ParsableByteArray(10);
      byte[] scratchData = this.scratch.getData();
      this.bitScratch = new ParsableBitArray(scratchData, scratchData.length);
   }

   @Override
   public final boolean sniff(SeekableStreamInput input) {
      int startPosition = 0;

      // Skip any leading ID3 tags ("ID3" == 4801587).
      while(true) {
         DefaultSeekableStreamInput peekInput = (DefaultSeekableStreamInput)input;
         peekInput.peekFully(this.scratch.getData(), 0, 10, false);
         this.scratch.setPosition(0);
         if (this.scratch.readUnsignedInt24() != 4801587) break;
         this.scratch.skipBytes(3);
         // The size excludes the 10-byte header, so a tag of size 100 moves startPosition on by
         // 110.
         int length = this.scratch.readSynchSafeInt();
         startPosition += 10 + length;
         peekInput.advancePeekPosition(length, false);
      }

      input.resetPeekPosition();
      DefaultSeekableStreamInput peekInput = (DefaultSeekableStreamInput)input;
      peekInput.advancePeekPosition(startPosition, false);
      if (this.firstFramePosition == -1L) {
         this.firstFramePosition = (long)startPosition;
      }

      int headerPosition = startPosition;
      int validFrames = 0;
      int headerCount = 0;

      do {
         peekInput.peekFully(this.scratch.getData(), 0, 2, false);
         this.scratch.setPosition(0);
         if (AdtsReader.isAdtsSyncWord(this.scratch.readUnsignedShort())) {
            ++validFrames;
            // Accepts once four sync words follow one another and the frames before the fourth
            // total more than 188 bytes.
            if (validFrames >= 4 && headerCount > 188) {
               return true;
            }

            // Peeks header bytes 2 to 5. The 13-bit frame length starts at bit 14 of these and
            // includes the six bytes already peeked, hence the skip of length - 6. A length of 6
            // or less falls through to the resync.
            peekInput.peekFully(this.scratch.getData(), 0, 4, false);
            this.bitScratch.setPosition(14);
            int length = this.bitScratch.readBits(13);
            if (length > 6) {
               peekInput.advancePeekPosition(length - 6, false);
               headerCount += length;
               continue;
            }
         }

         // No valid frame here; restart the scan one byte further on.
         ++headerPosition;
         input.resetPeekPosition();
         peekInput.advancePeekPosition(headerPosition, false);
         validFrames = 0;
         headerCount = 0;
      } while(headerPosition - startPosition < 8192);

      return false;
   }

   @Override
   public final void init(ExtractorOutput output) {
      this.extractorOutput = output;
      this.adtsReader.createTracks(output, new TrackIdGenerator(Integer.MIN_VALUE, 0, 1));
      output.endTracks();
   }

   @Override
   public final void seek(long position, long timeUs) {
      this.readerStarted = false;
      this.adtsReader.packetFinished();
      this.seekTimeUs = timeUs;
   }

   @Override
   public final int read(SeekableStreamInput input, PositionHolder positionHolder) throws ParserException {
      // init must run before the first read.
      Assertions.checkNotNull(this.extractorOutput);
      int bytesRead = input.read(this.readBuffer.getData(), 0, 2048);
      if (!this.mapSent) {
         this.extractorOutput.seekMap(new UnseekableSeekMap(-9223372036854775807L, 0L));
         this.mapSent = true;
      }

      if (bytesRead == -1) {
         return -1;
      } else {
         this.readBuffer.setPosition(0);
         this.readBuffer.setLimit(bytesRead);
         // Cleared by seek, so the first read after a seek restarts the reader at seekTimeUs.
         if (!this.readerStarted) {
            this.adtsReader.seek(this.seekTimeUs, 4);
            this.readerStarted = true;
         }

         this.adtsReader.consume(this.readBuffer);
         return 0;
      }
   }
}
