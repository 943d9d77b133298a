/*
 * Records, while a recording runs, what a later repair needs to rebuild the MP4 index, in a
 * sidecar text file whose path comes from RepairUtil.buildOutputPath. addFormat fills one JSON
 * object per track. The first flush writes both objects as the first two lines and then drops
 * them, so formats must be added before that flush. addSampleData appends one compact entry per
 * sample to a buffer, which is written as a new line whenever it passes 1024 characters, and close
 * writes what is left. If the file cannot be opened, writer stays null and the later calls write
 * nothing.
 */
package com.torsavia.aorecorder.recorder.repair;

import android.media.MediaFormat;

import com.torsavia.aorecorder.common.BuildConfig;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairConfigWriter {

    /**
     * Pending sample entries not yet written; cleared before each write.
     */
    private final StringBuilder buffer;
    private FileWriter writer;
    private JSONObject videoInfo;
    private JSONObject audioInfo;
    /**
     * Presentation time of the previous sample of each track, used to compute the deltas; both
     * start at 0.
     */
    private long lastVideoTime;
    private long lastAudioTime;
    private String filePath;
    /**
     * Reference point for the debug exit timer in addSampleData.
     */
    private long startTime = System.currentTimeMillis();

    public RepairConfigWriter(String filePath) {
        filePath = RepairUtil.buildOutputPath(filePath);
        this.filePath = filePath;
        videoInfo = new JSONObject();
        audioInfo = new JSONObject();
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        buffer = new StringBuilder();
        try {
            writer = new FileWriter(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the buffer from its position to its limit, advancing the position, and renders the
     * bytes as signed decimals joined by commas; e.g. 0x00, 0x01, 0xFF becomes "0,1,-1". A null or
     * empty buffer gives null, so its key is left out.
     */
    private static String bufferToString(ByteBuffer buffer) {
        if (buffer == null) return null;
        int len = buffer.remaining();
        if (len <= 0) return null;
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) builder.append(',');
            builder.append(bytes[i]);
        }
        return builder.toString();
    }

    private void flushSamples() {
        flushFormats();
        if (writer == null) return;
        if (buffer.length() > 0) {
            String s = buffer.toString();
            // Cleared before writing, so that close(), which calls back here when a write fails,
            // finds nothing left and goes on to close the writer.
            buffer.setLength(0);
            try {
                // Each chunk starts on a new line, below the two format lines.
                writer.write('\n');
                writer.write(s);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                close();
            }
        }
    }

    private void flushFormats() {
        if (videoInfo != null && audioInfo != null) {
            try {
                writer.write(videoInfo.toString());
                writer.write('\n');
                writer.write(audioInfo.toString());
            } catch (IOException e) {
                e.printStackTrace();
                // Nulled before close() because close flushes again and would otherwise retry
                // these writes.
                audioInfo = null;
                videoInfo = null;
                close();
            }
            audioInfo = null;
            videoInfo = null;
        }
    }

    public void addSampleData(boolean isVideo, int sampleSize, long presentationTimeUs, boolean isKeyFrame) {
        System.err.println("addSampleData ====== video: " + isVideo + ", size : " + sampleSize
                + ", time : " + presentationTimeUs);
        if (writer == null) return;
        long lastTime = isVideo ? lastVideoTime : lastAudioTime;
        int trackId = isVideo ? 0 : 1;
        // Each entry is trackId,size,delta, plus ",1" for key frames; e.g. video at 0 and 33333 µs
        // gives "0,1200,0,1;0,800,33333;". The first delta of a track is its absolute time.
        buffer.append(trackId).append(',').append(sampleSize).append(',').append(presentationTimeUs - lastTime);
        if (isKeyFrame) buffer.append(",1");
        buffer.append(';');

        if (isVideo)
            lastVideoTime = presentationTimeUs;
        else
            lastAudioTime = presentationTimeUs;

        if (buffer.length() > 1024) {
            flushSamples();
        }

        // In debug builds with that preference set, the process exits once 300000 ms have passed
        // since construction; samples still in the buffer are not written.
        if (BuildConfig.IS_DEBUG && SPUtils.getBoolean("ao_recorder_app", "5minKillMe", false)
                && System.currentTimeMillis() - startTime > 5 * 60 * 1000L) {
            System.err.println("====== kill me~");
            System.exit(0);
        }
    }

    public void addFormat(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) return;
        if (mime.startsWith("video")) {
            // Ignored once the formats have been flushed.
            if (videoInfo == null) return;
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            String csd0 = bufferToString(format.getByteBuffer("csd-0"));
            String csd1 = bufferToString(format.getByteBuffer("csd-1"));
            try {
                videoInfo.put(Const.typeKey, mime);
                videoInfo.put(Const.widthKey, width);
                videoInfo.put(Const.heightKey, height);
                if (csd0 != null) {
                    videoInfo.put(Const.configKey, csd0);
                }
                if (csd1 != null) {
                    videoInfo.put(Const.extraKey, csd1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mime.startsWith("audio")) {
            if (audioInfo == null) return;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            String csd0 = bufferToString(format.getByteBuffer("csd-0"));
            try {
                audioInfo.put(Const.typeKey, mime);
                audioInfo.put(Const.sampleRateKey, sampleRate);
                if (csd0 != null) {
                    audioInfo.put(Const.configKey, csd0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes pending formats and samples before closing; a second call does nothing because writer
     * is then null.
     */
    public void close() {
        if (writer != null) {
            flushSamples();
            // a failed write while flushing has already closed the writer
            if (writer == null) return;
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }

    /**
     * Closes without flushing, since the file is removed right after.
     */
    public void deleteFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
        new File(filePath).delete();
    }
}
