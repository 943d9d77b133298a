// Stand-in for the audio decoder of the native engine (libisffmpeg), used by the host shadows of
// VideoEditor and EditablePlayer: reads the audio stream of a file as 16-bit PCM through the
// platform's MediaExtractor and MediaCodec (raw PCM tracks are read as they are). The time of the
// samples runs on from the first one by their count, so a range is cut right also where the
// extractor gives no sample times and does not seek (as on the host).
package com.jalralin.instashot.videoengine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DoNotInstrument
public final class PcmReader implements Closeable {
    private static final long TIMEOUT_US = 10000L;
    /** Rounds without input taken or output given after which the decoder is taken as stuck. */
    private static final int MAX_IDLE_ROUNDS = 500;

    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final long startUs;
    private final long endUs;
    private MediaCodec decoder;
    private ByteBuffer rawBuffer;
    private boolean inputDone;
    private boolean done;
    private int sampleRate;
    private int channels;
    /** Time of the first decoded frame (-1 until it arrives), and the frames decoded since. */
    private long clockUs = -1L;
    private long framesDecoded;

    /**
     * Opens the first audio track of path for [startUs, endUs) (endUs < 0: to the end). Throws
     * IOException when the file cannot be read or has no audio track.
     */
    public PcmReader(String path, long startUs, long endUs) throws IOException {
        this.startUs = Math.max(0L, startUs);
        this.endUs = endUs;
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio track in " + path);
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            sampleRate = getInt(format, MediaFormat.KEY_SAMPLE_RATE, 44100);
            channels = Math.max(1, getInt(format, MediaFormat.KEY_CHANNEL_COUNT, 2));
            if (this.startUs > 0) {
                extractor.seekTo(this.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
                rawBuffer = ByteBuffer.allocate(getInt(format, MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024));
            } else {
                decoder = MediaCodec.createDecoderByType(mime);
                decoder.configure(format, null, null, 0);
                decoder.start();
            }
        } catch (IOException | RuntimeException e) {
            close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /** The first track whose mime type starts with prefix, or -1. */
    public static int findTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    public static int getInt(MediaFormat format, String key, int fallback) {
        return format.containsKey(key) ? format.getInteger(key) : fallback;
    }

    public static long getLong(MediaFormat format, String key, long fallback) {
        return format.containsKey(key) ? format.getLong(key) : fallback;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /**
     * The next decoded samples (interleaved, channels per frame), the first of them at startUs or
     * later; null when the range or the stream has ended.
     */
    public short[] read() throws IOException {
        int idle = 0;
        while (!done) {
            short[] samples = decoder == null ? readRaw() : decodeNext();
            if (samples != null) {
                return samples;
            }
            if (++idle > MAX_IDLE_ROUNDS) {
                throw new IOException("audio decoder gives no output");
            }
        }
        return null;
    }

    private short[] readRaw() {
        rawBuffer.clear();
        int size = extractor.readSampleData(rawBuffer, 0);
        long time = extractor.getSampleTime();
        if (size < 0 || (endUs >= 0 && time >= endUs)) {
            done = true;
            return null;
        }
        extractor.advance();
        if (clockUs < 0) {
            clockUs = time;
        }
        rawBuffer.position(0).limit(size);
        return trim(rawBuffer);
    }

    /** One round of feeding the decoder and taking its output; null when nothing came out yet. */
    private short[] decodeNext() {
        if (!inputDone) {
            int index = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = decoder.getInputBuffer(index);
                input.clear();
                int size = extractor.readSampleData(input, 0);
                long time = extractor.getSampleTime();
                if (size < 0 || (endUs >= 0 && time >= endUs)) {
                    decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    decoder.queueInputBuffer(index, 0, size, time, 0);
                    extractor.advance();
                }
            }
        }
        int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = decoder.getOutputFormat();
            sampleRate = getInt(format, MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            channels = Math.max(1, getInt(format, MediaFormat.KEY_CHANNEL_COUNT, channels));
            return null;
        }
        if (index < 0) {
            return null;
        }
        short[] samples = null;
        if (info.size > 0) {
            if (clockUs < 0) {
                clockUs = info.presentationTimeUs;
            }
            ByteBuffer output = decoder.getOutputBuffer(index);
            output.position(info.offset).limit(info.offset + info.size);
            samples = trim(output);
        }
        decoder.releaseOutputBuffer(index, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            done = true;
        }
        return samples;
    }

    /** The whole frames of data (16-bit little endian, next on the clock) inside [startUs, endUs). */
    private short[] trim(ByteBuffer data) {
        long timeUs = clockUs + framesDecoded * 1000000L / sampleRate;
        int frames = data.remaining() / 2 / channels;
        framesDecoded += frames;
        int first = 0;
        if (timeUs < startUs) {
            first = (int) Math.min(frames, (startUs - timeUs) * sampleRate / 1000000L);
        }
        int last = frames;
        if (endUs >= 0) {
            long endFrame = (endUs - timeUs) * sampleRate / 1000000L;
            if (endFrame < frames) {
                last = (int) Math.max(first, endFrame);
                done = true;
            }
        }
        short[] samples = new short[(last - first) * channels];
        data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().position(first * channels).get(samples);
        return samples;
    }

    @Override
    public void close() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            decoder.release();
            decoder = null;
        }
        extractor.release();
    }
}
