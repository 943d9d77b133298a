/*
 * Finds the device's encoders for a MIME type, either synchronously through getEncoders or on an
 * AsyncTask that reports back through a Callback. The task signals the start, scans the codec list
 * in the background and hands the resulting array to onEncodersFound once it is done.
 */
package com.torsavia.aorecorder.common.utils.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MediaEncoderUtils {

    static SparseArray<String> videoEncoderNames = new SparseArray<>();
    static SparseArray<String> audioEncoderNames = new SparseArray<>();
    static SparseArray<String> containerNames = new SparseArray<>();
    static SparseArray<String> profileNames = new SparseArray<>();

    /**
     * Returns only the encoders that report capabilities for mimeType, so "video/avc" yields each
     * encoder that supports it; when none match, the result is an empty array, not null.
     */
    static MediaCodecInfo[] getEncoders(String mimeType) {
        // Codecs outside the regular set are listed too.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        List<MediaCodecInfo> availableEncoders = new ArrayList<>();

        for (MediaCodecInfo mediaCodec : mediaCodecList.getCodecInfos()) {
            if (mediaCodec.isEncoder()) {
                try {
                    if (mediaCodec.getCapabilitiesForType(mimeType) != null) {
                        availableEncoders.add(mediaCodec);
                    }
                } catch (IllegalArgumentException e) {
                    // 不支持或出错，忽略该 codec
                }
            }
        }

        return availableEncoders.toArray(new MediaCodecInfo[0]);
    }


    public interface Callback {
        void onSearchStart();

        void onEncodersFound(MediaCodecInfo[] codecs);
    }


    public static void findEncodersAsync(String mimeType, final Callback callback) {
        EncoderFinder finder = new EncoderFinder(callback);
        finder.execute(mimeType);
    }


    static final class EncoderFinder extends AsyncTask<String, Void, MediaCodecInfo[]> {
        private Callback callback;

        EncoderFinder(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected MediaCodecInfo[] doInBackground(String... strings) {
            // This runs on the worker thread, so an onSearchStart implementation that touches
            // views has to post back to the main thread itself.
            callback.onSearchStart();

            try {
                return getEncoders(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure the callback receives null instead of an array.
            return null;
        }

        @Override
        protected void onPostExecute(MediaCodecInfo[] encoders) {
            callback.onEncodersFound(encoders);
        }
    }
}
