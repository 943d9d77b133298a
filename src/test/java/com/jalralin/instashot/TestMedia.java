/*
 * Fakes the media stack for Robolectric tests that save video. The factory methods register files
 * as lists of tracks in a static map keyed by absolute path. ShadowExtractor reads those tracks
 * back, and ShadowMuxer puts what it was given into the same map once stopped, so a saved output
 * can be read like an input. The codec shadow registers each input surface it creates, Egl maps
 * each EGL window surface to its Surface, and EglExt stores a presentation time per EGL surface; a
 * swap joins these three maps to queue a frame into the encoder. All of this state is static and
 * used from several threads, so reset() must run between tests.
 */
package com.jalralin.instashot;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's media stack as far as a save uses it: media files hold tracks of timed samples
 * (what an MP4 holds), the extractor reads them in time order and seeks to sync samples, the
 * muxer writes them, a video encoder takes what GL swaps into its input surface at the time set
 * for it (GL itself draws nothing here), and a decoder shows each frame it renders in the
 * SurfaceTexture of its output surface. Codec buffers are Robolectric's (512 bytes).
 */
public final class TestMedia {
    /** One sample of a track: its time, flags (sync) and bytes. */
    public static final class Sample {
        public final long timeUs;
        /**
         * Either MediaExtractor.SAMPLE_FLAG_SYNC or 0, as set by the factory methods and
         * ShadowMuxer.
         */
        public final int flags;
        public final byte[] data;

        Sample(long timeUs, int flags, byte[] data) {
            this.timeUs = timeUs;
            this.flags = flags;
            this.data = data;
        }
    }

    /**
     * A track's format and its samples in the order they were added; ShadowExtractor reads and
     * seeks each track front to back and stops scanning at the first later time, so that order
     * must also be time order.
     */
    public static final class Track {
        public final MediaFormat format;
        public final List<Sample> samples = new ArrayList<>();

        Track(MediaFormat format) {
            this.format = format;
        }

        public String mime() {
            return format.getString(MediaFormat.KEY_MIME);
        }

        /** The time of the last sample. */
        public long lastTimeUs() {
            // An empty track gives 0.
            return samples.isEmpty() ? 0 : samples.get(samples.size() - 1).timeUs;
        }
    }

    /**
     * Media files by absolute path: ShadowExtractor reads from this map, while video(), music()
     * and ShadowMuxer.stop() put into it, and a later entry for the same path replaces the earlier
     * one.
     */
    private static final Map<String, List<Track>> files = new ConcurrentHashMap<>();
    /**
     * The encoder behind each input surface it created; filled by createInputSurface and read in
     * eglSwapBuffers.
     */
    private static final Map<Surface, Codec> inputSurfaces = new ConcurrentHashMap<>();
    /**
     * The Surface each EGL window surface was created over; only windows that are a Surface are
     * recorded.
     */
    private static final Map<EGLSurface, Surface> windows = new ConcurrentHashMap<>();
    /**
     * The last presentation time, in microseconds, set for each EGL surface; it stays until set
     * again, so swaps without a new time reuse it.
     */
    private static final Map<EGLSurface, Long> presentationTimes = new ConcurrentHashMap<>();

    private TestMedia() {
    }

    /**
     * Empties all four maps; since they are static, files, encoders and times from an earlier test
     * stay visible until this runs.
     */
    public static void reset() {
        files.clear();
        inputSurfaces.clear();
        windows.clear();
        presentationTimes.clear();
    }

    /** The tracks of a media file written or made here, or null. */
    public static List<Track> tracks(String path) {
        // Keyed by absolute path, so a relative and an absolute spelling of the same file find the
        // same entry.
        return files.get(new File(path).getAbsolutePath());
    }

