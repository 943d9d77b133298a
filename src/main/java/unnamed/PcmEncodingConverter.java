/*
 * Configures itself from an input encoding code, then rewrites each input buffer into two-byte
 * output samples. configure chooses the path: code 2 needs no processing and yields NONE, the
 * listed codes yield encoding 2 at the same rate and channel count, and any other code is
 * rejected. process then switches on the configured input encoding to copy, pick or convert bytes
 * per sample. Each call consumes the whole input.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Converts input audio buffers to 16-bit PCM. */
public final class PcmEncodingConverter extends AudioBufferProcessor {

  @Override
  public final AudioFormat2 configure(AudioFormat2 inputAudioFormat)
      throws UnhandledFormatException {
    int encoding = inputAudioFormat.encoding;
    // Code 3 skips both checks and is always converted.
    if (encoding != 3) {
      // Already 16-bit PCM.
      if (encoding == 2) {
        return AudioFormat2.NONE;
      }
      if (encoding != 268435456 && encoding != 536870912 && encoding != 1342177280
          && encoding != 805306368 && encoding != 1610612736 && encoding != 4) {
        throw new UnhandledFormatException("Unhandled input format:", inputAudioFormat);
      }
    }
    return new AudioFormat2(
        inputAudioFormat.sampleRate, inputAudioFormat.channelCount, 2);
  }

  @Override
  public final void process(ByteBuffer buffer) {
    int position = buffer.position();
    int limit = buffer.limit();
    ByteBuffer outputBuffer;
    switch (inputFormat.encoding) {
      case 3:
        // Each input byte becomes two output bytes, so 100 input bytes need 200.
        outputBuffer = obtainOutputBuffer((limit - position) * 2);
        for (int i = position; i < limit; i++) {
          // 8-bit PCM is unsigned; shift it to signed 16-bit.
          outputBuffer.put((byte) 0);
          // A zero low byte comes first, then the recentred value as the high byte: 255 becomes
          // 127 × 256 = 32,512 and 0 becomes −32,768.
          outputBuffer.put((byte) ((buffer.get(i) & 0xFF) - 128));
        }
        break;
      case 4:
        // Four-byte floats become two-byte samples, halving the size; values are clamped to [−1,
        // 1] and scaled by 32,767, so 0.5 gives 16,383, written low byte first.
        outputBuffer = obtainOutputBuffer((limit - position) / 2);
        for (int i = position; i < limit; i += 4) {
          float floatVal = buffer.getFloat(i);
          short shortVal = (short) (Math.max(-1f, Math.min(floatVal, 1f)) * Short.MAX_VALUE);
          outputBuffer.put((byte) (shortVal & 0xFF));
          outputBuffer.put((byte) ((shortVal >> 8) & 0xFF));
        }
        break;
      case 268435456:
        outputBuffer = obtainOutputBuffer(limit - position);
        // Each two-byte sample is written with its bytes swapped.
        for (int i = position; i < limit; i += 2) {
          outputBuffer.put(buffer.get(i + 1));
          outputBuffer.put(buffer.get(i));
        }
        break;
      case 536870912:
        // Three bytes per sample, of which bytes 1 and 2 are kept in that order; 9 input bytes
        // give 6.
        outputBuffer = obtainOutputBuffer((limit - position) / 3 * 2);
        for (int i = position; i < limit; i += 3) {
          outputBuffer.put(buffer.get(i + 1));
          outputBuffer.put(buffer.get(i + 2));
        }
        break;
      case 805306368:
        outputBuffer = obtainOutputBuffer((limit - position) / 2);
        // Four bytes per sample; bytes 2 and 3 are kept in that order.
        for (int i = position; i < limit; i += 4) {
          outputBuffer.put(buffer.get(i + 2));
          outputBuffer.put(buffer.get(i + 3));
        }
        break;
      case 1342177280:
        outputBuffer = obtainOutputBuffer((limit - position) / 3 * 2);
        // Three bytes per sample; byte 1 then byte 0 are kept.
        for (int i = position; i < limit; i += 3) {
          outputBuffer.put(buffer.get(i + 1));
          outputBuffer.put(buffer.get(i));
        }
        break;
      case 1610612736:
        outputBuffer = obtainOutputBuffer((limit - position) / 2);
        // Four bytes per sample; byte 1 then byte 0 are kept.
        for (int i = position; i < limit; i += 4) {
          outputBuffer.put(buffer.get(i + 1));
          outputBuffer.put(buffer.get(i));
        }
        break;
      default:
        throw new IllegalStateException();
    }
    ((Buffer) buffer).position(buffer.limit());
    ((Buffer) outputBuffer).flip();
  }
}
