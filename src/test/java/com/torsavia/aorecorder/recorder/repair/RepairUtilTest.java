/*
 * Builds a cut-short MP4 by hand and records each sample through RepairConfigWriter as it goes.
 * The file has an ftyp box, an mdat whose size field is 0 and interleaved video and audio samples,
 * but no moov. RepairUtil.repairAsync rebuilds the file while the test waits on a latch. The test
 * then reads the same path back and walks the boxes with find and entries, checking the mdat size,
 * the moov appended at the old end and each track's sample tables.
 */
package com.torsavia.aorecorder.recorder.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RepairUtilTest {

    /** A recording cut short: ftyp, an unfinished mdat, its samples, no moov; the .cfg from the recorder's writer. */
    @Test
    public void brokenRecordingIsRebuiltFromItsCfg() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AXRecorder_cut.mp4");
        RepairConfigWriter cfg = new RepairConfigWriter(mp4.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Codec config buffers for the video format, added to the cfg together with the format.
        // Their bytes are not checked anywhere below.
        video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f}));
        video.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2}));
        cfg.addFormat(video);
        cfg.addFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The ftyp size of 24 is 4 for the size, 4 for the type, 4 for the major brand, 4 for the
        // minor version and 8 for two compatible brands.
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeBytes("isomiso2");
        // The mdat header at offset 24 carries size 0. The repair has to fill that in, and the
        // check below expects cutLength - 24.
        out.writeInt(0);
        out.writeBytes("mdat");
        List<Integer> videoOffsets = new ArrayList<>();
        List<Integer> audioOffsets = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each video sample is a 4-byte length prefix plus 100 + i bytes, so the cfg size is
            // 104 + i. The offset is taken where the prefix starts, times step by 33333, and only
            // sample 0 is flagged as a key frame.
            videoOffsets.add(out.size());
            out.writeInt(100 + i);
            out.write(new byte[100 + i]);
            cfg.addSampleData(true, 104 + i, i * 33333L, i == 0);
            // Audio follows video samples 0 to 2 only, which gives 4 video and 3 audio samples.
            // Audio sizes are 50 + i, with times stepping by 23220.
            if (i < 3) {
                audioOffsets.add(out.size());
                byte[] aac = new byte[50 + i];
                java.util.Arrays.fill(aac, (byte) 0x21);
                out.write(aac);
                cfg.addSampleData(false, aac.length, i * 23220L, false);
            }
        }
        // The cfg is closed before the mp4 bytes are written. cutLength is the file size before
        // repair, which is where the moov is expected to begin.
        cfg.close();
        Files.write(mp4.toPath(), bytes.toByteArray());
        int cutLength = bytes.size();

        // the device's decoder reading the rebuilt file
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        // onError counts down as well, so a failed repair shows up as success false rather than a
        // 20-second timeout.
        CountDownLatch done = new CountDownLatch(1);
        boolean[] success = new boolean[1];
        RepairUtil.repairAsync(mp4.getPath(), RepairUtil.buildOutputPath(mp4.getPath()), true, new RepairUtil.RepairListener() {
            @Override
            public void onSuccess(String inputFile, String outputFile) {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                done.countDown();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success[0]);

        ByteBuffer f = ByteBuffer.wrap(Files.readAllBytes(mp4.toPath()));
        // mdat now runs to the old end of the file, and the moov follows it to the new end
        assertEquals(cutLength - 24, f.getInt(24));
        assertEquals("moov", type(f, cutLength));
        // The moov size equals the file length minus cutLength, so nothing follows the moov.
        assertEquals(f.limit() - cutLength, f.getInt(cutLength));
        // trak 0 is expected to hold video and trak 1 audio, the same order as the addFormat
        // calls.
        int videoStbl = find(f, cutLength, "trak", 0, "mdia", "minf", "stbl");
        int audioStbl = find(f, cutLength, "trak", 1, "mdia", "minf", "stbl");
        // each track keeps every sample whose duration the cfg tells: all but the last
        assertEquals(videoOffsets.subList(0, 3), entries(f, find(f, videoStbl, "stco", 0), 16));
        // stco and stsz both start with a version and flags word. The stco table starts at 16 (8
        // for the header, 4 for the flags, 4 for the count), while the stsz table starts at 20
        // because a fixed sample-size field comes before the count.
        assertEquals(List.of(104, 105, 106), entries(f, find(f, videoStbl, "stsz", 0), 20));
        // stss numbers its samples from 1, so [1] means only the first video sample is a sync
        // sample.
        assertEquals(List.of(1), entries(f, find(f, videoStbl, "stss", 0), 16));
        assertEquals(audioOffsets.subList(0, 2), entries(f, find(f, audioStbl, "stco", 0), 16));
        assertEquals(List.of(50, 51), entries(f, find(f, audioStbl, "stsz", 0), 20));
    }

    /**
     * Reads the four type bytes after the size field. This moves the buffer's position, which find
     * and entries do not depend on because they use absolute gets.
     */
    private static String type(ByteBuffer f, int box) {
        byte[] t = new byte[4];
        f.position(box + 4);
        f.get(t);
        return new String(t);
    }

    /** The nth child of the given type inside box, then the first of each further type below it. */
    private static int find(ByteBuffer f, int box, String childType, int nth, String... below) {
        // A box's first int is its size including the 8-byte header, so children start at box + 8
        // and each next child starts at p plus its size. nth counts down only on matching types,
        // so nth 1 picks the second trak.
        int end = box + f.getInt(box);
        for (int p = box + 8; p < end; p += f.getInt(p)) {
            if (type(f, p).equals(childType) && nth-- == 0) {
                int found = p;
                for (String t : below) {
                    // Each further type is looked up as the first child of the box found before
                    // it.
                    found = find(f, found, t, 0);
                }
                return found;
            }
        }
        // Running past the parent's end without a match fails the test and names the parent's
        // type.
        throw new AssertionError("no " + childType + " in " + type(f, box));
    }

    /** The count-prefixed int table that starts at offset countAt inside the box. */
    private static List<Integer> entries(ByteBuffer f, int box, int countAt) {
        List<Integer> list = new ArrayList<>();
        // The count sits in the 4 bytes just before the table. With countAt 20 in stsz, for
        // example, the count is read at box + 16 and the entries from box + 20.
        int count = f.getInt(box + countAt - 4);
        for (int i = 0; i < count; i++) {
            list.add(f.getInt(box + countAt + 4 * i));
        }
        return list;
    }
}