    /**
     * A camera video of durationUs at width x height and fps, one sample a frame, with a sound
     * track (AAC, 44.1 kHz stereo, a steady tone level) when withAudio.
     */
    public static File video(File dir, String name, int width, int height, int fps, long durationUs, boolean withAudio) throws IOException {
        List<Track> tracks = new ArrayList<>();
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        video.setLong(MediaFormat.KEY_DURATION, durationUs);
        Track frames = new Track(video);
        // Frames are 1000000 / fps microseconds apart in integer division, so fps must not be
        // zero. Example: fps 30 and durationUs 1000000 step by 33333, giving times 0 to 999990,
        // which is 31 samples. Every sample is marked sync, so a seek can land on any frame.
        for (long t = 0; t < durationUs; t += 1000000L / fps) {
            frames.samples.add(new Sample(t, MediaExtractor.SAMPLE_FLAG_SYNC, new byte[]{1, 2, 3, 4}));
        }
        tracks.add(frames);
        // The sound track goes last, which write() relies on when it decides whether the file has
        // audio.
        if (withAudio) {
            tracks.add(sound(durationUs));
        }
        return write(dir, name, tracks, width, height, durationUs);
    }

    /** A music file: a sound track of durationUs. */
    public static File music(File dir, String name, long durationUs) throws IOException {
        List<Track> tracks = new ArrayList<>();
        tracks.add(sound(durationUs));
        return write(dir, name, tracks, 0, 0, durationUs);
    }

