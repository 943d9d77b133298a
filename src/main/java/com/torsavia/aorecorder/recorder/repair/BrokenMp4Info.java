/*
 * Rebuilds the sample tables of an interrupted recording from a text metadata file and the raw
 * frame data. load reads the metadata, whose first two lines are JSON track descriptions and whose
 * remaining lines are semicolon-separated sample records, and fills per-track size lists,
 * converted timestamps, sync-sample numbers and a duration. repairFrames must run after load: it
 * hands those lists to a FrameReader that walks length-prefixed records in the data file from its
 * current position, sorts each into video or audio, records where each begins and reports
 * progress. trimLists then cuts the per-track lists to a common length so entries line up index by
 * index.
 */
package com.torsavia.aorecorder.recorder.repair;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.ContentHelper;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses and holds metadata extracted from the temp metadata file
 * of a broken MP4 recording.
 */
public class BrokenMp4Info {
    /**
     * Ticks per second for video timestamps; parseSamples multiplies raw timestamps by this
     * divided by 1e6, so 90000 gives a factor of 0.09.
     */
    public int videoTimescale = 90000;
    public int videoWidth;
    public int videoHeight;
    /**
     * Stays 0 unless load saw a video track with positive width and height, in which case it
     * becomes 1.
     */
    public int videoTrackId;

    public byte[] videoCodecConfig;
    public byte[] videoCodecExtra;

    public int audioTrackId;
    /**
     * Also serves as the audio timescale: raw audio timestamps are scaled by this divided by 1e6,
     * and a missing rate leaves 0, which collapses every audio timestamp to 0.
     */
    public int audioSampleRate;

    public byte[] audioCodecConfig;

    /**
     * Current Unix time in seconds plus a fixed epoch offset, truncated to int.
     */
    public int creationTime;
    public int durationSeconds;
    public String sourcePath;

    public List<Integer> audioTimestamps;
    /**
     * Despite the name, each entry is used by FrameReader as a record size, meaning the 4-byte
     * length header plus payload.
     */
    public List<Integer> audioFrameIndexes;

    public List<Integer> videoTimestamps;
    public List<Integer> videoFrameIndexes;

    /**
     * 1-based positions among video samples of the records flagged as sync; for example, a flag on
     * the third video record stores 3.
     */
    public ArrayList<Integer> videoSyncSamples;

    // These are filled out in repairFrames()
    public List<Integer> videoKeyFrames;
    public List<Integer> audioFrames;

    private BrokenMp4Info() { }

