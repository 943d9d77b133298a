/*
 * Reads core stream properties from the start of a DTS frame and builds an audio format from them.
 * The bytes are first brought into big-endian 16-bit order, and 14-bit packed frames are repacked
 * into a contiguous bit stream. After a 60-bit prefix, fixed-width fields give indexes into the
 * channel, sample-rate and bitrate tables.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzad;

import java.util.Arrays;

/**
 * Parses DTS headers.
 */
public final class DtsHeaderParser {

  public static final int NO_CHANNEL_INFO = 0;

  private static final int[] channelCounts = new int[] {
      1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8
  };

  private static final int[] sampleRates = new int[] {
      -1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1
  };

  private static final int[] bitrates = new int[] {
    64, 112, 128, 192, 224, 256, 384, 448, 512, 640, 768, 896, 1024, 1152, 1280, 1536,
    1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944, 3072, 3840, 4096, 6144, 7680
  };

  /**
   * Builds an audio format from the stream properties read from a DTS frame header.
   */
  public static pk4 parseDtsFormat(
      byte[] data, String trackId, String language, zzad drmInitData) {
    k68 frameBits;
    if (data[0] == 0x7F) {
      frameBits = new k68(data, data.length);
    } else {
      // Works on a copy, so the caller's array is not changed by the swap or the repacking.
      data = Arrays.copyOf(data, data.length);
      if (data[0] == (byte) 0xFF || data[0] == (byte) 0xFE) {
        // Swaps each byte pair to turn little-endian 16-bit words into big-endian; an odd trailing
        // byte is left as it is.
        for (int i = 0; i < data.length - 1; i += 2) {
          byte temp = data[i];
          data[i] = data[i + 1];
          data[i + 1] = temp;
        }
      }
      frameBits = new k68(data, data.length);
      if (data[0] == 0x1F) {
        // Repack 14-bit words into a contiguous bit stream
        k68 newBits = new k68(data, data.length);
        // Each 16-bit word holds 14 payload bits after 2 skipped bits; the loop stops once fewer
        // than 16 bits remain.
        while (newBits.a() >= 16) {
          newBits.l(2);
          frameBits.f(newBits.d(14), 14);
        }
      }
      frameBits.i(data, data.length);
    }
    frameBits.l(60);
    int channelArrangement = channelCounts[frameBits.d(6)];
    // Entries of -1 mark sample-rate codes with no rate, and they pass through to the format as
    // -1.
    int sampleRate = sampleRates[frameBits.d(4)];
    int dtsBitRate = frameBits.d(5);
    // Codes past the 29-entry table give -1; otherwise the table value is multiplied by 1000 and
    // halved, so code 8 gives 512 * 1000 / 2 = 256000.
    int bitRate = dtsBitRate >= bitrates.length ? -1
        : (bitrates[dtsBitRate] * 1000) / 2;
    frameBits.l(10);
    // A nonzero value in the 2-bit field after ten skipped bits adds one channel, so arrangement
    // code 9 (5 channels) becomes 6.
    int channelCount = channelArrangement + (frameBits.d(2) > 0 ? 1 : 0);
    fi4 formatBuilder = new fi4();
    formatBuilder.h(trackId);
    formatBuilder.s("audio/vnd.dts");
    formatBuilder.d0(bitRate);
    formatBuilder.e0(channelCount);
    formatBuilder.t(sampleRate);
    formatBuilder.b(drmInitData);
    formatBuilder.k(language);
    return formatBuilder.y();
  }

}
