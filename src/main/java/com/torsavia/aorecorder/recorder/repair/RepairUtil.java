/*
 * Runs a repair in the background and checks the result. repairAsync starts a thread that loads
 * BrokenMp4Info from both paths and runs Mp4Repair on it. It then asks MediaMetadataRetriever
 * whether the input file reports positive width, height and duration. Progress, error and success
 * callbacks all arrive on that thread, and the media store is refreshed only after the check
 * passes.
 */
package com.torsavia.aorecorder.recorder.repair;

import android.media.MediaMetadataRetriever;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;

public class RepairUtil {

    public static String buildOutputPath(String input) {
        return FileUtils.getConfigPath(input);
    }

    /**
     * Any failure, including a missing key, an unparsable number or a source that cannot be
     * opened, yields false; the retriever is released either way.
     */
    private static boolean isValidVideo(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return w != null && h != null && d != null && Integer.parseInt(w) > 0
                    && Integer.parseInt(h) > 0 && Long.parseLong(d) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static void repairFile(String inputFile, String outputFile, Mp4Repair.ProgressListener listener) throws Exception {
        BrokenMp4Info info = BrokenMp4Info.load(inputFile, outputFile);
        Mp4Repair repair = new Mp4Repair(info, listener);
        repair.repair();
    }

    /**
     * Each run logs Start and then exactly one of Fail or Success. An exception from the repair
     * goes to onError and ends the thread before the check.
     */
    public static void repairAsync(final String inputFile, final String outputFile, final boolean isManual, final RepairListener listener) {
        new Thread() {
            @Override
            public void run() {
                AnalyticsUtils.logEvent("Repair", "Start");
                try {
                    repairFile(inputFile, outputFile, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(e);
                    AnalyticsUtils.recordException(e);
                    AnalyticsUtils.logEvent("Repair", "Fail");
                    return;
                }

                // Validity is judged from what MediaMetadataRetriever reads back from inputFile
                // once the repair has finished.
                boolean validVideo = isValidVideo(inputFile);
                if (!validVideo) {
                    listener.onError(new Exception("repair finish, but output file is invalid."));
                    AnalyticsUtils.logEvent("Repair", "Fail");
                    return;
                }
                MediaUtils.refreshMediaFile(Common.getContext(), inputFile);
                listener.onSuccess(inputFile, outputFile);
                AnalyticsUtils.logEvent("Repair", "Success");
            }
        }.start();
    }

    /**
     * Extends ProgressListener, so the object passed to repairAsync also receives Mp4Repair's
     * percent updates.
     */
    public interface RepairListener extends Mp4Repair.ProgressListener {
        void onSuccess(String inputFile, String outputFile);
        void onError(Exception e);
    }
}
