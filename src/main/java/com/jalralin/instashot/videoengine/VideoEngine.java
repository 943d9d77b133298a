/*
 * Turns frames drawn with GL into an MP4 in two phases that share one SaveParams. The encoding
 * phase writes H.264 to params.videoPath, and the muxing phase interleaves that file with
 * params.audioPath into params.outputPath. The calls run in this order: init,
 * startEncodeWithAudio, encodeFrame once per drawn frame, finishVideoEncode, then muxNext
 * repeatedly until it throws EOFException. The encoding phase reports failure as the code 5392,
 * the muxing phase as EngineException codes. The EGL context is made current on the thread that
 * calls startEncodeWithAudio or makeCurrent, so drawing and encodeFrame belong on that thread.
 */
package com.jalralin.instashot.videoengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.EngineException;
import unnamed.FileLogger;
import unnamed.SaveParams;

/**
 * The encoder side of a save. startEncodeWithAudio makes an H.264 encoder whose input surface is
 * made current as a GL surface, so what the playback controller draws is what is encoded;
 * encodeFrame sends the drawn frame with its time and writes the encoded stream to the video file
 * of the save. When the video is done, muxNext copies the video and the audio the audio saver
 * wrote into the output file, one sample a call, and throws EOFException when both are copied.
 */
public class VideoEngine {
    private static final String TAG = "VideoEngine";
    /**
     * Used only by the end-of-stream drain; per-frame drains poll with a zero timeout so
     * encodeFrame does not wait for encoder output.
     */
    private static final long TIMEOUT_US = 10000L;

    private boolean useHwEncoder;
    /**
     * What was actually chosen, as opposed to useHwEncoder, which is only the request; set after
     * the encoder is created.
     */
    private boolean hwEncoder;
    private SaveParams params;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer videoMuxer;
    /**
     * Stays -1, and samples are dropped, until the encoder reports its output format and the muxer
     * is started.
     */
    private int videoTrack = -1;
    private boolean videoMuxerStarted;
    /**
     * Highest time passed to a successful encodeFrame, reset to 0 at each start; readable as save
     * progress.
     */
    private long encodedTimestamp;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private MediaMuxer outputMuxer;
    private MediaExtractor videoSource;
    private MediaExtractor audioSource;
    private int outVideoTrack = -1;
    private int outAudioTrack = -1;
    private boolean videoDone;
    private boolean audioDone;
    private ByteBuffer muxBuffer;
    /**
     * Time of the last sample copied; handed back when a source runs dry so the progress muxNext
     * returns does not jump back.
     */
    private long muxTime;

    public void init(boolean useHwEncoder) {
        this.useHwEncoder = useHwEncoder;
    }

    public boolean isHwEncoder() {
        return hwEncoder;
    }

    public long getEncodedTimestamp() {
        return encodedTimestamp;
    }