    /**
     * Builds the AAC track: each sample covers 128 frames at 44100 Hz and carries the same
     * 512-byte array, so changing one sample's bytes changes them all.
     */
    private static Track sound(long durationUs) {
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, durationUs);
        Track sound = new Track(audio);
        // 512 bytes (a codec buffer) hold 128 stereo frames of 16-bit samples
        byte[] level = new byte[512];
        // Every 16-bit sample gets the same two bytes, so the level never changes.
        for (int i = 0; i < level.length; i += 2) {
            level[i] = (byte) 0xE8;
            level[i + 1] = 0x03;
        }
        // Sample times are frame * 1000000 / 44100 in integer division, stepping 128 frames (2902
        // us). Example: durationUs 1000000 ends with frame 44032 at 998458 us, because frame 44160
        // gives 1001360 us, so the track has 345 samples.
        for (long frame = 0; frame * 1000000L / 44100 < durationUs; frame += 128) {
            sound.samples.add(new Sample(frame * 1000000L / 44100, MediaExtractor.SAMPLE_FLAG_SYNC, level));
        }
        return sound;
    }

    /**
     * Creates the file with 1024 zero bytes so it exists and has a length. It registers the tracks
     * under the file's absolute path and gives Robolectric's metadata retriever the file under the
     * path as written.
     */
    private static File write(File dir, String name, List<Track> tracks, int width, int height, long durationUs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        files.put(file.getAbsolutePath(), tracks);
        String path = file.getPath();
        // Duration metadata is in milliseconds: 6000000 us becomes "6000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationUs / 1000));
        // Only video() passes a width; music() passes 0, so a music file reports no video and no
        // size.
        if (width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        }
        // Audio is reported when the last track is audio, which holds for music() and for video()
        // with its sound track appended last.
        if (tracks.get(tracks.size() - 1).mime().startsWith("audio/")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        return file;
    }

    /** Reads a media file's samples in time order over the tracks selected. */
    @Implements(MediaExtractor.class)
    public static class ShadowExtractor {
        /**
         * Empty until setDataSource runs, so an extractor without a source reports no tracks.
         */
        private List<Track> tracks = new ArrayList<>();
        private final List<Integer> selected = new ArrayList<>();
        /**
         * Index of the next sample to read in each track, by track index; sized when the source is
         * set.
         */
        private int[] next = new int[0];

        @Implementation
        protected void setDataSource(String path) throws IOException {
            List<Track> found = tracks(path);
            // A path never registered by video(), music() or a stopped muxer throws IOException.
            if (found == null) {
                throw new IOException("Failed to instantiate extractor: " + path);
            }
            tracks = found;
            // Read positions start at each track's first sample; the track selection is left as it
            // was.
            next = new int[found.size()];
        }

        @Implementation
        protected void setDataSource(String path, Map<String, String> headers) throws IOException {
            setDataSource(path);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            // A Uri is looked up by its path alone, so a file Uri finds the file registered at
            // that path.
            setDataSource(uri.getPath());
        }

        @Implementation
        protected int getTrackCount() {
            return tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            // Returns a copy, so a caller that changes the format leaves the stored one as it was.
            return new MediaFormat(tracks.get(index).format);
        }

        @Implementation
        protected void selectTrack(int index) {
            // Selecting a track twice keeps one entry, so current() does not visit a track twice.
            if (!selected.contains(index)) {
                selected.add(index);
            }
        }

        @Implementation
        protected void unselectTrack(int index) {
            // The index is boxed so the list removes that value, not the element at position
            // index.
            selected.remove(Integer.valueOf(index));
        }

        /** The selected track whose next sample comes first, or -1 at the end. */
        private int current() {
            // Compares the next sample of each selected track and keeps the earliest. On equal
            // times the track selected first wins, because only a strictly earlier time replaces
            // it. Example: video next at 33333 us and audio next at 2902 us gives the audio track.
            int best = -1;
            for (int track : selected) {
                List<Sample> samples = tracks.get(track).samples;
                // A track whose samples are all read is skipped; when every selected track is
                // read, the result stays -1.
                if (next[track] < samples.size() && (best < 0
                        || samples.get(next[track]).timeUs < tracks.get(best).samples.get(next[best]).timeUs)) {
                    best = track;
                }
            }
            return best;
        }

        private Sample sample() {
            int track = current();
            return track < 0 ? null : tracks.get(track).samples.get(next[track]);
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            Sample sample = sample();
            if (sample == null) {
                // -1 marks that every selected track has been read.
                return -1;
            }
            // The bytes are written at offset, then position and limit are set around them so the
            // caller reads exactly this sample. The buffer needs room for the sample: samples made
            // here are 4 or 512 bytes, which fits a 512-byte codec buffer at offset 0.
            buffer.position(offset);
            buffer.put(sample.data);
            buffer.position(offset);
            buffer.limit(offset + sample.data.length);
            return sample.data.length;
        }

        @Implementation
        protected long getSampleTime() {
            Sample sample = sample();
            // -1 once every selected track is read.
            return sample == null ? -1 : sample.timeUs;
        }

        @Implementation
        protected int getSampleFlags() {
            Sample sample = sample();
            return sample == null ? 0 : sample.flags;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return current();
        }

        @Implementation
        protected boolean advance() {
            // Only the track that supplied the current sample moves on; the result says whether
            // any selected track still has a sample.
            int track = current();
            if (track < 0) {
                return false;
            }
            next[track]++;
            return current() >= 0;
        }

        /** Every selected track goes to its last sync sample at or before timeUs. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Only selected tracks move, so tracks must be selected before seeking; unselected
            // ones keep their place.
            for (int track : selected) {
                List<Sample> samples = tracks.get(track).samples;
                // Starting at 0 sends a time before the first sync sample to the track's first
                // sample. Example: 30 fps samples, all sync, sought to 100000 stop at index 3
                // (99999 us), because 133332 is later.
                int index = 0;
                for (int i = 0; i < samples.size() && samples.get(i).timeUs <= timeUs; i++) {
                    if ((samples.get(i).flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        index = i;
                    }
                }
                next[track] = index;
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /** Writes the samples given into the file: what it holds is read back by ShadowExtractor. */
    @Implements(MediaMuxer.class)
    public static class ShadowMuxer {
        private String path;
        private final List<Track> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // Stored as an absolute path, to match the key that tracks() looks up.
            this.path = new File(path).getAbsolutePath();
            // Creates or empties the file, so it exists from the start and holds no bytes.
            new FileOutputStream(path).close();
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // A track's index is the order of addTrack calls, starting at 0; the format is copied,
            // so later changes by the caller do not reach it.
            tracks.add(new Track(new MediaFormat(format)));
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            byte[] data = new byte[info.size];
            // Reads through a duplicate so the caller's position and limit stay as they were; only
            // info.size bytes from info.offset are kept.
            ByteBuffer source = buffer.duplicate();
            source.limit(info.offset + info.size).position(info.offset);
            source.get(data);
            // Key frames become sync samples, and every audio sample counts as sync, so a later
            // seek can stop at any audio sample.
            int flags = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 || tracks.get(track).mime().startsWith("audio/")
                    ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
            tracks.get(track).samples.add(new Sample(info.presentationTimeUs, flags, data));
        }

        /** The file is complete: each track knows its duration, and the file holds the samples' bytes. */
        @Implementation
        protected void stop() throws IOException {
            for (Track track : tracks) {
                // Each track's duration is the time of its last sample, not the end of that
                // sample: frames at 0 to 966666 us give 966666.
                track.format.setLong(MediaFormat.KEY_DURATION, track.lastTimeUs());
            }
            // Registers a copy of the track list under the file's path, replacing any earlier
            // entry, so the output reads back through ShadowExtractor.
            files.put(path, new ArrayList<>(tracks));
            // The file's bytes are every sample's data, track after track, so its length grows
            // with what was written.
            try (FileOutputStream out = new FileOutputStream(path)) {
                for (Track track : tracks) {
                    for (Sample sample : track.samples) {
                        out.write(sample.data);
                    }
                }
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /**
     * Robolectric's codec, as on a device: a video encoder has an input surface, and a decoder
     * that renders a frame shows it in the SurfaceTexture of its output surface.
     */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;
        /**
         * Set by createInputSurface; null for a codec that never made one.
         */
        private Surface input;
        /**
         * The surface given at configure, so releaseOutputBuffer knows where a rendered frame
         * goes; null when configured without one.
         */
        private Surface output;

        @Implementation
        protected Surface createInputSurface() {
            // A fresh SurfaceTexture backs the surface. Registering the surface lets
            // eglSwapBuffers find this encoder from the window it draws to.
            input = new Surface(new SurfaceTexture(false));
            inputSurfaces.put(input, this);
            return input;
        }

        @Override
        @Implementation
        protected void native_configure(String[] keys, Object[] values, Surface surface, android.media.MediaCrypto crypto,
                                        @org.robolectric.annotation.ClassName("android.os.IHwBinder") Object descrambler, int flags) {
            // Recorded before the base shadow configures, so a decoder's output surface is known
            // for every later render.
            output = surface;
            super.native_configure(keys, values, surface, crypto, descrambler, flags);
        }

        /** A frame drawn into the input surface, shown at timeUs. */
        synchronized void takeFrame(long timeUs) {
            // Waits up to 10000 us for a free input buffer and, if none comes, drops the frame;
            // otherwise it queues four bytes stamped with timeUs. The method is synchronized with
            // signalEndOfInputStream, so frames from the GL thread and the end of stream do not
            // claim buffers at once.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                codec.getInputBuffer(index).put(new byte[]{9, 9, 9, 9});
                codec.queueInputBuffer(index, 0, 4, timeUs, 0);
            }
        }

        @Implementation
        protected synchronized void signalEndOfInputStream() {
            // The end of input is an empty buffer flagged end of stream; without a free buffer
            // within 10000 us it is not sent.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        @Override
        @Implementation
        protected void releaseOutputBuffer(int index, boolean render) {
            // The base shadow releases the buffer first. Only a rendered buffer on a configured
            // output surface backed by a SurfaceTexture goes further.
            super.releaseOutputBuffer(index, render);
            if (render && output != null) {
                SurfaceTexture texture = ((ShadowSurface) Shadow.extract(output)).getSurfaceTexture();
                if (texture != null) {
                    // Calls SurfaceTexture's private static callback, the one the framework's
                    // native side calls when a frame arrives, with a weak reference to the
                    // texture, so the texture's frame-available listener runs as on a device.
                    ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                            ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
                }
            }
        }
    }

    /** EGL over an encoder's input surface: a swap hands the encoder a frame at the time set for it. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            // The base shadow makes the EGL surface; remembering its Surface window lets a later
            // swap find the encoder behind it.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            if (window instanceof Surface) {
                windows.put(surface, (Surface) window);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // Joins the three maps: EGL surface to window, window to encoder, and EGL surface to
            // time. A swap over a surface that is not an encoder's input, or before any time was
            // set, queues nothing but still reports success.
            Surface window = windows.get(surface);
            Codec encoder = window == null ? null : inputSurfaces.get(window);
            Long time = presentationTimes.get(surface);
            if (encoder != null && time != null) {
                encoder.takeFrame(time);
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            // Nanoseconds become microseconds, the unit codec buffers carry: 33333333 ns becomes
            // 33333 us.
            presentationTimes.put(surface, timeNs / 1000L);
            return true;
        }
    }
}
