package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Whether a clip must be brought down to the device's size before it is edited: a video larger
 * than the screen's long side (or than the AVC encoder can take) is transcoded to a screen-fitted
 * size first.
 */
public class TranscodeHelper {
    public static final TranscodeHelper instance = new TranscodeHelper();

    private int maxEncoderSide = -1;

    private TranscodeHelper() {
    }

    public boolean needsResize(Context context, VideoItem clip) {
        if (clip == null || clip.getFileInfo() == null || clip.isImage()) {
            return false;
        }
        int width = clip.getFileInfo().getWidth();
        int height = clip.getFileInfo().getHeight();
        VideoSize screen = ScreenUtils.getScreenSize(context);
        int screenLong = Math.max(screen.getWidth(), screen.getHeight());
        int videoLong = Math.max(width, height);
        int limit = getMaxEncoderSide();
        return (screenLong > 0 && videoLong > Math.max(screenLong, 1920)) || (limit > 0 && videoLong > limit);
    }

    /** The longest side the AVC encoder takes (-1 when it cannot be told). */
    public synchronized int getMaxEncoderSide() {
        if (maxEncoderSide != -1) {
            return maxEncoderSide;
        }
        int best = 0;
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps != null) {
                            best = Math.max(best, Math.max(caps.getSupportedWidths().getUpper(), caps.getSupportedHeights().getUpper()));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        maxEncoderSide = best > 0 ? best : 0;
        return maxEncoderSide;
    }
}