    /**
     * Returns the first encoder whose lower-cased name has one of the platform software prefixes
     * and that lists AVC, keeping the name's own case; null when none does.
     */
    private static String findSoftwareEncoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            String name = info.getName().toLowerCase(java.util.Locale.US);
            if (name.startsWith("omx.google.") || name.startsWith("c2.android.")) {
                for (String type : info.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        return info.getName();
                    }
                }
            }
        }
        return null;
    }

    /** Sets up the encoder and its GL surface. Returns 0, or 5392 when no encoder could be made. */
    public int startEncodeWithAudio(SaveParams params) {
        this.params = params;
        encodedTimestamp = 0;
        // Clears the codec, muxers and EGL state of any earlier save before new ones are made, so
        // a second start does not leak them.
        release();
        // Sizes are clamped to at least 2, so 0 becomes 2; the default bit rate is width*height*4,
        // e.g. 1280x720 gives 3,686,400 bit/s.
        int width = Math.max(2, params.videoWidth);
        int height = Math.max(2, params.videoHeight);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, params.bitRate > 0 ? params.bitRate : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, params.frameRate > 0 ? params.frameRate : 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            // Asking for hardware skips the lookup; asking for software with no software AVC
            // encoder found falls back to the default encoder for the type, and hwEncoder is then
            // false.
            String software = useHwEncoder ? null : findSoftwareEncoder();
            encoder = software != null ? MediaCodec.createByCodecName(software) : MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            hwEncoder = software == null && useHwEncoder;
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be made after configure and before start.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            setUpEgl();
            // Not started here: MediaMuxer needs its track added before start, and the track
            // format is known only once the encoder reports it in drainEncoder.
            videoMuxer = new MediaMuxer(params.videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return 0;
        } catch (IOException | RuntimeException e) {
            FileLogger.error(TAG, "startEncodeWithAudio failed", e);
            return 5392;
        }
    }

    private void setUpEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        // EGL_RECORDABLE_ANDROID asks for an RGBA8888 ES2 config whose window surfaces can feed a
        // video encoder.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        // With no matching config the surface stays EGL_NO_SURFACE, so makeCurrent and the swap in
        // encodeFrame are skipped.
        if (count[0] == 0 || configs[0] == null) {
            return;
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        makeCurrent();
    }

    /** Makes the encoder's surface the one GL draws into. */
    public void makeCurrent() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }
    }

    /** Encodes what was drawn, at the time given (µs). Returns 0, or 5392 when the encoder failed. */
    public int encodeFrame(long timestampUs) {
        if (encoder == null) {
            return 5392;
        }
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            // EGL takes nanoseconds: a frame at 33,333 µs is stamped 33,333,000 ns. The swap then
            // hands the drawn frame to the encoder's input surface.
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestampUs * 1000L);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }
        try {
            // The drain only takes output that is ready now; frames still inside the encoder are
            // written by later calls or by finishVideoEncode.
            drainEncoder(false);
        } catch (RuntimeException e) {
            FileLogger.error(TAG, "encodeFrame failed", e);
            return 5392;
        }
        // max keeps the progress value from moving back if times arrive out of order.
        encodedTimestamp = Math.max(encodedTimestamp, timestampUs);
        return 0;
    }

    private void drainEncoder(boolean endOfStream) {
        while (true) {
            // At end of stream each try waits up to 10 ms and the loop goes on until the
            // end-of-stream flag; otherwise the first try-again returns.
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change arrives before the first data buffer, so the track is added
                // and the muxer started here.
                videoTrack = videoMuxer.addTrack(encoder.getOutputFormat());
                videoMuxer.start();
                videoMuxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec config buffers are skipped by zeroing their size, since the muxer received
                // that data through the output format.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && videoMuxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    videoMuxer.writeSampleData(videoTrack, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not, or the encoder
                // would run out of output buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                return;
            }
        }
    }

    /** Ends the video stream and closes the video file. */
    public void finishVideoEncode() {
        if (encoder == null) {
            return;
        }
        // Signalling end of input, then draining with waits, writes every pending frame before the
        // muxer is stopped.
        encoder.signalEndOfInputStream();
        drainEncoder(true);
        encoder.stop();
        encoder.release();
        encoder = null;
        if (videoMuxer != null) {
            // MediaMuxer.stop throws when the muxer was never started, which happens when no
            // output format arrived.
            if (videoMuxerStarted) {
                videoMuxer.stop();
            }
            videoMuxer.release();
            videoMuxer = null;
        }
    }

    /**
     * Selects and returns the first track whose MIME type starts with prefix, or -1 when none
     * does.
     */
    private static int selectTrack(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private void openMux() throws EngineException {
        try {
            videoSource = new MediaExtractor();
            videoSource.setDataSource(params.videoPath);
            int videoIndex = selectTrack(videoSource, "video/");
            if (videoIndex < 0) {
                throw new EngineException(5645, "no video in " + params.videoPath);
            }
            outputMuxer = new MediaMuxer(params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            outVideoTrack = outputMuxer.addTrack(videoSource.getTrackFormat(videoIndex));
            // A missing audio file or one with no audio track leaves a video-only output;
            // audioDone then starts true.
            if (params.audioPath != null && new File(params.audioPath).exists()) {
                audioSource = new MediaExtractor();
                audioSource.setDataSource(params.audioPath);
                int audioIndex = selectTrack(audioSource, "audio/");
                if (audioIndex >= 0) {
                    outAudioTrack = outputMuxer.addTrack(audioSource.getTrackFormat(audioIndex));
                } else {
                    audioSource.release();
                    audioSource = null;
                }
            }
            videoDone = false;
            audioDone = audioSource == null;
            outputMuxer.start();
            // One 4 MiB buffer is reused for every sample of both sources.
            muxBuffer = ByteBuffer.allocate(4 * 1024 * 1024);
        } catch (IOException | RuntimeException e) {
            throw new EngineException(5646, "mux open failed: " + e);
        }
    }

    private long copySample(MediaExtractor source, int track) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.offset = 0;
        muxBuffer.clear();
        info.size = source.readSampleData(muxBuffer, 0);
        // A negative size means the source has no more samples.
        if (info.size < 0) {
            // The stream has ended: not every extractor tells so through the sample time.
            videoDone |= source == videoSource;
            audioDone |= source == audioSource;
            return muxTime;
        }
        info.presentationTimeUs = source.getSampleTime();
        muxTime = info.presentationTimeUs;
        // Only the sync flag is carried over, as the muxer's key-frame flag.
        info.flags = (source.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        outputMuxer.writeSampleData(track, muxBuffer, info);
        // Advancing after the write makes the next call read the following sample.
        source.advance();
        return info.presentationTimeUs;
    }

    /** Copies the next sample into the output; returns its time. Throws EOFException once all are copied. */
    public long muxNext() throws EngineException, EOFException {
        if (params == null) {
            throw new EngineException(5647, "no save");
        }
        if (outputMuxer == null) {
            openMux();
        }
        // getSampleTime returns -1 once an extractor is past its last sample.
        videoDone |= videoSource.getSampleTime() < 0;
        if (audioSource != null) {
            audioDone |= audioSource.getSampleTime() < 0;
        }
        // Closing before throwing finalizes the output file; the EOFException is how callers learn
        // muxing is complete.
        if (videoDone && audioDone) {
            closeMux();
            throw new EOFException("mux finished");
        }
        try {
            // The source whose next sample is earlier goes first, ties going to video: with video
            // next at 40,000 µs and audio at 23,219 µs, the audio sample is copied.
            if (!videoDone && (audioDone || videoSource.getSampleTime() <= audioSource.getSampleTime())) {
                return copySample(videoSource, outVideoTrack);
            }
            return copySample(audioSource, outAudioTrack);
        } catch (RuntimeException e) {
            throw new EngineException(5643, "mux failed: " + e);
        }
    }

    private void closeMux() {
        if (outputMuxer != null) {
            try {
                // A stop failure is only logged, so the muxer and both extractors are still
                // released.
                outputMuxer.stop();
            } catch (RuntimeException e) {
                FileLogger.error(TAG, "mux stop failed", e);
            }
            outputMuxer.release();
            outputMuxer = null;
        }
        if (videoSource != null) {
            videoSource.release();
            videoSource = null;
        }
        if (audioSource != null) {
            audioSource.release();
            audioSource = null;
        }
    }

    /**
     * Can be called any number of times: each resource is checked, released and reset, and stop
     * errors are ignored because the codec may already be stopped.
     */
    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (videoMuxer != null) {
            try {
                if (videoMuxerStarted) {
                    videoMuxer.stop();
                }
            } catch (RuntimeException ignored) {
            }
            videoMuxer.release();
            videoMuxer = null;
        }
        videoMuxerStarted = false;
        closeMux();
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before the surface and context are destroyed, and the input
            // surface is released only after the EGL surface wrapping it is gone.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
