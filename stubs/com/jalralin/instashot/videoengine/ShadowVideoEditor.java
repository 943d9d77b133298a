// Stand-in for the native video engine behind VideoEditor (libisvideoengine, libisffmpeg), a
// Robolectric shadow registered in robolectric.properties: probes files with the platform's
// MediaExtractor and MediaMetadataRetriever, runs the ffmpeg commands the app issues (an audio
// stream copied or re-encoded to AAC, optionally cut to a section, into an MP4 file) with
// MediaExtractor, MediaCodec and MediaMuxer, and reads a waveform from the decoded PCM.
package com.jalralin.instashot.videoengine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import unnamed.AudioInfo;

@Implements(value = VideoEditor.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowVideoEditor {
    private static final String TAG = "ShadowVideoEditor";
    private static final int RESULT_OK = 1;
    private static final int RESULT_NO_STREAM = 0;
    private static final int RESULT_FAILED = -1;
    private static final int RESULT_CANCELLED = -2;

    private static volatile boolean saving;
    private static volatile boolean cancelled;

    /** 1 when path holds a video or audio stream (info filled), 0 when it holds none, -1 when unreadable. */
    @Implementation
    protected static int nativeGetVideoInfo(String path, VideoFileInfo info) {
        File file = new File(path);
        if (!file.isFile()) {
            return RESULT_FAILED;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            extractor.setDataSource(path);
            retriever.setDataSource(path);
            double start = Double.MAX_VALUE;
            double end = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // As the engine fills them: hasAudio (VFI_11) marks a picture stream, hasVideo (VFI_12) a
                // sound stream. The loaders accept a video only with hasAudio and a size, and Java sets
                // hasAudio for a still picture, so a silent recording opens and an audio file does not.
                boolean video = mime != null && mime.startsWith("video/") && !info.hasAudio();
                boolean audio = mime != null && mime.startsWith("audio/") && !info.hasVideo();
                if (!video && !audio) {
                    continue;
                }
                double streamStart = firstSampleTime(extractor, i) / 1e6;
                double streamDuration = PcmReader.getLong(format, MediaFormat.KEY_DURATION, 0L) / 1e6;
                if (video) {
                    info.setHasAudio(true);
                    info.setCodecName(codecName(mime));
                    info.setWidth(PcmReader.getInt(format, MediaFormat.KEY_WIDTH, metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                    info.setHeight(PcmReader.getInt(format, MediaFormat.KEY_HEIGHT, metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    info.setOrientation(PcmReader.getInt(format, MediaFormat.KEY_ROTATION, metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        info.setFrameRate(format.getNumber(MediaFormat.KEY_FRAME_RATE).floatValue());
                    }
                    if (format.containsKey(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH) && format.containsKey(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT)) {
                        info.setMetadata("videosar=" + format.getInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_WIDTH)
                                + "/" + format.getInteger(MediaFormat.KEY_PIXEL_ASPECT_RATIO_HEIGHT));
                    }
                    info.setVideoStream(streamStart, streamDuration);
                } else {
                    info.setHasVideo(true);
                    info.setAudioStream(streamStart, streamDuration, codecName(mime));
                }
                start = Math.min(start, streamStart);
                end = Math.max(end, streamStart + streamDuration);
            }
            if (!info.hasVideo() && !info.hasAudio()) {
                return RESULT_NO_STREAM;
            }
            if (end <= start) {
                end = start + metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1e3;
            }
            info.setStartTime(start);
            info.setDuration(end - start);
            int bitrate = metadata(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            info.setBitrate(bitrate > 0 || end <= start ? bitrate : file.length() * 8 / (end - start));
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot probe " + path, e);
            return RESULT_FAILED;
        } finally {
            extractor.release();
            release(retriever);
        }
    }

    /** 1 when path holds an audio stream (info filled: duration in µs, format, rate, channels, bit rate). */
    @Implementation
    protected static int nativeProbeAudio(String path, AudioInfo info) {
        if (!new File(path).isFile()) {
            return RESULT_FAILED;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            extractor.setDataSource(path);
            retriever.setDataSource(path);
            int track = PcmReader.findTrack(extractor, "audio/");
            if (track < 0) {
                return RESULT_NO_STREAM;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            String codec = codecName(format.getString(MediaFormat.KEY_MIME));
            // An AAC stream inside an MP4 file is the file's format; a bare one (ADTS) is "aac".
            info.setFormat("aac".equals(codec) && isMp4File(path) ? "mp4" : codec);
            info.setDuration(PcmReader.getLong(format, MediaFormat.KEY_DURATION,
                    metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION) * 1000L));
            info.setSampleRate(PcmReader.getInt(format, MediaFormat.KEY_SAMPLE_RATE, 0));
            info.setChannels(PcmReader.getInt(format, MediaFormat.KEY_CHANNEL_COUNT, 0));
            info.setBitrate(PcmReader.getInt(format, MediaFormat.KEY_BIT_RATE, metadata(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot probe audio of " + path, e);
            return RESULT_FAILED;
        } finally {
            extractor.release();
            release(retriever);
        }
    }

    /**
     * Runs "ffmpeg -i in [-ss s] [-t s] [-vn] [-y] [-acodec copy] [-bsf f] out", the commands the
     * app issues for audio: the audio stream of in from s for t seconds into the MP4 file out,
     * copied as it is with "-acodec copy", else re-encoded to AAC. 1 when out is written, -2 when
     * cancelled, -1 on any failure (out is then deleted).
     */
    @Implementation
    protected static int nativeExecute(String[] args) {
        String input = null;
        String output = null;
        long startUs = 0L;
        long durationUs = -1L;
        boolean overwrite = false;
        boolean copyAudio = false;
        for (int i = 1; i < args.length; i++) {
            String arg = args[i];
            String value = i + 1 < args.length ? args[i + 1] : null;
            if ("-y".equals(arg)) {
                overwrite = true;
            } else if ("-vn".equals(arg)) {
                // no video: every output here holds the audio only
            } else if (arg.startsWith("-") && value != null) {
                if ("-i".equals(arg)) {
                    input = value;
                } else if ("-ss".equals(arg)) {
                    startUs = (long) (Double.parseDouble(value) * 1e6);
                } else if ("-t".equals(arg)) {
                    durationUs = (long) (Double.parseDouble(value) * 1e6);
                } else if ("-acodec".equals(arg) || "-c:a".equals(arg)) {
                    copyAudio = "copy".equals(value);
                }
                i++;
            } else {
                output = arg;
            }
        }
        if (input == null || output == null) {
            Log.w(TAG, "command without input or output");
            return RESULT_FAILED;
        }
        File out = new File(output);
        if (out.exists() && (!overwrite || !out.delete())) {
            return RESULT_FAILED;
        }
        long endUs = durationUs >= 0 ? startUs + durationUs : -1L;
        saving = true;
        cancelled = false;
        try {
            if (copyAudio) {
                copyAudio(input, output, startUs, endUs);
            } else {
                encodeAudio(input, output, startUs, endUs);
            }
            if (cancelled) {
                out.delete();
                return RESULT_CANCELLED;
            }
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "command failed: " + String.join(" ", args), e);
            out.delete();
            return RESULT_FAILED;
        } finally {
            saving = false;
        }
    }

    /** The peak of each of count equal parts of [startUs, endUs) of path's audio, as unsigned 8-bit around 128. */
    @Implementation
    protected static byte[] nativeGenerateWaveformData(String path, long startUs, long endUs, int count) {
        if (count <= 0 || endUs <= startUs) {
            return null;
        }
        int[] peaks = new int[count];
        try (PcmReader reader = new PcmReader(path, startUs, endUs)) {
            double framesPerPart = (endUs - startUs) / 1e6 * reader.getSampleRate() / count;
            long frame = 0;
            short[] samples;
            while ((samples = reader.read()) != null) {
                int channels = reader.getChannels();
                for (int i = 0; i + channels <= samples.length; i += channels, frame++) {
                    int part = (int) Math.min(count - 1, frame / framesPerPart);
                    for (int c = 0; c < channels; c++) {
                        peaks[part] = Math.max(peaks[part], Math.abs((int) samples[i + c]));
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no waveform for " + path, e);
            return null;
        }
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte) (128 + Math.min(127, peaks[i] >> 8));
        }
        return data;
    }

    @Implementation
    protected static boolean nativeIsSaving() {
        return saving;
    }

    @Implementation
    protected static void nativeCancel() {
        cancelled = true;
    }

    @Implementation
    protected static void nativeReset() {
        cancelled = false;
    }

    /** Copies the samples of the audio stream of input within [startUs, endUs) into output. */
    private static void copyAudio(String input, String output, long startUs, long endUs) throws IOException {
        MediaExtractor probe = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            probe.setDataSource(input);
            int audio = PcmReader.findTrack(probe, "audio/");
            if (audio < 0) {
                throw new IOException("no audio stream in " + input);
            }
            MediaFormat format = probe.getTrackFormat(audio);
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            copyTrack(input, audio, format, muxer, outTrack, startUs, endUs);
            muxer.stop();
        } finally {
            probe.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Sample times are the extractor's; where it gives none (a sample not later than the one
     * before, as on the host), a sample's time is its share by size of the stream's duration.
     */
    private static void copyTrack(String input, int track, MediaFormat format, MediaMuxer muxer, int outTrack,
                                  long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(input);
            extractor.selectTrack(track);
            if (startUs > 0) {
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(PcmReader.getInt(format, MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long durationUs = PcmReader.getLong(format, MediaFormat.KEY_DURATION, 0L);
            long lastTime = -1L;
            long bytesBefore = 0L;
            long totalBytes = -1L;
            int size;
            while (!cancelled && (size = extractor.readSampleData(clear(buffer), 0)) >= 0) {
                long time = extractor.getSampleTime();
                if (time <= lastTime) {
                    if (totalBytes < 0) {
                        totalBytes = trackSize(input, track, buffer.capacity());
                    }
                    time = totalBytes > 0 ? durationUs * bytesBefore / totalBytes : lastTime;
                }
                lastTime = time;
                bytesBefore += size;
                if (endUs >= 0 && time >= endUs) {
                    break;
                }
                if (time >= startUs) {
                    info.set(0, size, time - startUs,
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    buffer.position(0).limit(size);
                    muxer.writeSampleData(outTrack, buffer, info);
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    /** Bytes of all samples of a track. */
    private static long trackSize(String input, int track, int bufferSize) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(input);
            extractor.selectTrack(track);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            long total = 0L;
            int size;
            while ((size = extractor.readSampleData(clear(buffer), 0)) >= 0) {
                total += size;
                extractor.advance();
            }
            return total;
        } finally {
            extractor.release();
        }
    }

    /** Decodes the audio of input within [startUs, endUs) and writes it to output as AAC at its own rate and channels. */
    private static void encodeAudio(String input, String output, long startUs, long endUs) throws IOException {
        try (PcmReader reader = new PcmReader(input, startUs, endUs)) {
            short[] samples = reader.read();
            AacFileWriter writer = new AacFileWriter(output, reader.getSampleRate(), reader.getChannels(), 0);
            try {
                for (; samples != null && !cancelled; samples = reader.read()) {
                    writer.write(samples, samples.length / reader.getChannels());
                }
                writer.finish();
            } finally {
                writer.close();
            }
        }
    }

    private static ByteBuffer clear(ByteBuffer buffer) {
        buffer.clear();
        return buffer;
    }

    private static long firstSampleTime(MediaExtractor extractor, int track) {
        extractor.selectTrack(track);
        long time = Math.max(0L, extractor.getSampleTime());
        extractor.unselectTrack(track);
        return time;
    }

    /** The codec name ffmpeg gives a stream (aac, h264, hevc), else its mime type. */
    private static String codecName(String mime) {
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            return "aac";
        }
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
            return "h264";
        }
        return MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime) ? "hevc" : mime;
    }

    /** Whether the file is an ISO media (MP4) file: an "ftyp" box first. */
    private static boolean isMp4File(String path) {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 8 && "ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII));
        } catch (IOException e) {
            return false;
        }
    }

    private static int metadata(MediaMetadataRetriever retriever, int key) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
            // nothing held
        }
    }
}
