package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Plays the clips of a save one after the other for the encoder. A video clip is decoded with
 * MediaCodec into a SurfaceTexture; an image clip is a texture of its picture. Each frame is drawn
 * over the whole output, with the overlays of the subtitle helper on top. Timeline times are
 * those of the output; a clip at speed s plays s microseconds of its source per microsecond.
 */
public class MediaCodecPlaybackController implements PlaybackController, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "MediaCodecPlayback";
    private static final long FRAME_TIMEOUT_MS = 3000L;

    protected final List<VideoItem> clips = new ArrayList<>();
    private final List<Long> clipStarts = new ArrayList<>();
    private long totalDuration;
    private int frameRate = 30;
    private int outputWidth;
    private int outputHeight;
    private SubtitleHelper subtitleHelper;

    private int oesTexture = -1;
    private int imageTexture = -1;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private GlProgram oesProgram;
    private GlProgram imageProgram;
    private final Object frameLock = new Object();
    private boolean frameAvailable;

    private int clipIndex = -1;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private boolean inputDone;
    private boolean outputDone;
    /** Source time of the frame the decoder showed last; -1 none since the last seek. */
    private long decodedUs = -1;
    /** Whether the frame of position was delivered (false after a seek: it is the next one). */
    private boolean delivered;
    private long position;
    private long target;
    private boolean completed;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    @Override
    public void setSoftwareEncoding(boolean software) {
    }

    @Override
    public void setVideoClips(List<? extends VideoItem> videoClips) {
        clips.clear();
        clipStarts.clear();
        long start = 0;
        totalDuration = 0;
        if (videoClips != null) {
            for (VideoItem clip : videoClips) {
                clips.add(clip);
                clipStarts.add(start);
                totalDuration = start + clip.getPlayDuration();
                // the clip's transition plays over the next clip's start, as on the project's timeline
                start = totalDuration - (clip.getTransition() == null ? 0 : clip.getTransition().getDuration());
            }
        }
    }

    @Override
    public void setRenderOption(int option) {
    }

    @Override
    public void setEncodeOption(int option) {
    }

    @Override
    public void setEffectOption(int option) {
    }

    @Override
    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    @Override
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void setSubtitleHelper(SubtitleHelper helper) {
        subtitleHelper = helper;
    }

    @Override
    public void setStartTime(long startTimeUs) {
        seekTo(startTimeUs);
    }

    /** Makes the textures the frames arrive in. The encoder's GL surface must be current. */
    @Override
    public void init(Context context, Handler handler) {
        int[] ids = new int[2];
        GLES20.glGenTextures(2, ids, 0);
        oesTexture = ids[0];
        imageTexture = ids[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        oesProgram = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                GPUImageNativeLibrary.a(ShaderKeys.KEY_OESFragmentShader));
        imageProgram = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
        oesProgram.init();
        imageProgram.init();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    private int clipAt(long timestampUs) {
        for (int i = clips.size() - 1; i >= 0; i--) {
            if (timestampUs >= clipStarts.get(i)) {
                return i;
            }
        }
        return clips.isEmpty() ? -1 : 0;
    }

    /** The source time of a clip that plays at a timeline time. */
    protected long sourceTimeFor(VideoItem clip, long clipStart, long timestampUs) {
        return clip.getStartTime() + (long) ((timestampUs - clipStart) * (double) clip.getSpeed());
    }

    /** The timeline time of a source time of a clip. */
    protected long timelineTimeFor(VideoItem clip, long clipStart, long sourceUs) {
        return clipStart + (long) ((sourceUs - clip.getStartTime()) / (double) clip.getSpeed());
    }

    /**
     * Moves to a time. Drawing the frame just delivered at its own time moves nothing; any other
     * time is a jump: the source is sought there and the next frame is the one of that time.
     */
    @Override
    public void seekTo(long timestampUs) {
        if (delivered && timestampUs == position) {
            return;
        }
        position = Math.max(0, Math.min(timestampUs, totalDuration));
        target = position;
        delivered = false;
        completed = position >= totalDuration;
        int index = clipAt(position);
        if (index < 0) {
            return;
        }
        if (index != clipIndex) {
            openClip(index);
        }
        seekSource(sourceTimeFor(clips.get(clipIndex), clipStarts.get(clipIndex), position));
    }

    /** The decoder starts again from the sync sample at or before sourceUs. */
    private void seekSource(long sourceUs) {
        if (extractor != null) {
            extractor.seekTo(sourceUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            if (decoder != null) {
                decoder.flush();
            }
        }
        inputDone = false;
        outputDone = false;
        decodedUs = -1;
    }

    private void closeClip() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (RuntimeException ignored) {
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    private void openClip(int index) {
        closeClip();
        clipIndex = index;
        VideoItem clip = clips.get(index);
        if (clip.isImage() || clip.isBlank()) {
            loadImage(clip);
            return;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(clip.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, surface, null, 0);
                    decoder.start();
                    break;
                }
            }
            inputDone = false;
        } catch (IOException | RuntimeException e) {
            FileLogger.error(TAG, "open clip failed: " + clip.getPath(), e);
            closeClip();
        }
    }

    private void loadImage(VideoItem clip) {
        Bitmap bitmap = clip.getPath() == null ? null : ThumbnailCache.getInstance().get(clip.getPath());
        if (bitmap != null && imageTexture != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    @Override
    public long advanceTo(long timestampUs) {
        target = Math.max(target, Math.min(timestampUs, totalDuration));
        return target;
    }

    /**
     * Delivers the next frame of the output: the one at the time asked for by advanceTo, or one
     * frame of the output's rate after the last. A source frame is shown for each (a source
     * slower than the output shows a frame twice, a faster one skips frames). After the last
     * frame before the end the controller is completed.
     */
    @Override
    public void waitForFrame() throws InterruptedException, TimeoutException {
        if (completed) {
            return;
        }
        long frameUs = 1000000L / frameRate;
        long want = Math.max(target, delivered ? position + frameUs : position);
        if (want >= totalDuration) {
            completed = true;
            return;
        }
        int index = clipAt(want);
        if (index != clipIndex) {
            openClip(index);
            seekSource(sourceTimeFor(clips.get(index), clipStarts.get(index), want));
        }
        VideoItem clip = clips.get(clipIndex);
        decodeTo(clip, sourceTimeFor(clip, clipStarts.get(clipIndex), want), (long) (frameUs * clip.getSpeed() / 2));
        position = want;
        delivered = true;
        completed = position + frameUs >= totalDuration;
    }

    /**
     * Shows the source frame of sourceUs (within tolerance) in the texture: the frame shown
     * already when it is that one, else the decoder runs on to it (back to a sync sample first
     * when the source runs backwards). At the end of the clip's stream the last frame stays.
     */
    private void decodeTo(VideoItem clip, long sourceUs, long tolerance) throws InterruptedException, TimeoutException {
        if (decoder == null) {
            return;
        }
        if (decodedUs > sourceUs + tolerance) {
            seekSource(sourceUs);
        }
        if (outputDone || (decodedUs >= 0 && decodedUs + tolerance >= sourceUs)) {
            return;
        }
        long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
                    int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                    if (size < 0 || extractor.getSampleTime() >= clip.getEndTime()) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(info, 10000);
            if (outputIndex >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                boolean render = !end && info.presentationTimeUs + tolerance >= sourceUs;
                decoder.releaseOutputBuffer(outputIndex, render);
                if (end) {
                    outputDone = true;
                    return;
                }
                if (render) {
                    decodedUs = info.presentationTimeUs;
                    waitForSurface();
                    return;
                }
            }
        }
        throw new TimeoutException("no frame at " + position);
    }

    private void waitForSurface() throws InterruptedException, TimeoutException {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException("frame not shown at " + position);
                }
                frameLock.wait(left);
            }
            frameAvailable = false;
        }
    }

    @Override
    public void prepareRender() {
        if (surfaceTexture != null && decoder != null) {
            surfaceTexture.updateTexImage();
        }
    }

    /** Draws the current frame over the output, and the overlays that show at that time. */
    @Override
    public void renderFrame(long timestampUs) {
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (decoder != null && oesProgram != null) {
            oesProgram.draw(oesTexture);
        } else if (imageProgram != null) {
            imageProgram.draw(imageTexture);
        }
        if (subtitleHelper != null) {
            subtitleHelper.render(timestampUs);
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void stop() {
        closeClip();
        clipIndex = -1;
    }

    @Override
    public void release() {
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesProgram != null) {
            oesProgram.destroy();
            oesProgram = null;
        }
        if (imageProgram != null) {
            imageProgram.destroy();
            imageProgram = null;
        }
        if (oesTexture != -1) {
            GLES20.glDeleteTextures(2, new int[]{oesTexture, imageTexture}, 0);
            oesTexture = imageTexture = -1;
        }
    }
}
