/*
 * Changes the speed, pitch and optionally the sample rate of audio by passing its samples through
 * a SpeedPitchEngine. configure checks the format, picks the output format and marks a rebuild.
 * flush then makes those formats active and either builds a new engine or clears the current one.
 * queueInput pushes samples in, getOutput drains what is ready, queueEndOfStream tells the engine
 * to finish, and isEnded reports when nothing is left. Input and output byte counters, zeroed on
 * each flush, let getAdjustedDuration map a position onto the changed timeline.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class SpeedChangingAudioProcessor implements AudioProcessor {
   private AudioFormat2 inputFormat;
   /**
    * These hold the formats the current engine was built with. inputFormat and outputFormat hold
    * the latest configure result until flush copies them here.
    */
   private AudioFormat2 activeInputFormat;
   private AudioFormat2 outputFormat;
   private AudioFormat2 activeOutputFormat;
   /**
    * Set by configure and by any changed speed or pitch; it tells flush to build a new engine
    * instead of clearing the old one.
    */
   private boolean pendingConfigure;
   private float speed;
   private float pitch;
   private SpeedPitchEngine sonic;
   private ByteBuffer outputBuffer;
   private ShortBuffer shortOutputBuffer;
   /**
    * Output handed out by the next getOutput call; EMPTY_BUFFER when nothing is waiting.
    */
   private ByteBuffer pendingOutput;
   private long inputBytes;
   private long outputBytes;
   private boolean inputEnded;
   /**
    * -1 keeps the input sample rate; any other value becomes the output rate.
    */
   private int requestedSampleRate;

   public SpeedChangingAudioProcessor() {
      this.speed = 1.0F;
      this.pitch = 1.0F;
      this.inputFormat = AudioFormat2.NOT_SET;
      this.outputFormat = AudioFormat2.NOT_SET;
      this.activeInputFormat = AudioFormat2.NOT_SET;
      this.activeOutputFormat = AudioFormat2.NOT_SET;
      this.outputBuffer = EMPTY_BUFFER;
      this.shortOutputBuffer = this.outputBuffer.asShortBuffer();
      this.pendingOutput = EMPTY_BUFFER;
      this.requestedSampleRate = -1;
   }

   /**
    * The new value is only stored; the engine sees it after the next flush.
    */
   public void setSpeed(float speed) {
      if (this.speed != speed) {
         this.speed = speed;
         this.pendingConfigure = true;
      }
   }

   public void setPitch(float pitch) {
      if (this.pitch != pitch) {
         this.pitch = pitch;
         this.pendingConfigure = true;
      }

   }

   @Override
   public AudioFormat2 configure(AudioFormat2 inputAudioFormat) throws UnhandledFormatException {
      // Only encoding 2 is accepted. The output keeps the input channel count and encoding 2, and
      // uses requestedSampleRate or else the input rate.
      if (inputAudioFormat.encoding != 2) {
         throw new UnhandledFormatException("Unhandled input format:", inputAudioFormat);
      } else {
         int outputSampleRateHz = this.requestedSampleRate == -1 ? inputAudioFormat.sampleRate : this.requestedSampleRate;
         this.inputFormat = inputAudioFormat;
         this.outputFormat = new AudioFormat2(outputSampleRateHz, inputAudioFormat.channelCount, 2);
         this.pendingConfigure = true;
         return this.outputFormat;
      }
   }

   // Active when speed or pitch differ from 1 or the sample rate has to change.
   @Override
   public boolean isActive() {
      // Returns false while the output sample rate is -1. Speed or pitch must differ from 1 by at
      // least 0.0001 to count, so 1.00005 leaves the processor inactive.
      return this.outputFormat.sampleRate != -1 && (Math.abs(this.speed - 1.0F) >= 0.0001F || Math.abs(this.pitch - 1.0F) >= 0.0001F || this.outputFormat.sampleRate != this.inputFormat.sampleRate);
   }

   @Override
   public void queueInput(ByteBuffer inputBuffer) {
      // The engine must already exist from a flush made while active, since there is no null check
      // here. All remaining bytes are consumed and counted: 4096 remaining bytes add 4096 to
      // inputBytes and move the position forward by 4096.
      if (inputBuffer.hasRemaining()) {
         SpeedPitchEngine sonic = this.sonic;
         ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
         int inputSize = inputBuffer.remaining();
         this.inputBytes += (long)inputSize;
         sonic.putInput(shortBuffer);
         inputBuffer.position(inputBuffer.position() + inputSize);
      }
   }

   @Override
   public void queueEndOfStream() {
      if (this.sonic != null) {
         this.sonic.finish();
      }

      this.inputEnded = true;
   }

   @Override
   public ByteBuffer getOutput() {
      if (this.sonic != null) {
         int outputSize = this.sonic.availableSamples();
         if (outputSize > 0) {
            // The direct buffer is grown only when too small and is otherwise cleared and reused.
            // The short view is recreated or cleared with it, so both share the same memory.
            if (this.outputBuffer.capacity() < outputSize) {
               this.outputBuffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
               this.shortOutputBuffer = this.outputBuffer.asShortBuffer();
            } else {
               this.outputBuffer.clear();
               this.shortOutputBuffer.clear();
            }

            sonic.getOutput(shortOutputBuffer);
            outputBytes += (long)outputSize;
            outputBuffer.limit(outputSize);
            pendingOutput = outputBuffer;
         }
      }

      // Resetting pendingOutput after handing it out means each chunk is returned once. A second
      // call with nothing new returns an empty buffer.
      ByteBuffer outputBuffer = this.pendingOutput;
      this.pendingOutput = EMPTY_BUFFER;
      return outputBuffer;
   }

   @Override
   public boolean isEnded() {
      // Ended only after queueEndOfStream, and once the engine, if any, has no samples left.
      return this.inputEnded && (this.sonic == null || this.sonic.availableSamples() == 0);
   }

   // Scales by the measured input/output byte counts once enough output exists, otherwise estimates from the speed.
   public long getAdjustedDuration(long positionUs) {
      // The engine's unprocessed input is subtracted, so only processed input is compared with
      // output. When the rates differ, each count is weighted by the other format's sample rate.
      // Below 1024 output bytes only the speed is used: speed 1.5 at 1,000,000 µs gives 1,500,000.
      if (this.outputBytes >= 1024L) {
         long inputSize = this.inputBytes - (long)this.sonic.getRemainingInputSamples();
         return this.activeOutputFormat.sampleRate == this.activeInputFormat.sampleRate ? MathUtil.scaleLargeTimestamp(positionUs, inputSize, this.outputBytes) : MathUtil.scaleLargeTimestamp(positionUs, inputSize * (long)this.activeOutputFormat.sampleRate, this.outputBytes * (long)this.activeInputFormat.sampleRate);
      } else {
         return (long)((double)this.speed * positionUs);
      }
   }

   @Override
   public void flush() {
      // When inactive, the engine is left as it is and only the counters and end flag reset.
      if (this.isActive()) {
         this.activeInputFormat = this.inputFormat;
         this.activeOutputFormat = this.outputFormat;
         if (this.pendingConfigure) {
            this.sonic = new SpeedPitchEngine(this.activeInputFormat.sampleRate, this.activeInputFormat.channelCount, this.speed, this.pitch, this.activeOutputFormat.sampleRate);
         } else if (this.sonic != null) {
            this.sonic.clear();
         }
      }

      this.pendingOutput = EMPTY_BUFFER;
      this.inputBytes = 0L;
      this.outputBytes = 0L;
      this.inputEnded = false;
   }

   @Override
   public void reset() {
      this.speed = 1.0F;
      this.pitch = 1.0F;
      this.inputFormat = AudioFormat2.NOT_SET;
      this.outputFormat = AudioFormat2.NOT_SET;
      this.activeInputFormat = AudioFormat2.NOT_SET;
      this.activeOutputFormat = AudioFormat2.NOT_SET;
      this.outputBuffer = EMPTY_BUFFER;
      this.shortOutputBuffer = this.outputBuffer.asShortBuffer();
      this.pendingOutput = EMPTY_BUFFER;
      this.requestedSampleRate = -1;
      this.pendingConfigure = false;
      this.sonic = null;
      this.inputBytes = 0L;
      this.outputBytes = 0L;
      this.inputEnded = false;
   }
}