    /**
     * Parse failures are printed and swallowed, so callers get a partly filled object instead of
     * an exception; only closing the reader can throw.
     */
    public static BrokenMp4Info load(String fileName, String brokenMetaPath) throws IOException {
        BrokenMp4Info info = new BrokenMp4Info();
        info.sourcePath = fileName;

        FileReader fs = null;
        ParcelFileDescriptor pfd = null;
        try {
            fs = new FileReader(brokenMetaPath);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.recordException(e);
            // The direct path open failed, so the same path is mapped to a content Uri and read
            // through a descriptor that is closed in the finally block.
            try {
                Uri uri = ContentHelper.pathToUri(Common.getContext(), brokenMetaPath);
                pfd = Common.getContext().getContentResolver().openFileDescriptor(uri, "rw");
                FileDescriptor fd = pfd.getFileDescriptor();
                fs = new FileReader(fd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (fs == null) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Neither open worked, so only sourcePath is set and every list stays null.
            return info;
        }

        BufferedReader in = new BufferedReader(fs);

        try {
            // The first two lines hold the track metadata
            String json = in.readLine();
            parseTrackJson(info, json);

            json = in.readLine();
            parseTrackJson(info, json);

            // Track ids are assigned only after both JSON lines are read, because either line may
            // describe either track.
            if (info.videoWidth > 0 && info.videoHeight > 0) {
                info.videoTrackId = 1;
            }
            if (info.audioSampleRate > 0) {
                info.audioTrackId = 2;
            }

            info.creationTime = (int) ((System.currentTimeMillis() / 1000) + 2082844800L);

            parseSamples(info, in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                in.close();
            }
        }

        return info;
    }

    // We ensure all List<> elements have the same number of items (all are truncated
    // to the length of the shortest list).
    private void trimLists() {
        // Example: audio lists of sizes 10, 9 and 12 all become length 9; video lists are trimmed
        // independently.
        int len = Math.min(
                Math.min(audioTimestamps.size(), audioFrames.size()),
                audioFrameIndexes.size());
        if (audioTimestamps.size() > len) {
            // subList returns a view backed by the original list, so the shorter list still shares
            // storage with it.
            audioTimestamps = audioTimestamps.subList(0, len);
        }
        if (audioFrames.size() > len) {
            audioFrames = audioFrames.subList(0, len);
        }
        if (audioFrameIndexes.size() > len) {
            audioFrameIndexes = audioFrameIndexes.subList(0, len);
        }

        len = Math.min(
                Math.min(videoTimestamps.size(), videoKeyFrames.size()),
                videoFrameIndexes.size());
        if (videoTimestamps.size() > len) {
            videoTimestamps = videoTimestamps.subList(0, len);
        }
        if (videoKeyFrames.size() > len) {
            videoKeyFrames = videoKeyFrames.subList(0, len);
        }
        if (videoFrameIndexes.size() > len) {
            videoFrameIndexes = videoFrameIndexes.subList(0, len);
        }
    }

    /**
     * Turns comma-separated decimal numbers into bytes; null or empty input yields null, and a
     * non-numeric item throws NumberFormatException out to load.
     */
    private static byte[] parseBytes(String csv) {
        if (csv == null || csv.isEmpty()) {
            return null;
        }

        String[] str = csv.split(",");
        byte[] bytes = new byte[str.length];
        for (int i = 0; i < str.length; i++) {
            // Values above 127 wrap through the byte cast, so "255" becomes -1.
            bytes[i] = (byte) Integer.parseInt(str[i]);
        }
        return bytes;
    }

    private static void parseSamples(BrokenMp4Info info, BufferedReader in) throws IOException {
        info.audioTimestamps = new ArrayList<>();
        info.audioFrameIndexes = new ArrayList<>();

        info.videoTimestamps = new ArrayList<>();
        info.videoFrameIndexes = new ArrayList<>();

        info.videoSyncSamples = new ArrayList<>();

        // firstTimestamp is the first raw timestamp of whichever track appears first, and both
        // tracks measure against it.
        long firstTimestamp = -1;
        long lastTimestamp = 0;
        long lastAudioTimestamp = -1;
        long lastVideoTimestamp = -1;

        int videoSampleCount = 0;

        float videoTsConvert = (float) info.videoTimescale / 1e6f;
        float audioTsConvert = (float) info.audioSampleRate / 1e6f;

        while (true) {
            String line = in.readLine();
            if (line == null) {
                break;
            }

            // Each record is "track,size,timestamp[,sync]" with track 0 meaning video; records
            // with fewer than three fields are skipped.
            String[] recs = line.split(";");
            for (String r : recs) {
                String[] pair = r.split(",");
                if (pair.length < 3) {
                    continue;
                }
                boolean isVideo = Integer.parseInt(pair[0]) == 0;
                List<Integer> timestamps =
                    isVideo ? info.videoTimestamps : info.audioTimestamps;
                List<Integer> frameIndexes =
                    isVideo ? info.videoFrameIndexes : info.audioFrameIndexes;
                int offset = Integer.parseInt(pair[1]);
                long ts = Long.parseLong(pair[2]);
                // Every record adds a size, but a track's first record adds no timestamp, so each
                // timestamp list ends up one shorter than its size list.
                frameIndexes.add(offset);
                if (!timestamps.isEmpty()) {
                    // Once a track has a timestamp, later raw values are only scaled: raw 33000
                    // gives round(33000 * 0.09) = 2970 video ticks.
                    timestamps.add(Math.round(ts * (isVideo ? videoTsConvert : audioTsConvert)));
                } else {
                    long lastTs = isVideo ? lastVideoTimestamp : lastAudioTimestamp;
                    if (lastTs == -1) {
                        // The first sample of a track only records its timestamp
                        if (isVideo) {
                            lastVideoTimestamp = ts;
                        } else {
                            lastAudioTimestamp = ts;
                        }
                        if (firstTimestamp == -1) {
                            firstTimestamp = ts;
                        }
                    } else {
                        // Trace for video raws 1000 then 33000 with video first: the first sets
                        // lastTs and firstTimestamp to 1000, the second gives (33000 + 1000 -
                        // 1000) * 0.09 = 2970.
                        float val = ts + lastTs - firstTimestamp;
                        if (isVideo) {
                            val *= videoTsConvert;
                        } else {
                            val *= audioTsConvert;
                        }
                        int intVal = Math.round(val);
                        // Negative results, possible when the other track started later, are
                        // clamped to 0.
                        if (intVal < 0) intVal = 0;
                        timestamps.add(intVal);
                    }
                }
                if (isVideo) {
                    ++videoSampleCount;
                    // Video sync sample flag is optional
                    if (pair.length >= 4 && Integer.parseInt(pair[3]) == 1) {
                        info.videoSyncSamples.add(videoSampleCount);
                    }
                    // Only video raw timestamps are summed, so the duration below reflects the
                    // video track alone.
                    lastTimestamp += ts;
                }
            }
        }

        // Example: summed 120500 minus first 500 gives ceil(120000 / 1000) = 120 seconds.
        info.durationSeconds = (int) Math.ceil((lastTimestamp - firstTimestamp) / 1e3f);
    }

    private static void parseTrackJson(BrokenMp4Info info, String json) {
        try {
            JSONObject tr = new JSONObject(json);
            // A missing type, width or height throws JSONException, which is caught below and
            // leaves that track unset.
            String type = tr.getString(Const.typeKey);
            if (type.startsWith("video")) {
                info.videoWidth = tr.getInt(Const.widthKey);
                info.videoHeight = tr.getInt(Const.heightKey);
                // optString returns an empty string when the key is absent, which parseBytes turns
                // into null.
                info.videoCodecConfig = parseBytes(tr.optString(Const.configKey));
                info.videoCodecExtra = parseBytes(tr.optString(Const.extraKey));
            } else if (type.startsWith("audio")) {
                info.audioSampleRate = tr.optInt(Const.sampleRateKey);
                info.audioCodecConfig = parseBytes(tr.optString(Const.configKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from the file pointer as positioned by the caller and maps progress into the range
     * from..to. Returns true only if at least one video frame survives trimming.
     */
    public static boolean repairFrames(BrokenMp4Info info, RandomAccessFile raf, Mp4Repair.ProgressListener listener, int from, int to) {
        BrokenMp4Info.FrameReader reader =
            new BrokenMp4Info.FrameReader(raf, info.videoFrameIndexes, info.audioFrameIndexes,
                info.videoSyncSamples, listener, from, to);
        info.videoKeyFrames = new ArrayList<>(info.videoFrameIndexes.size());
        info.audioFrames = new ArrayList<>(info.audioFrameIndexes.size());

        // Fills out videoKeyFrames and audioFrames with Frame byte offsets
        while (true) {
            BrokenMp4Info.Frame frame = reader.nextFrame();
            if (frame == null) {
                break;
            }

            if (frame.keyFrame) {
                // Offsets are cast to int, so they are recorded as the header's position truncated
                // to 32 bits.
                info.videoKeyFrames.add((int) frame.offset);
            } else {
                info.audioFrames.add((int) frame.offset);
            }
        }

        // Truncate the lists so only the smallest number of frames are used
        info.trimLists();

        return info.videoKeyFrames != null && !info.videoKeyFrames.isEmpty();
    }

    private static class Frame {
        // Position in source file where frame byte array header begins
        private long offset;
        // Is it a video frame, or an audio frame?
        private boolean keyFrame;
    }

    /**
     * Walks consecutive records of a 4-byte big-endian length followed by payload, matching each
     * against the next expected video or audio size, and stops once the expected totals are
     * reached.
     */
    private static class FrameReader {
        private final int totalFrames;
        private final RandomAccessFile file;

        private final Mp4Repair.ProgressListener progressListener;
        private final int progressStart;
        private final int progressEnd;

        Iterator<Integer> videoIterator;
        Iterator<Integer> audioIterator;
        Iterator<Integer> syncIterator;
        private Integer nextVideoFrame;
        private Integer nextAudioFrame;
        private Integer nextSyncFrame;
        private int lastProgress;
        private int audioReadCount;
        private int videoReadCount;

        FrameReader(RandomAccessFile file, List<Integer> videoOffsets, List<Integer> audioOffsets,
                    ArrayList<Integer> videoSyncSamples, Mp4Repair.ProgressListener progressListener,
                    int progressStart, int progressEnd) {
            this.file = file;
            this.totalFrames = videoOffsets.size() + audioOffsets.size();
            this.progressListener = progressListener;
            this.progressStart = progressStart;
            this.progressEnd = progressEnd;
            videoIterator = videoOffsets.iterator();
            audioIterator = audioOffsets.iterator();
            syncIterator = videoSyncSamples.iterator();
            // Load the first sync sample index
            advanceSync();
        }

        private void advanceSync() {
            if (syncIterator.hasNext()) {
                nextSyncFrame = syncIterator.next();
            } else {
                // -1 can never equal videoReadCount + 1, so no further sync checks happen.
                nextSyncFrame = -1;
            }
        }

        /**
         * Returns null when all expected frames are read, when a record is not video and no audio
         * size remains, or on a read error; repairFrames treats each null as the end.
         */
        private Frame nextFrame() {
            if (audioReadCount + videoReadCount >= totalFrames) {
                return null;
            }

            if (nextVideoFrame == null && videoIterator.hasNext()) {
                nextVideoFrame = videoIterator.next();
            }
            if (nextAudioFrame == null && audioIterator.hasNext()) {
                nextAudioFrame = audioIterator.next();
            }

            Frame frame = new Frame();
            try {
                frame.offset = file.getFilePointer();
                int len = file.readInt();
                // A record is video when its header equals the expected video size minus the
                // 4-byte header, e.g. expected 1004 needs header 1000.
                frame.keyFrame =
                    nextVideoFrame != null && len == (nextVideoFrame - 4);
                // The video frame about to be read is due to be a sync sample, so a mismatched
                // header gets a second check through resyncFrame.
                boolean syncFrame = (videoReadCount + 1) == nextSyncFrame;
                if (syncFrame && !frame.keyFrame) {
                    len = resyncFrame(frame, len);
                }
                if (frame.keyFrame) {
                    nextVideoFrame = null;
                    ++videoReadCount;
                    if (syncFrame) {
                        advanceSync();
                    }
                } else {
                    if (nextAudioFrame == null) {
                        return null;
                    }
                    // Audio payload length comes from the metadata, not the header just read.
                    len = nextAudioFrame - 4;
                    nextAudioFrame = null;
                    ++audioReadCount;
                }
                // Leaves the pointer at the next record's header; after a resync, len is the last
                // piece's length, so this skips past all the pieces.
                file.skipBytes(len);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            reportProgress();

            return frame;
        }

        private void reportProgress() {
            if (progressListener != null) {
                float progress = (audioReadCount + videoReadCount) / (float) totalFrames;
                // Example: from 20 to 60 with 50 of 100 frames read gives 20 + 0.5 * 40 = 40;
                // values are reported only when they rise.
                int val = (int) (progress * (progressEnd - progressStart) + progressStart);
                if (val > lastProgress) {
                    lastProgress = val;
                    progressListener.onProgress(val);
                }
            }
        }

        // Checks whether the following one or two length headers add up to the
        // expected video frame size; if so, the frame is treated as a video frame.
        // Otherwise the file pointer is restored.
        private int resyncFrame(Frame frame, int expectedFrameLen) throws IOException {
            // Boundary checks
            if (nextVideoFrame == null || expectedFrameLen <= 0 || expectedFrameLen >= nextVideoFrame) {
                return expectedFrameLen;
            }

            // Skip the reported length and read the next frame header
            long origFrameOffset = file.getFilePointer();
            // skipBytes can skip fewer bytes near the end of the file, in which case the pointer
            // is restored and nothing changes.
            if (expectedFrameLen != file.skipBytes(expectedFrameLen)) {
                file.seek(origFrameOffset);
                return expectedFrameLen;
            }
            int len = file.readInt();
            // Two-piece case: expected size 1008, headers 600 and 400 give 1000, which equals 1008
            // - 8, so the frame counts as video and keeps its first header's offset.
            if ((expectedFrameLen + len) == (nextVideoFrame - (2 * 4))) {
                frame.keyFrame = true;
                return len;
            }

            // Jump through the next frame via its reported length and see if the
            // following frame header agrees with adding these values.
            if (len != file.skipBytes(len)) {
                file.seek(origFrameOffset);
                return expectedFrameLen;
            }
            int nextLen = file.readInt();
            // Three-piece case: the three header values must sum to the expected size minus three
            // 4-byte headers.
            if ((expectedFrameLen + len + nextLen) == (nextVideoFrame - (3 * 4))) {
                frame.keyFrame = true;
                return nextLen;
            }

            file.seek(origFrameOffset);
            return expectedFrameLen;
        }
    }
}
