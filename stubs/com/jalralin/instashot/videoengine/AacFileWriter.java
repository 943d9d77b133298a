// Stand-in for the audio encoder of the native engine (libisffmpeg), used by the host shadows of
// VideoEditor and EditablePlayer: encodes 16-bit PCM to AAC with the platform's MediaCodec and
// writes it into an MP4 file with MediaMuxer.
package com.jalralin.instashot.videoengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DoNotInstrument
public final class AacFileWriter implements Closeable {
    private static final long TIMEOUT_US = 10000L;
    private static final int MAX_IDLE_ROUNDS = 500;

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final int sampleRate;
    private final int channels;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private long framesQueued;

    public AacFileWriter(String path, int sampleRate, int channels, int bitRate) throws IOException {
        this.sampleRate = sampleRate;
        this.channels = channels;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate > 0 ? bitRate : 128000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /** Encodes frames frames of samples (interleaved, channels per frame). */
    public void write(short[] samples, int frames) throws IOException {
        int offset = 0;
        int total = frames * channels;
        int idle = 0;
        while (offset < total) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = encoder.getInputBuffer(index);
                input.clear();
                int count = Math.min(total - offset, input.remaining() / 2 / channels * channels);
                input.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples, offset, count);
                input.position(count * 2);
                encoder.queueInputBuffer(index, 0, count * 2, framesQueued * 1000000L / sampleRate, 0);
                framesQueued += count / channels;
                offset += count;
                idle = 0;
            } else if (++idle > MAX_IDLE_ROUNDS) {
                throw new IOException("audio encoder takes no input");
            }
            drain(false);
        }
    }

    /** Ends the stream and completes the file. */
    public void finish() throws IOException {
        int idle = 0;
        int index;
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
            if (++idle > MAX_IDLE_ROUNDS) {
                throw new IOException("audio encoder takes no input");
            }
        }
        encoder.queueInputBuffer(index, 0, 0, framesQueued * 1000000L / sampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        if (track < 0) {
            startMuxer();
        }
        muxer.stop();
    }

    private void startMuxer() {
        track = muxer.addTrack(encoder.getOutputFormat());
        muxer.start();
    }

    /** Takes the encoded output into the file: what is ready, or (untilEnd) all up to the end of the stream. */
    private void drain(boolean untilEnd) throws IOException {
        int idle = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0L);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (track < 0) {
                    startMuxer();
                }
            } else if (index >= 0) {
                idle = 0;
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    if (track < 0) {
                        startMuxer();
                    }
                    ByteBuffer output = encoder.getOutputBuffer(index);
                    output.position(info.offset).limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!untilEnd) {
                return;
            } else if (++idle > MAX_IDLE_ROUNDS) {
                throw new IOException("audio encoder does not end its stream");
            }
        }
    }

    private void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException ignored) {
                // never started: nothing was written
            }
            muxer = null;
        }
    }

    /** Releases the codec and the file; a writer closed before finish leaves an unusable file. */
    @Override
    public void close() {
        release();
    }
}
