/*
 * Writes each payload it receives to a track it creates, as one sample. onResult must run first:
 * it stores the timestamp source, creates the track and publishes the format. onStart then updates
 * the format's duration whenever the source reports a different one, and queues the data.
 */
package unnamed;

public final class AdtsSampleWriter implements EventCallbacks {
   private Criteria format;
   private DataSourceHandle timestampSource;
   private MediaFrameSink trackOutput;

   @Override
   public final void onResult(DataSourceHandle timestampAdjuster, ExtractorOutput extractorOutput, TrackIdGenerator trackIdGenerator) {
      this.timestampSource = timestampAdjuster;
      trackIdGenerator.generateNewId();
      this.trackOutput = extractorOutput.track(trackIdGenerator.getTrackId(), 5);
      this.trackOutput.onFormatChanged(this.format);
   }

   @Override
   public final void onStart(ParsableByteArray data) {
      Assertions.checkNotNull(this.timestampSource);
      int value = MathUtil.intValue;
      long timestamp = this.timestampSource.getTimestampUs();
      long duration = this.timestampSource.getDurationUs();
      // Nothing is written while either the timestamp or the duration equals the unset sentinel.
      if (timestamp != -9223372036854775807L && duration != -9223372036854775807L) {
         if (duration != this.format.durationUs) {
            FormatBuilder builder = this.format.toBuilder();
            builder.setDurationUs(duration);
            this.format = builder.build();
            this.trackOutput.onFormatChanged(this.format);
         }

         // The whole remainder of data becomes one sample, queued at the source's timestamp with
         // flag 1.
         int sampleSize = data.bytesLeft();
         this.trackOutput.releaseSample(data, sampleSize);
         this.trackOutput.queueSample(timestamp, 1, sampleSize, 0, null);
      }
   }

   public AdtsSampleWriter(String mimeType) {
      FormatBuilder formatBuilder = new FormatBuilder();
      formatBuilder.setMimeType(mimeType);
      this.format = formatBuilder.build();
   }
}
