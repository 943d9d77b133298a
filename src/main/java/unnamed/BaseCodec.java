package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.StatFs;

import com.torsavia.aorecorder.recorder.media.MediaMuxerWrapper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * One encoder track of a recording. Subclasses create mediaCodec in prepare and feed it: audio
 * through encode, video through an input surface. Encoded output goes to the host muxer.
 */
public abstract class BaseCodec {

    public interface Config {
        void onPrepared(BaseCodec codec);

        void onError();

        void onStopped(BaseCodec codec);

        default void onFrameWritten() {
        }
    }

    protected final MediaMuxerWrapper host;
    protected final Config listener;
    protected final Object sync = new Object();
    /**
     * The host's own monitor, which its synchronized methods also hold, so a stop that the host
     * runs and a drain that writes to the host take their locks in one order.
     */
    private final Object codecLock;
    protected MediaCodec mediaCodec;
    public int trackIndex = -1;
    protected volatile boolean isCapturing;
    protected volatile boolean requestStop;
    protected volatile boolean paused;
    protected volatile boolean isEos;
    protected boolean endOfStream;
    protected boolean muxerStarted;
    protected boolean running;
    private boolean trackStarted;
    private boolean stopped;
    private boolean limitSent;
    private long lastStorageCheck;
    protected long startTimeUs;
    private long pauseStartUs;
    private long pausedTotalUs;
    private long lastPtsUs;
    private long lastLengthPostUs;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public BaseCodec(MediaMuxerWrapper host, Config listener) {
        this.host = host;
        this.listener = listener;
        this.codecLock = host;
        host.addEncoder(this);
    }

    public abstract void prepare();

