// Stand-in for the native engine's frame grabber behind FfmpegThumbnailUtil (libisffmpeg), a
// Robolectric shadow registered in robolectric.properties: frames come from the platform's
// MediaMetadataRetriever, scaled into the bitmap asked for, and the clip range from the video
// stream as MediaExtractor reads it.
package com.jalralin.instashot.videoengine;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.IOException;

@Implements(value = FfmpegThumbnailUtil.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowFfmpegThumbnailUtil {
    private MediaMetadataRetriever retriever;
    private long[] range;

    /** 0 when path is open for frames, -1 when it cannot be read. */
    @Implementation
    protected int native_init(String path, int width, int height, boolean hardware) {
        native_release();
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(path);
            extractor.setDataSource(path);
            int track = PcmReader.findTrack(extractor, "video/");
            long start = 0L;
            long durationUs = -1L;
            if (track >= 0) {
                extractor.selectTrack(track);
                start = Math.max(0L, extractor.getSampleTime());
                durationUs = PcmReader.getLong(extractor.getTrackFormat(track), MediaFormat.KEY_DURATION, -1L);
            }
            if (durationUs < 0) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationUs = duration == null ? 0L : Long.parseLong(duration.trim()) * 1000L;
            }
            range = new long[]{start, start + durationUs};
            return 0;
        } catch (IOException | RuntimeException e) {
            native_release();
            return -1;
        } finally {
            extractor.release();
        }
    }

    /** Draws the frame at timeUs (the sync frame at or before it when keyFrame) over output; -1 without one. */
    @Implementation
    protected int native_getFrame(long timeUs, boolean keyFrame, Bitmap output) {
        if (retriever == null || output == null) {
            return -1;
        }
        Bitmap frame = retriever.getFrameAtTime(timeUs,
                keyFrame ? MediaMetadataRetriever.OPTION_PREVIOUS_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            return -1;
        }
        // Nearest pixel scaling, done on the pixels so that it holds in every graphics mode.
        int sourceWidth = frame.getWidth();
        int sourceHeight = frame.getHeight();
        int width = output.getWidth();
        int height = output.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        frame.getPixels(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = source[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        output.setPixels(scaled, 0, width, 0, 0, width, height);
        frame.recycle();
        return 0;
    }

    @Implementation
    protected long[] native_getClipRange() {
        return range;
    }

    @Implementation
    protected void native_release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
            retriever = null;
        }
        range = null;
    }
}
