/*
 * Reads timing from Opus data. buildInitializationData turns an identification header into three
 * initialization buffers, and the other methods decode a TOC byte through getPacketDuration. The
 * two packet methods convert microseconds to 48 kHz samples, while getSampleCount returns
 * microseconds unconverted.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class OpusUtil {
   public static List buildInitializationData(byte[] header) {
      // Pre-skip is stored little-endian at bytes 10..11
      int preSkip = (header[11] & 255) << 8 | header[10] & 255;
      long codecDelayNs = samplesToNanoseconds((long)preSkip);
      // 3840 samples at 48 kHz give 80,000,000 ns, an 80 ms seek pre-roll; a pre-skip of 312
      // likewise gives 6,500,000 ns.
      long seekPreRollNs = samplesToNanoseconds(3840L);
      List initializationData = new ArrayList(3);
      initializationData.add(header);
      initializationData.add(allocate(codecDelayNs));
      initializationData.add(allocate(seekPreRollNs));
      return initializationData;
   }

   /**
    * Returns microseconds as frame count times frame duration from config (toc >> 3): 16 and up
    * use 2.5, 5, 10 or 20 ms, 12 to 15 use 10 or 20 ms, and below 12 use 10, 20, 40 or 60 ms.
    * Example: TOC 0x08 has code 0 and config 1, giving 1 × 20000 = 20000.
    */
   private static long getPacketDuration(byte tocByte, byte secondByte) {
      int toc = tocByte & 255;
      int frameCount;
      // The low two bits of the TOC byte select the frame count code
      switch(toc & 3) {
      case 0:
         frameCount = 1;
         break;
      case 1:
         frameCount = 2;
         break;
      case 2:
         frameCount = 2;
         break;
      default:
         // Code 3 reads the frame count from the low six bits of the second byte.
         frameCount = secondByte & 63;
      }

      int config = toc >> 3;
      int frameSizeIndex = config & 3;
      if (config >= 16) {
         return (long)frameCount * (2500 << frameSizeIndex);
      } else if (config >= 12) {
         return (long)frameCount * (10000 << (frameSizeIndex & 1));
      } else if (frameSizeIndex == 3) {
         return (long)frameCount * 60000;
      } else {
         return (long)frameCount * (10000 << frameSizeIndex);
      }
   }

   public static int getPacketSampleCount(ByteBuffer buffer) {
      long durationUs = getPacketDuration(buffer.get(0), buffer.limit() > 1 ? buffer.get(1) : (byte) 0);
      // For example, 20000 us becomes 20000 × 48000 / 1000000 = 960 samples.
      return (int)(durationUs * 48000L / 1000000L);
   }

   public static int getOggPacketSampleCount(ByteBuffer buffer) {
      int offset;
      // When the header type flags bit 2 is set, skip the leading pages to reach the packet
      if ((buffer.get(5) & 2) == 0) {
         offset = 0;
      } else {
         int numberPageSegments = buffer.get(26) & 255;
         int nextPageSize = 28;
         int pageSize = 28;
         for (int index = 0; index < numberPageSegments; index++) {
            pageSize += buffer.get(index + 27) & 255;
         }
         int numberNextSegments = buffer.get(pageSize + 26) & 255;
         for (int index = 0; index < numberNextSegments; index++) {
            nextPageSize += buffer.get(pageSize + 27 + index) & 255;
         }
         offset = pageSize + nextPageSize;
      }

      // Skips the 27-byte page header plus one segment-table byte per segment; a page with 1
      // segment puts the packet at offset + 28.
      int packetStart = (buffer.get(offset + 26) & 255) + 27 + offset;
      long durationUs = getPacketDuration(buffer.get(packetStart), buffer.limit() - packetStart > 1 ? buffer.get(packetStart + 1) : (byte) 0);
      return (int)(durationUs * 48000L / 1000000L);
   }

   public static long getSampleCount(byte[] data) {
      return getPacketDuration(data[0], data.length > 1 ? data[1] : (byte) 0);
   }

   private static long samplesToNanoseconds(long samples) {
      return samples * 1000000000L / 48000L;
   }

   /**
    * Packs value into 8 bytes in the platform's native byte order.
    */
   private static byte[] allocate(long value) {
      return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
   }
}