    public void startRecording() {
        synchronized (sync) {
            if (startTimeUs == 0) {
                startTimeUs = System.nanoTime() / 1000L;
            }
            isCapturing = true;
            running = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    /**
     * Ends capture, sends end of stream, drains the tail to the muxer, then releases the codec and
     * tells the host that this track stopped. A second call does nothing.
     */
    void stopRecording() {
        synchronized (sync) {
            if (stopped) {
                return;
            }
            stopped = true;
            requestStop = true;
            isCapturing = false;
            sync.notifyAll();
        }
        synchronized (codecLock) {
            if (mediaCodec != null) {
                signalEndOfStream();
                drainToEnd();
            }
            release();
        }
        if (trackStarted) {
            trackStarted = false;
            host.onTrackStopped();
        }
        if (listener != null) {
            listener.onStopped(this);
        }
    }

    protected void release() {
        running = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaCodec = null;
        }
    }

    /**
     * Queues an empty input buffer flagged as the end of the stream. Surface input overrides it.
     */
    protected void signalEndOfStream() {
        int index = mediaCodec.dequeueInputBuffer(10000L);
        if (index >= 0) {
            mediaCodec.queueInputBuffer(index, 0, 0, lastPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        endOfStream = true;
    }

    public void requestStop() {
        stopRecording();
    }

    public void stopEncoding() {
        stopRecording();
    }

    public void startEncoding() {
        prepare();
    }

    public void setStartTimeUs(long timeUs) {
        startTimeUs = timeUs;
    }

    public void pause() {
        synchronized (sync) {
            if (!paused) {
                paused = true;
                pauseStartUs = System.nanoTime() / 1000L;
            }
        }
    }

    public void resume() {
        synchronized (sync) {
            if (paused) {
                pausedTotalUs += System.nanoTime() / 1000L - pauseStartUs;
                paused = false;
                sync.notifyAll();
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isActive() {
        return isCapturing;
    }

    public boolean isReady() {
        return trackIndex >= 0;
    }

    public void startMuxing() {
        muxerStarted = true;
    }

    public boolean hasPendingOutput() {
        return mediaCodec != null && !isEos;
    }

    /**
     * Capture waits while the host is not recording: before it starts and while it is paused.
     */
    protected boolean isSuspended() {
        return !host.getRecording();
    }

    /**
     * PCM byte count to time: 16-bit mono at 44100 Hz, counted from the start time.
     */
    protected long getPresentationTimeUs(long totalBytes) {
        return startTimeUs + (totalBytes >> 1) * 1000000L / 44100;
    }

    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        synchronized (codecLock) {
            if (mediaCodec == null || !isCapturing) {
                return;
            }
            try {
                int index = mediaCodec.dequeueInputBuffer(10000L);
                if (index >= 0) {
                    ByteBuffer input = mediaCodec.getInputBuffer(index);
                    input.clear();
                    input.put(buffer);
                    mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    protected void drain() {
        if (this instanceof CodecSurfaceEncoder) {
            checkStorage();
            postLength();
        }
        synchronized (codecLock) {
            drainOutput(false);
        }
    }

    /**
     * Every 1.5 s while recording: at or below 70 MiB free the recording stops; a file whose size
     * plus a 10 MiB margin reaches the size limit (in GiB) is closed and the next part begins. A
     * GIF recording has no size limit.
     */
    private void checkStorage() {
        long now = System.currentTimeMillis();
        if (limitSent || now - lastStorageCheck < 1500) {
            return;
        }
        lastStorageCheck = now;
        File file = new File(host.getOutputPath());
        if (new StatFs(file.getParent()).getAvailableBytes() <= 70L * 1024 * 1024) {
            limitSent = true;
            ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_LIMIT");
        } else if (ScreenRecorder.getInstance().getBufferSize() != 102
                && (file.length() / 1024f / 1024f + 10) / 1024 >= ScreenRecorder.getInstance().getScreenRatio()) {
            limitSent = true;
            AppConfig.getInstance().setFileSizeLimited(true);
            ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_FILE_SIZE_TO_BIG");
        }
    }

    /**
     * The recorded length of this file in ms, paused time left out, for the timers of the record
     * tab, the bubble and the tools panel: at most every 100 ms while recording.
     */
    private void postLength() {
        long now = System.nanoTime() / 1000L;
        if (paused || startTimeUs == 0 || now - lastLengthPostUs < 100000L) {
            return;
        }
        lastLengthPostUs = now;
        EventBus.getDefault().post(new FileLengthEvent((now - startTimeUs - pausedTotalUs) / 1000L));
    }

    private void drainToEnd() {
        // Surface input may never return the end-of-stream buffer, so the tail drain gives up
        // after about half a second without output.
        int idle = 0;
        while (!isEos && idle < 50 && mediaCodec != null) {
            idle = drainOutput(true) ? 0 : idle + 1;
        }
    }

    /**
     * Moves every ready output buffer to the muxer. Returns true when a buffer was seen.
     */
    private boolean drainOutput(boolean toEnd) {
        boolean seen = false;
        while (mediaCodec != null) {
            int status;
            try {
                status = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
            } catch (Exception e) {
                e.printStackTrace();
                return seen;
            }
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return seen;
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = host.addTrack(format);
                trackStarted = true;
                muxerStarted = host.onTrackStarted();
                // The other track starts the muxer: until then this track's samples wait in the codec.
                while (!host.getMuxerStarted() && !requestStop) {
                    try {
                        host.wait(100);
                    } catch (InterruptedException e) {
                        return seen;
                    }
                }
            } else if (status >= 0) {
                seen = true;
                ByteBuffer data = mediaCodec.getOutputBuffer(status);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && data != null && trackStarted && !(paused && !toEnd)) {
                    bufferInfo.presentationTimeUs = adjustPts(bufferInfo.presentationTimeUs);
                    host.writeSampleData(trackIndex, data, bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEos = true;
                    return true;
                }
            }
        }
        return seen;
    }

    /**
     * Removes paused time and keeps timestamps increasing, as the muxer requires.
     */
    private long adjustPts(long pts) {
        // Audio time comes from the bytes read, which stop while paused; surface time runs on.
        long time = this instanceof CodecSurfaceEncoder ? pts - pausedTotalUs : pts;
        if (time <= lastPtsUs) {
            time = lastPtsUs + 100;
        }
        lastPtsUs = time;
        return time;
    }
}
