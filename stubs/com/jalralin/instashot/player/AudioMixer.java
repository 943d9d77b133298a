// Stand-in for the audio mixer of the native player (libisplayer) in its saving mode, used by
// ShadowEditablePlayer: mixes the player's audio tracks (each a part of a file's audio placed on
// the timeline, with its volume, speed, fades and direction) into the AAC file of an
// AudioSaveParam, decoding with PcmReader and encoding with AacFileWriter.
package com.jalralin.instashot.player;

import android.util.Log;

import com.jalralin.instashot.videoengine.AacFileWriter;
import com.jalralin.instashot.videoengine.PcmReader;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@DoNotInstrument
final class AudioMixer {
    private static final String TAG = "AudioMixer";
    private static final int BLOCK_FRAMES = 4096;

    private AudioMixer() {
    }

    /** One audio track of the player: the part [startTime, endTime) of path, at startTimeInTrack. */
    static final class Track {
        final String path;
        final AudioClipProperty property;

        Track(String path, AudioClipProperty property) {
            this.path = path;
            this.property = property;
        }

        float speed() {
            return property.speed > 0 ? property.speed : 1f;
        }

        /** Length on the timeline (µs). */
        long length() {
            return (long) ((property.endTime - property.startTime) / speed());
        }
    }

    /**
     * Mixes the tracks over the timeline up to the end of the last of them into param's file.
     * A track without a readable audio stream (no path, a picture) adds silence.
     */
    static void mix(Collection<Track> tracks, AudioSaveParam param) throws IOException {
        int rate = param.freq > 0 ? param.freq : 44100;
        int channels = param.channels > 0 ? param.channels : 2;
        long totalUs = 0L;
        List<Source> sources = new ArrayList<>();
        try {
            for (Track track : tracks) {
                totalUs = Math.max(totalUs, track.property.startTimeInTrack + track.length());
                if (track.path == null || track.path.isEmpty() || track.length() <= 0) {
                    continue;
                }
                try {
                    sources.add(new Source(track));
                } catch (IOException e) {
                    Log.w(TAG, "no audio taken from " + track.path + ": " + e.getMessage());
                }
            }
            long totalFrames = totalUs * rate / 1000000L;
            float[] mixed = new float[BLOCK_FRAMES * channels];
            short[] block = new short[BLOCK_FRAMES * channels];
            AacFileWriter writer = new AacFileWriter(param.outputPath, rate, channels, param.bitRate);
            try {
                for (long first = 0; first < totalFrames; first += BLOCK_FRAMES) {
                    int frames = (int) Math.min(BLOCK_FRAMES, totalFrames - first);
                    Arrays.fill(mixed, 0f);
                    for (Source source : sources) {
                        source.mixInto(mixed, first, frames, rate, channels);
                    }
                    for (int i = 0; i < frames * channels; i++) {
                        block[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(mixed[i])));
                    }
                    writer.write(block, frames);
                }
                writer.finish();
            } finally {
                writer.close();
            }
        } finally {
            for (Source source : sources) {
                source.reader.close();
            }
        }
    }

    /** The decoded samples of one track, kept from the frame last used on (all of them when reversed). */
    private static final class Source {
        final Track track;
        final PcmReader reader;
        short[] window = new short[0];
        /** Source frame (counted from the track's startTime) of the first frame held, and frames held. */
        long windowStart;
        int windowFrames;
        boolean ended;

        Source(Track track) throws IOException {
            this.track = track;
            reader = new PcmReader(track.path, track.property.startTime, track.property.endTime);
            // The first samples fix the stream's rate and channels; a reversed track is read whole.
            fill(track.property.reverse ? Long.MAX_VALUE : 1L);
        }

        /** Reads until frame is held or the stream ends; false when frame is past the end. */
        boolean fill(long frame) throws IOException {
            while (windowStart + windowFrames <= frame && !ended) {
                short[] samples = reader.read();
                if (samples == null) {
                    ended = true;
                    break;
                }
                append(samples);
            }
            return frame < windowStart + windowFrames;
        }

        private void append(short[] samples) {
            int channels = reader.getChannels();
            int used = windowFrames * channels;
            if (used + samples.length > window.length) {
                short[] grown = new short[Math.max(window.length * 2, used + samples.length)];
                System.arraycopy(window, 0, grown, 0, used);
                window = grown;
            }
            System.arraycopy(samples, 0, window, used, samples.length);
            windowFrames += samples.length / channels;
        }

        /** Drops the frames before frame (forward tracks only). */
        private void discardBefore(long frame) {
            int drop = (int) Math.min(windowFrames, frame - windowStart);
            if (drop <= 0 || track.property.reverse) {
                return;
            }
            int channels = reader.getChannels();
            System.arraycopy(window, drop * channels, window, 0, (windowFrames - drop) * channels);
            windowStart += drop;
            windowFrames -= drop;
        }

        float sample(long frame, int channel) {
            int channels = reader.getChannels();
            return window[(int) (frame - windowStart) * channels + Math.min(channel, channels - 1)];
        }

        void mixInto(float[] mixed, long firstFrame, int frames, int rate, int channels) throws IOException {
            AudioClipProperty p = track.property;
            long length = track.length();
            int sourceRate = reader.getSampleRate();
            long lowest = Long.MAX_VALUE;
            for (int i = 0; i < frames; i++) {
                long local = (firstFrame + i) * 1000000L / rate - p.startTimeInTrack;
                if (local < 0 || local >= length) {
                    continue;
                }
                double sourceUs = (p.reverse ? length - 1 - local : local) * (double) track.speed();
                double position = sourceUs * sourceRate / 1e6;
                long frame = (long) position;
                if (frame < windowStart || !fill(frame)) {
                    continue;
                }
                lowest = Math.min(lowest, frame);
                boolean next = fill(frame + 1);
                float fraction = (float) (position - frame);
                float gain = p.volume * fade(local, length);
                for (int c = 0; c < channels; c++) {
                    float a = sample(frame, c);
                    float b = next ? sample(frame + 1, c) : a;
                    mixed[i * channels + c] += gain * (a + (b - a) * fraction);
                }
            }
            if (lowest != Long.MAX_VALUE) {
                discardBefore(lowest);
            }
        }

        /**
         * The fade-in runs from fadeInStartOffsetUs for fadeInDuration (silent before it), the
         * fade-out ends fadeOutEndOffsetUs before the end (silent after it).
         */
        private float fade(long local, long length) {
            AudioClipProperty p = track.property;
            float gain = 1f;
            if (p.fadeInDuration > 0 || p.fadeInStartOffsetUs > 0) {
                long in = local - p.fadeInStartOffsetUs;
                gain = in < 0 ? 0f : p.fadeInDuration > 0 ? Math.min(1f, in / (float) p.fadeInDuration) : 1f;
            }
            if (p.fadeOutDuration > 0 || p.fadeOutEndOffsetUs > 0) {
                long left = length - p.fadeOutEndOffsetUs - local;
                gain *= left <= 0 ? 0f : p.fadeOutDuration > 0 ? Math.min(1f, left / (float) p.fadeOutDuration) : 1f;
            }
            return gain;
        }
    }
}
