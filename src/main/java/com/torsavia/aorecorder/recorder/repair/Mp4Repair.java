/*
 * Rewrites a recording whose index was never finished so that it can be played. It walks the
 * top-level boxes of BrokenMp4Info.sourcePath, stretches the mdat size to the end of the file,
 * lets BrokenMp4Info.repairFrames work on the sample data, then appends a moov box built from the
 * track data held in BrokenMp4Info. The RandomAccessFile field is opened and closed inside
 * repair(), and the writer methods use it only while repair runs. Each box is written with a
 * placeholder size and later patched as the distance from its start to the end of the file, which
 * holds only while all writing appends at the end. Progress goes to the listener as whole
 * percents, with a fixed range handed to each stage.
 */
package com.torsavia.aorecorder.recorder.repair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class Mp4Repair {

    private final ProgressListener listener;
    private final BrokenMp4Info info;
    /**
     * Last whole percent sent to the listener; it starts at 0, so a report of 0 is never
     * forwarded.
     */
    private int lastProgress;
    private RandomAccessFile file;

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public Mp4Repair(BrokenMp4Info info, ProgressListener listener) {
        this.listener = listener;
        this.info = info;
    }

    /**
     * Eight-byte box header held as two big-endian ints; size stays 0 when built from a type name,
     * so callers either set it or back-patch it once the box contents are written.
     */
    private static class BoxHeader {
        int size;
        int type;

        BoxHeader() {
        }

        BoxHeader(String type) {
            this.type = fourCc(type);
        }
    }

    /**
     * Reads at the current pointer and advances it by 8; nothing checks that the bytes form a real
     * header.
     */
    private static BoxHeader readBoxHeader(RandomAccessFile file) throws IOException {
        BoxHeader header = new BoxHeader();
        header.size = file.readInt();
        header.type = file.readInt();
        return header;
    }

    private static void writeBoxHeader(RandomAccessFile file, BoxHeader header) throws IOException {
        file.writeInt(header.size);
        file.writeInt(header.type);
    }

    /**
     * True when size is 1, the standard marker for a 64-bit largesize field, or when the next
     * eight bytes hold the reserved marker. The peek restores the pointer in both outcomes, so the
     * caller can still find the header start as pointer minus 8.
     */
    private boolean hasLargeSize(BoxHeader box) throws IOException {
        if (box.size == 1)
            return true;
        // two 0x3F3F3F3F words reserve room for a 64-bit size
        long position = file.getFilePointer();
        if (file.readInt() == 0x3F3F3F3F && file.readInt() == 0x3F3F3F3F) {
            file.seek(position);
            return true;
        } else {
            file.seek(position);
            return false;
        }
    }

    /**
     * Packs the four characters big-endian, giving the same int that readInt returns for those
     * bytes on disk; repair() relies on this to compare box types.
     */
    private static int fourCc(String str) {
        return readInt32(
                new byte[]{(byte) str.charAt(0), (byte) str.charAt(1), (byte) str.charAt(2), (byte) str.charAt(3)},
                0);
    }

    /**
     * A negative byte would sign-extend over the higher bytes, so the result is as expected only
     * for bytes 0..127, which the ASCII type names passed in satisfy.
     */
    private static int readInt32(byte[] b, int offset) {
        int result = b[offset++] << 24;
        result |= b[offset++] << 16;
        result |= b[offset++] << 8;
        result |= b[offset];
        return result;
    }

    /**
     * Truncates to a whole percent and calls the listener only when that percent changes, so the
     * many per-sample calls from the table writers collapse to at most one callback per percent.
     */
    private void reportProgress(float progress) {
        int p = (int) progress;
        if (lastProgress != p && listener != null) {
            lastProgress = p;
            listener.onProgress(p);
        }
    }

    public void repair() throws IOException {
        reportProgress(1);
        // Width and height go straight into tkhd and the avc1 entry, so non-positive values are
        // refused before the file is touched.
        if (info.videoWidth <= 0 || info.videoHeight <= 0) {
            throw new IllegalArgumentException("width or height error:" + info.videoWidth + "," + info.videoHeight);
        }
        try {
            // Opened read-write because the mdat header is rewritten in place and moov is appended
            // to the same file.
            file = new RandomAccessFile(info.sourcePath, "rw");
            while (true) {
                // Boxes before mdat are skipped by their declared size; if no mdat is found,
                // readInt eventually runs past the end and throws EOFException.
                BoxHeader mdatBox = readBoxHeader(file);
                if (fourCc("mdat") == mdatBox.type) {
                    boolean isLargeSize = hasLargeSize(mdatBox);
                    // Header start: hasLargeSize left the pointer right after the 8-byte header.
                    long position = (int) file.getFilePointer() - 8;
                    // Everything from the header to the end of the file is counted as mdat; e.g. a
                    // header at 32 in a 1,000,032-byte file gives 1,000,000.
                    long bytesLeft = file.length() - position;
                    if (isLargeSize) {
                        mdatBox.size = 1;
                    } else {
                        mdatBox.size = (int) bytesLeft;
                    }
                    file.seek(position);
                    file.writeInt(mdatBox.size);
                    // Leaves the type word as it is.
                    file.skipBytes(4);
                    if (isLargeSize) {
                        // Stores the full length in the 64-bit field and takes 8 off bytesLeft, so
                        // the moov position below still lands on the original end of the file.
                        file.writeLong(bytesLeft);
                        bytesLeft -= 8;
                    }

                    long mdatStart = file.getFilePointer();
                    reportProgress(2);
                    if (!BrokenMp4Info.repairFrames(info, file, listener, 3, 60)) {
                        throw new IOException("Failed to found video track.");
                    }
                    // Trace: a normal header at P in a file of length L gives mdatStart P+8 and
                    // bytesLeft L−P, so P+8+L−P−8 = L; a large header gives P+16 and L−P−8, again
                    // L. The moov therefore starts at the length the file had before repairFrames
                    // ran.
                    long moovPosition = mdatStart + bytesLeft - 8;
                    if (moovPosition <= 0) {
                        file.seek(file.length());
                    } else {
                        file.seek(moovPosition);
                    }
                    // Remembered so the moov size, which writeMoov writes as 0, can be patched
                    // once every track is appended.
                    long position2 = file.getFilePointer();
                    writeMoov();
                    file.seek(position2);
                    file.writeInt((int) (file.length() - position2));
                    break;
                } else {
                    // The header is already consumed, so only the body of size minus 8 bytes is
                    // skipped.
                    file.skipBytes(mdatBox.size - 8);
                }
            }
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file = null;
            }
        }
    }

    /**
     * Writes the moov header with size 0 (patched by repair), a fixed 108-byte mvhd, then one trak
     * per track. Progress ranges: with audio, the video trak reports 60–75 and the audio trak
     * 75–99; without audio, the video trak alone spans 60–99.
     */
    private void writeMoov() throws IOException {
        BoxHeader moovBox = new BoxHeader("moov");
        writeBoxHeader(file, moovBox);

        BoxHeader mvhdBox = new BoxHeader("mvhd");
        // This size must equal the 8 header bytes plus what MVHD.write emits, so it changes with
        // any change to MVHD's fields or table.
        mvhdBox.size = 108;
        writeBoxHeader(file, mvhdBox);
        MVHD mvhd = new MVHD();
        mvhd.time = info.creationTime;
        mvhd.duration = info.durationSeconds;
        mvhd.write(file);

        boolean hasAudioTrack = info.audioTrackId > 0;
        int videoFrameCnt = hasAudioTrack ? 75 : 99;
        writeTrak(true, 60, videoFrameCnt);
        if (hasAudioTrack) {
            // writeTrak leaves the pointer just after the trak size word it patched last, so the
            // pointer must return to the end before the next track is appended.
            file.seek(file.length());
            writeTrak(false, videoFrameCnt, 99);
        }
    }

    /**
     * Nested boxes get their sizes back-patched innermost first (stbl, minf, mdia, trak), each as
     * file length minus its start. startPosition and maxLen are percents: stts ends halfway
     * through that range, stsz three quarters of the way, and stco at maxLen. E.g. 60..75 gives 68
     * and 72, since integer division of 15 by 2 and by 4 gives 7 and 3.
     */
    private void writeTrak(boolean isVideo, int startPosition, int maxLen) throws IOException {
        // trak box
        long posBeforeTrak = file.getFilePointer();
        BoxHeader trakBox = new BoxHeader("trak");
        writeBoxHeader(file, trakBox);

        // tkhd box
        BoxHeader tkhdBox = new BoxHeader("tkhd");
        tkhdBox.size = 92;
        writeBoxHeader(file, tkhdBox);
        TKHD tkhd = new TKHD();
        tkhd.time = info.creationTime;
        tkhd.duration = info.durationSeconds;
        tkhd.trackId = isVideo ? info.videoTrackId : info.audioTrackId;
        if (isVideo) {
            tkhd.width = info.videoWidth;
            tkhd.height = info.videoHeight;
        }
        tkhd.write(file);

        // mdia box
        long posBeforeMdia = file.getFilePointer();
        BoxHeader mdiaBox = new BoxHeader("mdia");
        writeBoxHeader(file, mdiaBox);

        // mdhd box
        BoxHeader mdhdBox = new BoxHeader("mdhd");
        mdhdBox.size = 32;
        writeBoxHeader(file, mdhdBox);
        MDHD mdhd = new MDHD();
        mdhd.time = info.creationTime;
        // Video uses its own timescale; audio uses the sample rate as ticks per second.
        mdhd.timescale = isVideo ? info.videoTimescale : info.audioSampleRate;
        final float MP4_TIME_SCALE = 1000f;
        // Rescales from the movie timescale of 1000 used in mvhd to the track's timescale; e.g. a
        // value of 5000 with timescale 90000 gives 5000 × 90 = 450000.
        mdhd.duration = (int) (info.durationSeconds * (mdhd.timescale / MP4_TIME_SCALE));
        mdhd.write(file);

        file.write(isVideo ? Const.videoHandlerBox : Const.soundHandlerBox);

        // minf box
        long posBeforeMinf = file.getFilePointer();
        BoxHeader minfBox = new BoxHeader("minf");
        writeBoxHeader(file, minfBox);
        file.write(isVideo ? Const.vmhdBox : Const.smhdBox);

        file.write(Const.dinfBox);

        // stbl box
        long posBeforeStbl = file.getFilePointer();
        BoxHeader stblBox = new BoxHeader("stbl");
        writeBoxHeader(file, stblBox);

        // stsd box
        writeStsd(isVideo);

        // stts box
        int endPositionOfStts = maxLen - (maxLen - startPosition) / 2;
        writeStts(
                isVideo ? info.videoTimestamps : info.audioTimestamps,
                startPosition,
                endPositionOfStts);

        // Only video gets a sync-sample table; in ISO BMFF, a track without stss has every sample
        // treated as a sync sample.
        if (isVideo) writeStss(info.videoSyncSamples);

        int endPositionOfStsz = maxLen - (maxLen - startPosition) / 4;
        writeStsz(
                isVideo ? info.videoFrameIndexes : info.audioFrameIndexes,
                endPositionOfStts,
                endPositionOfStsz);

        file.write(Const.stscBox);

        writeStco(isVideo ? info.videoKeyFrames : info.audioFrames, endPositionOfStsz, maxLen);

        // Patched innermost first; each seek leaves the pointer after a 4-byte size word, which is
        // why callers move it back to the end.
        file.seek(posBeforeStbl);
        file.writeInt((int) (file.length() - posBeforeStbl));

        file.seek(posBeforeMinf);
        file.writeInt((int) (file.length() - posBeforeMinf));

        file.seek(posBeforeMdia);
        file.writeInt((int) (file.length() - posBeforeMdia));

        file.seek(posBeforeTrak);
        file.writeInt((int) (file.length() - posBeforeTrak));
    }

    /**
     * Version sits in the top byte and flags in the low 24 bits of one int, the layout every full
     * box header uses.
     */
    private static class FullBox {
        byte version;
        int flags;

        void write(RandomAccessFile file) throws IOException {
            file.writeInt(version << 24 | flags);
        }
    }

    private static class MVHD extends FullBox {
        int time;
        int duration;

        // rate, volume, reserved, matrix, pre_defined and next_track_ID
        private static final byte[] defaultMatrix = new byte[]{
                0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3
        };

        @Override
        void write(RandomAccessFile file) throws IOException {
            super.write(file);
            file.writeInt(time); // creation time
            file.writeInt(time); // modification time
            file.writeInt(1000); // timescale
            file.writeInt(duration); // duration
            file.write(defaultMatrix);
        }
    }

    private static class TKHD extends FullBox {
        int time;
        int trackId;
        int duration;
        int width;
        int height;

        TKHD() {
            super();
            // Flags 7 sets the enabled, in-movie and in-preview bits of tkhd.
            flags = 7;
        }

        // rest of the volume, reserved and matrix
        private final static byte[] defaultMatrix = new byte[]{
                0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 0
        };

        @Override
        void write(RandomAccessFile file) throws IOException {
            super.write(file);
            file.writeInt(time); // creation time
            file.writeInt(time); // modification time
            file.writeInt(trackId); // track id
            file.writeInt(0); // reserved
            file.writeInt(duration); // duration
            // reserved, layer and alternate_group
            file.writeInt(0);
            file.writeInt(0);
            file.writeInt(0);
            // volume: full for audio, muted for video
            file.write(width > 0 ? 0 : 1);
            file.write(defaultMatrix);
            file.writeInt(width);
            file.writeInt(height);
            file.writeShort(0);
        }
    }

    private static class MDHD extends FullBox {
        int time;
        int timescale;
        int duration;

        @Override
        void write(RandomAccessFile file) throws IOException {
            super.write(file);
            file.writeInt(time); // creation time
            file.writeInt(time); // modification time
            file.writeInt(timescale);
            file.writeInt(duration);
            writeLanguage(file, "eng");
            file.writeShort(0); // pre_defined
        }
    }

    /**
     * Packs three lowercase letters into 5 bits each after subtracting 0x60: "eng" gives 5<<10 |
     * 14<<5 | 7 = 5575.
     */
    private static void writeLanguage(RandomAccessFile file, String lang) throws IOException {
        int l = 0;
        for (int i = 0; i < 3; i++)
            l += ((int) lang.getBytes()[i] - 0x60) << (2 - i) * 5;
        file.writeShort(l);
    }

    /**
     * Writes a size placeholder, Const.sttsBox and one sample entry, then patches the size. The
     * sample-entry writers leave the pointer mid-file, so the final seek puts it back at the end
     * for the next table.
     */
    private void writeStsd(boolean isVideo) throws IOException {
        long pos = file.getFilePointer();
        file.writeInt(0); // size
        file.write(Const.sttsBox);
        if (isVideo) {
            writeVideoSampleEntry();
        } else {
            writeAudioSampleEntry();
        }
        file.seek(pos);
        file.writeInt((int) (file.length() - pos));
        file.seek(file.length());
    }

    /**
     * Nests avcC inside the avc1 entry, and each gets its own patched size. A stored codec config
     * longer than four bytes has its first four bytes left out, and the rest is written after a
     * 16-bit length; otherwise the fixed Const.spsData bytes are written. videoCodecExtra follows
     * the same rule with Const.ppsData.
     */
    private void writeVideoSampleEntry() throws IOException {
        long posBeforeVideo = file.getFilePointer();
        file.writeInt(0); // size
        file.write(Const.avc1Entry);
        file.writeShort(info.videoWidth);
        file.writeShort(info.videoHeight);
        file.write(Const.visualSampleDesc);
        long posBeforeAvcc = file.getFilePointer();
        file.writeInt(0);
        file.write(Const.avcCHeader);
        byte[] sps = info.videoCodecConfig;
        if (sps != null && sps.length > 4) {
            file.writeShort(sps.length - 4);
            file.write(sps, 4, sps.length - 4);
        } else {
            file.write(Const.spsData);
        }

        // Count of picture parameter sets that follow; always one here.
        file.writeByte(1);
        byte[] pps = info.videoCodecExtra;
        if (pps != null && pps.length > 4) {
            file.writeShort(pps.length - 4);
            file.write(pps, 4, pps.length - 4);
        } else {
            file.write(Const.ppsData);
        }

        file.seek(posBeforeAvcc);
        file.writeInt((int) (file.length() - posBeforeAvcc));
        // Back to the end so paspColrBox is appended after avcC rather than written over it.
        file.seek(file.length());

        file.write(Const.paspColrBox);
        file.seek(posBeforeVideo);
        file.writeInt((int) (file.length() - posBeforeVideo));
    }

    /**
     * Writes the mp4a entry with an esds box inside it. The codec config goes after a one-byte
     * length, and Const.audioConfigBytes is written instead when the config is null or empty.
     */
    private void writeAudioSampleEntry() throws IOException {
        long posBeforeAudio = file.getFilePointer();
        file.writeInt(0);
        file.write(Const.mp4aEntry);
        file.writeInt(info.audioSampleRate);
        file.writeShort(0); // reserved
        long posBeforeOfds = file.getFilePointer();
        file.writeInt(0);
        file.write(Const.esdsBox);
        byte[] codecConfig = info.audioCodecConfig;
        if (codecConfig != null && codecConfig.length > 0) {
            file.writeByte(codecConfig.length);
            file.write(info.audioCodecConfig);
        } else {
            file.write(Const.audioConfigBytes);
        }
        file.write(Const.esdsSlConfig);
        file.seek(posBeforeOfds);
        file.writeInt((int) (file.length() - posBeforeOfds));
        file.seek(posBeforeAudio);
        // The pointer stays after this size word; writeStsd moves it back to the end.
        file.writeInt((int) (file.length() - posBeforeAudio));
    }

    /**
     * One entry per sample, with count 1 and the stored value as its delta. Progress moves from
     * start to end in equal steps; e.g. 400 samples from 60 to 68 add 0.02 each. An empty list
     * makes step a float division by zero, but the loop never runs, so nothing is reported.
     */
    private void writeStts(List<Integer> timestamps, int start, int end) throws IOException {
        BoxHeader sttsBox = new BoxHeader("stts");
        sttsBox.size = 8 * timestamps.size() + 16;
        writeBoxHeader(file, sttsBox);
        file.writeInt(0); // version + flags
        int cnt = timestamps.size();
        file.writeInt(cnt);
        float step = (end - start) / (float) cnt;
        float progress = start;
        for (int value : timestamps) {
            file.writeInt(1); // sample count
            file.writeInt(value); // timestamp
            reportProgress(progress += step);
        }
    }

    /**
     * Nothing is written for a null or empty list, so a video track without recorded sync samples
     * has no stss.
     */
    private void writeStss(List<Integer> syncSamples) throws IOException {
        if (syncSamples != null && !syncSamples.isEmpty()) {
            BoxHeader stssBox = new BoxHeader("stss");
            stssBox.size = syncSamples.size() * 4 + 16;
            writeBoxHeader(file, stssBox);

            file.writeInt(0); // version+flags
            file.writeInt(syncSamples.size());

            for (int value : syncSamples) {
                file.writeInt(value); // frameIdx
            }
        }
    }

    /**
     * Sample size 0 means a per-sample table follows, so the box is 20 + 4n bytes: header,
     * version, sample size, count and one int per frame.
     */
    private void writeStsz(List<Integer> frameSize, int start, int end) throws IOException {
        BoxHeader stszBox = new BoxHeader("stsz");
        stszBox.size = frameSize.size() * 4 + 20;
        writeBoxHeader(file, stszBox);

        file.writeInt(0); // version
        file.writeInt(0); // frame size, PS: // sample_size是当所有帧的大小都一样的时候使用
        float step = (end - start) / (float) frameSize.size();
        float progress = start;
        file.writeInt(frameSize.size());
        for (int value : frameSize) {
            file.writeInt(value); // frameSize
            reportProgress(progress += step);
        }
    }

    /**
     * Each offset is written as a 32-bit int, so the box is 16 + 4n bytes; progress runs from
     * start to end as in writeStts.
     */
    private void writeStco(List<Integer> chunkOffsets, int start, int end) throws IOException {
        BoxHeader stcoBox = new BoxHeader("stco");
        stcoBox.size = chunkOffsets.size() * 4 + 16;
        writeBoxHeader(file, stcoBox);

        file.writeInt(0); // version
        file.writeInt(chunkOffsets.size());
        float step = (end - start) / (float) chunkOffsets.size();
        float progress = start;
        for (Integer value : chunkOffsets) {
            file.writeInt(value); // frame offset
            reportProgress(progress += step);
        }
    }
}
