/*
 * Scans the device's regular codec list for the first encoder that accepts H.264 and packs what it
 * reports into CodecSupport's int form. The packed value says whether Main and High profile appear
 * among the encoder's profile levels, whether its highest level is below 3.1, and its largest
 * width and height. Only the first matching encoder is read; the method returns 0 when no encoder
 * takes H.264, or when probing throws, which is logged.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/** Finds out what the device's H.264 encoder can do, for CodecSupport. */
public class CodecProbe {
    /**
     * 0 means no H.264 encoder was found; any encoder that is found gets the supported bit set.
     */
    public int probe() {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    boolean main = false;
                    boolean high = false;
                    int maxLevel = 0;
                    // A single Main or High entry sets its flag; maxLevel keeps the largest level
                    // value seen, and the AVC level constants grow with the level.
                    for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) {
                        main |= level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                        high |= level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                        maxLevel = Math.max(maxLevel, level.level);
                    }
                    // 1920x1088 is the fallback when the codec gives no video capabilities; packed
                    // it is (120, 68) in sixteenths.
                    int width = 1920;
                    int height = 1088;
                    MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
                    if (video != null) {
                        width = video.getSupportedWidths().getUpper();
                        height = video.getSupportedHeights().getUpper();
                    }
                    // Returning here ends the scan at the first AVC encoder; one whose highest
                    // level is 3.0 gets the low-level bit.
                    return CodecSupport.pack(true, main, high, maxLevel < MediaCodecInfo.CodecProfileLevel.AVCLevel31, width, height);
                }
            }
        } catch (RuntimeException e) {
            FileLogger.error("CodecProbe", "probe failed", e);
        }
        return 0;
    }
}
