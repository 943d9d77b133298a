/*
 * Holds one MediaMetadataRetriever for the opened path. open releases any earlier one first,
 * getFrame clamps the time into the clip range and picks the closest frame or the closest sync
 * frame, and release frees it. Every method that touches the retriever is synchronized, so a
 * release cannot run in the middle of a decode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

/**
 * Frames through the platform's MediaMetadataRetriever, kept inside the clip's range (times
 * outside [start, end] are clamped to it).
 */
public class ClipFrameSource implements ThumbnailSource {
    private MediaMetadataRetriever retriever;
    private int width;
    private int height;
    private long rangeStart;
    private long rangeEnd = Long.MAX_VALUE;
    private ExtractConfig config = new ExtractConfig();

    public void setClipRange(long startUs, long endUs) {
        this.rangeStart = Math.max(0L, startUs);
        // An end not after the start means no upper bound: (5 s, 0) gives [5 s, Long.MAX_VALUE]. A
        // negative start becomes 0.
        this.rangeEnd = endUs > startUs ? endUs : Long.MAX_VALUE;
    }

    public void setConfig(ExtractConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public synchronized boolean open(String path, int width, int height) {
        release();
        this.width = width;
        this.height = height;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            return true;
        } catch (Exception e) {
            FileLogger.error("ClipFrameSource", "cannot open " + path, e);
            release();
            return false;
        }
    }

    @Override
    public synchronized Bitmap getFrame(long timestampUs, boolean exact) {
        if (retriever == null) {
            return null;
        }
        long time = Math.max(rangeStart, Math.min(rangeEnd, timestampUs));
        // Closest frame when exact, or when keyFrameOnly is off; the nearest sync frame only when
        // neither holds.
        int option = exact || !config.keyFrameOnly ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        try {
            // Scaled decoding needs API 27 and a positive size; otherwise the frame comes at full
            // size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && width > 0 && height > 0) {
                return retriever.getScaledFrameAtTime(time, option, width, height);
            }
            return retriever.getFrameAtTime(time, option);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public synchronized void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }
}
