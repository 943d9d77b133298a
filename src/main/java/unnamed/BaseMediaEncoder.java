/*
 * Runs one MediaCodec encoder on its own thread and passes encoded samples to a shared muxer
 * through a second, writer thread. Callers announce input with requestFrame, which counts pending
 * frames and wakes the encoding loop. Each pending frame buys one pass of drainOutput, which pulls
 * output buffers, corrects their timestamps and queues them as EncodedFrame objects; the writer
 * thread then hands those to the muxer. Timing uses one clock: System.nanoTime in microseconds
 * minus accumulated pause time and timeOffset, never allowed below the last queued timestamp. stop
 * sets requestStop, after which the loop flushes, sends end of stream, flushes again and releases.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseMediaEncoder implements Runnable {

    /**
     * release calls onEncoderReleased first and ignores anything it throws.
     */
    public interface EncoderListener {
        public void onEncoderStarted(BaseMediaEncoder encoder);
        public void onEncoderStopped();
        void onEncoderReleased(BaseMediaEncoder encoder);
    }

    /**
     * Monitor that guards pendingFrames, requestStop and the pause totals. Its wait and notify
     * calls connect the constructor, the encoding loop and the control methods.
     */
    protected final Object lock = new Object();
    protected volatile boolean isRecording;
    /**
     * Counts frames announced by requestFrame that the loop has not yet handled. Each loop pass
     * consumes one, and adjustPts drops one when more than one is pending and it resyncs a
     * timestamp jump.
     */
    private int pendingFrames;
    protected volatile boolean requestStop;
    /**
     * Set by shouldStop once a stop condition holds; while it is set, tryStartRecording never
     * raises endOfStream.
     */
    protected volatile boolean stalled;
    /**
     * Once set, isNearEnd starts checking how close output is to the end, and requestFrame stops
     * advancing the clock.
     */
    protected volatile boolean endOfStream;

    protected final WeakReference<MediaMuxerWrapper> muxerRef;
    protected int trackIndex;
    protected boolean inputEnded;
    protected long timeOffset;
    /**
     * Current recording position, written by updateCurrentTime. It is compared with lastPtsUs and
     * lastWrittenPts to judge how far written output lags behind.
     */
    protected long currentTimeUs;
    /**
     * Timestamp of the last frame queued for the muxer. Timestamps computed in this class are
     * raised to it whenever they fall below it.
     */
    protected long lastPtsUs = 0;
    protected boolean formatReceived;
    protected MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    protected volatile boolean paused;

    private long totalPauseTime = 0;
    private long pauseStartTime;
    private long pauseDuration;
    private long lastCheckTimeUs = 0;
    private long lastWrittenPts;
    private int errorCount = 0;
    private int retryCount = 0;
    private long lastInputTime = 0;
    private long lastOutputTime = 0;
    protected final EncoderListener listener;
    private long lastUpdateRealtime;
    private long lastStorageCheckTime;
    /**
     * Bounded at 4096 frames by startDrainThread, so put in drainOutput blocks when the queue is
     * full. Setting the field to null tells the writer thread to finish.
     */
    private BlockingQueue<EncodedFrame> frameQueue;

    private long lastCheckTime;
    private long lastRecordCheck = System.currentTimeMillis();
    private long firstPtsUs = 0;

    // 第一个写入帧的时间戳
    private long firstWrittenPts = -1;

    public BaseMediaEncoder(final MediaMuxerWrapper muxer, final EncoderListener listener) {
        if (listener == null) throw new NullPointerException("MediaEncoderListener is null");
        if (muxer == null) throw new NullPointerException("MediaMuxerWrapper is null");

        // Both threads start while lock is held, and the constructor then waits on it. run cannot
        // enter its first synchronized block until wait releases the lock, so its notify cannot be
        // lost, and construction returns only after the loop has reset its state.
        Router.getInstance().register(this);

        muxerRef = new WeakReference<>(muxer);
        muxer.addEncoder(this);
        this.listener = listener;
        synchronized (lock) {
            bufferInfo = new MediaCodec.BufferInfo();
            new Thread(this, getClass().getSimpleName()).start();
            startDrainThread();
            try {
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    /**
     * the method to indicate frame data is soon available or already available
     * @return return true if encoder is ready to encod.
     */
    public boolean requestFrame() {
        synchronized (lock) {
            if (!isRecording || requestStop) return false;
            pendingFrames++;
            lock.notifyAll();
        }
        // The clock advances only while not paused and before an end is requested, so progress
        // updates hold still during a pause.
        if (!paused && !endOfStream) {
            updateCurrentTime();
        }
        return true;
    }

    private final long pollTimeoutUs = 10L;

    /**
     * encoding 线程
     * encoding loop on private thread
     */
    @Override
    public void run() {
        // Resets the counters and wakes the constructor blocked in its wait call.
        synchronized (lock) {
            requestStop = false;
            pendingFrames = 0;
            currentTimeUs = 0;
            lastInputTime = System.currentTimeMillis();
            lastOutputTime = System.currentTimeMillis();
            lock.notify();
        }
        for (; ; ) {
            boolean isRequestStop;
            boolean needInputToQueue;
            synchronized (lock) {//同步，是否停止，是否还继续传入输入队列
                // The stop flag is read and one pending frame is taken in a single locked step, so
                // requestFrame cannot change the count between the check and the decrement.
                isRequestStop = requestStop;
                needInputToQueue = pendingFrames > 0;
                if (needInputToQueue) {
                    pendingFrames--;
                }
            }
            if (isRequestStop) { // 录屏需要终止，给编码器发送结束flag
                // The first drainOutput empties output that is already available. After
                // sendEndOfStream sets inputEnded, the second pass no longer quits after five
                // empty polls and keeps going until the end-of-stream buffer arrives.
                drainOutput();
                sendEndOfStream();
                drainOutput();
                release();
                break;
            }
            // Sleeps until requestFrame or a control method calls notify. After an end request,
            // isNearEnd keeps the loop asleep once output is within one second of the target.
            if (!needInputToQueue || isNearEnd()) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
                continue;
            }
            drainOutput();
        } // end of for
        // Marks the encoder stopped, so requestFrame returns false from now on.
        synchronized (lock) {
            requestStop = true;
            isRecording = false;
        }
    }

    private final long oneMillion = 1000000L;
    private long defaultMaxGapUs = 1000000L;
    private long maxGapUs;
    private long previousTimeUs;

    /**
     * Stops the codec, waits for the frame queue to be written and stops the muxer only if this
     * encoder got an output format. Listener and muxer exceptions are swallowed.
     */
    protected void release() {
        try {
            listener.onEncoderReleased(this);
        } catch (final Exception e) {
        }
        // Clearing isRecording makes the while loops in drainOutput and queueInput exit.
        isRecording = false;
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
                codec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Frames still queued are written before the muxer stops. The drain thread's loop ends
        // once frameQueue is null and its queue is empty.
        final Thread drain = drainThread;
        frameQueue = null;
        if (drain != null) {
            drain.interrupt();
            try {
                drain.join();
            } catch (final InterruptedException e) {
            }
        }
        clearQueue();
        // 线程必须要调用这个方法才能停止mMediaMuxer;
        if (formatReceived) {
            final MediaMuxerWrapper muxer = muxerRef != null ? muxerRef.get() : null;
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                }
            }
        }
        bufferInfo = null;
    }

    /**
     * Clears paused and adds the time since pauseStartTime to totalPauseTime, so later timestamps
     * leave out that span; pauseStartTime is then reset to now. Example: pauseStartTime at
     * 10,000,000 µs and a call at 13,000,000 µs adds 3,000,000 µs. The method has no effect unless
     * recording is active and no stop has been requested.
     */
    void pause() {
        synchronized (lock) {
            if (isRecording && !requestStop) {
                pauseDuration = System.nanoTime() / 1000L - pauseStartTime;
                totalPauseTime += pauseDuration;
                pauseStartTime = System.nanoTime() / 1000L;
                paused = false;
                lock.notifyAll();
            }
        }
    }

    // 设置时间偏移
    public void setTimeOffset(long offset) {
        // Subtracted from every clock reading in getPresentationTimeUs and updateCurrentTime.
        this.timeOffset = offset;
    }

    protected void onPrepare() { }

    protected void sendEndOfStream() {
        // A null buffer with length 0 makes queueInput queue an end-of-stream flag stamped with
        // the current clock time.
        queueInput(null, 0, getPresentationTimeUs());
    }

    abstract void setupCodec();


    private void clearQueue() {
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
    }

    /**
     * Arms recording by setting isRecording, clearing the stop, pause and end flags, and waking
     * the loop. requestFrame returns false until this has run.
     */
    void start2() {
        synchronized (lock) {
            isRecording = true;
            requestStop = false;
            paused = false;
            endOfStream = false;
            lock.notifyAll();
        }
    }

    /**
     * Sets paused and stamps pauseStartTime in microseconds; pause later adds the elapsed span to
     * totalPauseTime.
     */
    void resume() {
        synchronized (lock) {
            if (isRecording && !requestStop) {
                paused = true;
                pauseStartTime = System.nanoTime() / 1000L;
                lock.notifyAll();
            }
        }
    }

    void stop() {
        synchronized (lock) {
            // If paused, the open pause span is added first, so end-of-stream timestamps exclude
            // it. requestStop then makes the loop flush and release.
            pauseDuration = paused ? System.nanoTime() / 1000L - pauseStartTime : 0;
            totalPauseTime += pauseDuration;
            boolean before = isRecording;
            requestStop = true;
            lock.notifyAll();
        }
    }

    /**
     * One-shot; the call is ignored when not recording, when stopping, or when an end was already
     * requested.
     */
    void requestEnd() {
        synchronized (lock) {
            if (isRecording && !requestStop && !endOfStream) {
                endOfStream = true;
                lock.notifyAll();
            }
        }
    }

    public boolean isEndRequested() {
        return endOfStream;
    }

    /**
     * Compares whole seconds from integer division. Once currentTimeUs reaches 7 s, a gap under 2
     * s returns false. Otherwise any gap over 1 s returns true. Example: current 8,000,000 with
     * gap 1,500,000 gives 8 and 1, so false; current 3,000,000 with the same gap gives true.
     */
    private boolean shouldDrain(long timeUs) {
        long target = currentTimeUs / 1000000L;
        long target2 = timeUs / 1000000L;
        if (target >= 7 && target2 <= 1) return false;
        return timeUs > 1000000L;
    }

    /**
     * True only after an end request, and only once currentTimeUs exceeds lastPtsUs plus the base
     * time by at most 1,000,000 µs.
     */
    protected boolean isNearEnd() {
        if (endOfStream) {
            long duration = computeBaseTime();
            long gap = currentTimeUs - lastPtsUs - duration;
            if (gap <= 1000000L) return true;
        }
        return false;
    }

    /**
     * firstWrittenPts counts only once it is positive. Example: firstWrittenPts 2,000,000 and a
     * duration of 3,000 give 5,000,000.
     */
    private long computeBaseTime() {
        return (firstWrittenPts > 0 ? firstWrittenPts : 0L) + RecordingTimer.getDuration() * 1000L;
    }

    /**
     * Measures how far the last written timestamp trails the clock after subtracting the base
     * time, and starts the stall timer used by shouldStop on the first call. When shouldDrain
     * accepts the gap and no stall has been flagged, it raises endOfStream and returns true. A
     * video encoder also records the gap and elapsed seconds, but only if no end was already
     * requested.
     */
    protected boolean tryStartRecording() {
        long gap = currentTimeUs - lastWrittenPts;
        long base = computeBaseTime();
        gap -= base;
        if (lastCheckTimeUs <= 0) {
            lastCheckTimeUs = System.nanoTime() / 1000;
        }
        if (shouldDrain(gap)) {
            if (!stalled) {
                if (!endOfStream) {
                    if (this instanceof VideoEncoder) {
                        RecordManager.getInstance().setEndGapSeconds((int) (gap / 1000000L));
                        RecordManager.getInstance().setEndElapsedSeconds((int) (currentTimeUs / 1000000L));
                    }
                }
                endOfStream = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the queue, then starts a writer thread at urgent-audio priority that captures the
     * muxer and queue when it starts. take blocks while frameQueue is set; the interrupt from
     * release throws out of it, the exception is caught, and the loop switches to poll.
     */
    private void startDrainThread() {
        if (frameQueue != null) {
            frameQueue.clear();
        }
        frameQueue = new LinkedBlockingQueue<EncodedFrame>(4096);
        drainThread = new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                final MediaMuxerWrapper muxer = muxerRef.get();
                final BlockingQueue<EncodedFrame> queue = frameQueue;
                while (frameQueue != null || !queue.isEmpty()) {
                    try {
                        EncodedFrame outframe = frameQueue != null ? queue.take() : queue.poll();
                        if (outframe != null && muxer != null) {
                            recordFirstPts(outframe.getBufferInfo());
                            try {
                                muxer.writeSampleData(outframe.getTrackIndex(), outframe.getBuffer(), outframe.getBufferInfo());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Recorded after every write attempt; shouldStop and tryStartRecording
                            // compare it with currentTimeUs.
                            lastWrittenPts = outframe.getBufferInfo().presentationTimeUs;
                        }
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        drainThread.start();
    }

    private Thread drainThread;

    /**
     * Pulls encoder output until an end-of-stream buffer arrives, recording stops, or, before end
     * of input was sent, five 10 ms polls in a row come back empty. Each data buffer gets its
     * timestamp corrected and is queued for the writer thread; codec configuration buffers carry
     * no data to the muxer.
     */
    protected void drainOutput() {
        if (codec == null) return;
        ByteBuffer[] encoderOutputBuffers = null;
        try {
            encoderOutputBuffers = codec.getOutputBuffers();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final MediaMuxerWrapper muxer = muxerRef.get();
        if (muxer == null) return;
        int encoderStatus, count = 0;
        LOOP:
        while (isRecording) {
            checkRecordingStatus();
            try {
                encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            } catch (Exception e) {
                e.printStackTrace();
                // After more than five consecutive failures, recording stops and the service
                // receives an error action with code -3, provided no output has come for 15 s or a
                // stop is already under way. Every failure returns at once.
                errorCount++;
                if (errorCount > 5 && isOutputStalled()) {
                    isRecording = false;
                    requestStop = true;
                    ServiceActionSender.getInstance().sendActionWithCode(AppContextHolder.getContext(),
                            "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR", -3);
                }
                return;
            }
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 等待encoder result最大N次
                if (!inputEnded) {
                    if (++count > 5) break; // 5次尝试内没有等到结果则退出
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (formatReceived) {
                    throw new RuntimeException("format changed twice");
                }
                final MediaFormat format = codec.getOutputFormat();
                try {
                    trackIndex = muxer.addTrack(format);
                } catch (Exception e) {
                    e.printStackTrace();
                    // formatReceived is set even when addTrack fails, which makes release stop the
                    // muxer.
                    formatReceived = true;
                    return;
                }
                formatReceived = true;
                // start returns false while other tracks are still missing, and this thread then
                // waits on the muxer's monitor in 100 ms steps. After more than 10 waits, with no
                // input for 20 s or once recording stops, the service receives an error action
                // with code -1 and the method returns.
                if (!muxer.start()) {
                    // if other track is not yet added must wait, otherwise no problem
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                if (retryCount > 10 && isInputStalled()) {
                                    ServiceActionSender.getInstance().sendActionWithCode(
                                            AppContextHolder.getContext(),
                                            "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR",
                                            -1);
                                    return;
                                } else {
                                    muxer.wait(100);
                                    retryCount++;
                                }
                            } catch (final InterruptedException e) {
                                break LOOP;
                            }
                        }
                    }
                }
            } else if (encoderStatus < 0) {
                // unexpected status
            } else {
                final ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // 编码器配置数据不写入muxer
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // A delivered buffer resets both failure counters and the output stall timer.
                errorCount = 0;
                retryCount = 0;
                lastOutputTime = System.currentTimeMillis();

                final boolean isEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Output that arrives while isNearEnd holds is released without being queued.
                // Audio keeps the codec timestamp and only reports gaps over 2 s, while video
                // timestamps go through adjustPts.
                if (bufferInfo.size != 0 && !isNearEnd()) {
                    // wait for MediaFormat
                    if (formatReceived) {
                        // 编码数据复制到muxer
                        if (this instanceof AudioEncoder) {
                            long delta = bufferInfo.presentationTimeUs - lastPtsUs;
                            if (!isEOS) {
                                reportDelay(delta);
                            }
                        } else {
                            bufferInfo.presentationTimeUs = adjustPts(bufferInfo.presentationTimeUs, isEOS);
                        }
                        try {
                            if (frameQueue != null) {
                                // put blocks while 4096 frames are waiting.
                                frameQueue.put(new EncodedFrame(trackIndex, bufferInfo.presentationTimeUs,
                                        encoderOutputBuffer, bufferInfo));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lastPtsUs = bufferInfo.presentationTimeUs;
                        if (firstWrittenPts < 0) {
                            firstWrittenPts = lastPtsUs;
                        }
                        updateMaxGap();
                    } else {
                        throw new RuntimeException("drain:muxer hasn't started");
                    }
                }
                try {
                    codec.releaseOutputBuffer(encoderStatus, false);
                } catch (Exception e) {
                    isRecording = false;
                    ErrorLogger.logException(e);
                    return;
                }
                // An end-of-stream buffer clears isRecording, which ends this loop and makes
                // queueInput return at once.
                if (!isEOS) {
                    checkStorage();
                    count = 0;
                } else {
                    isRecording = false;
                }
            }
        }
    }

    private void checkRecordingStatus() {
        // Video encoders only; a pending refresh is applied once and its flag is cleared before
        // the refresh runs.
        if (this instanceof AudioEncoder) return;
        // 每5s检测一次
        if (System.currentTimeMillis() - lastRecordCheck < 5 * 1000) return;
        lastRecordCheck = System.currentTimeMillis();
        if (RecordManager.getInstance().hasPendingRefresh()) {
            RecordManager.getInstance().setPendingRefresh(false);
            RecordManager.getInstance().refresh(AppContextHolder.getContext(), false);
        }
    }

    /**
     * Keeps the first nonzero timestamp that the writer thread sees; a zero timestamp leaves the
     * value unset.
     */
    private void recordFirstPts(MediaCodec.BufferInfo info) {
        if (firstPtsUs == 0) {
            firstPtsUs = info.presentationTimeUs;
        }
    }

    // 检查存储空间
    private void checkStorage() {
        // Video encoders only. The call time is sampled on every call, but the space check runs at
        // most once every 1,500 ms. The threshold is 7 × 1024 × 1024 × 10 = 73,400,320, compared
        // with getAvailableSpace. Record mode 102 skips the file size limit.
        if (this instanceof AudioEncoder) return;
        lastCheckTime = System.currentTimeMillis();
        if (lastCheckTime - lastStorageCheckTime < 1500) {
            return;
        }
        lastStorageCheckTime = lastCheckTime;
        float availableSize = StorageUtils.getAvailableSpace();
        if (availableSize <= 7 * 1024 * 1024 * 10.0f) { // MB<70M
            ErrorLogger.logEvent("VideoRecord", "Stop_NoEnoughSpace");
            ServiceActionSender.getInstance().sendAction(AppContextHolder.getContext(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_LIMIT");
        } else if (RecordManager.getInstance().getRecordMode() == 102) {
            return;
        } else if (FileSizeLimit.isEnabled()) {
            checkFileSize();
        }
    }

    /**
     * Size is in MiB plus a 10 MiB margin, divided by 1024 to compare with the GB limit. Example:
     * a limit of 4 and a 4,086 MiB file give (4,086 + 10) / 1024 = 4, so the limit is reached.
     */
    private void checkFileSize() {
        String path = getOutputPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        float size = file.length() * 1.0f / 1024 / 1024;
        if ((size + 10) / 1024 >= RecordManager.getInstance().getMaxFileSizeGb()) {
            RecordManager.getInstance().onFileSizeLimitReached(); // 限制生效
            ScreenRecordConfig.getInstance().setFileSizeLimitReached(true);
            ServiceActionSender.getInstance().sendAction(AppContextHolder.getContext(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_FILE_SIZE_TO_BIG");
        }
    }

    // 监听编码数据延迟> 2s
    private void reportDelay(long delta) {
        if (delta > 2000000) { // 2s
            // The video flag tells RecordManager which stream lagged.
            boolean isVideo = this instanceof VideoEncoder;
            RecordManager.getInstance().reportEncodeDelay(delta, isVideo);
        }
    }

    private boolean isOutputStalled() {
        // 超过设置值或录制状态变化超时退出
        return System.currentTimeMillis() - lastOutputTime > 15 * 1000 ||
                !isRecording || requestStop;
    }

    private boolean isInputStalled() {
        return System.currentTimeMillis() - lastInputTime > 20 * 1000 ||
                !isRecording || requestStop;
    }

    /**
     * Tracks the largest forward step of currentTimeUs between consecutive queued frames; steps of
     * 100,000 and then 300,000 leave 300,000. A value of -1 or below turns tracking off.
     */
    private void updateMaxGap() {
        if (maxGapUs <= -1) return;

        long delta = currentTimeUs - previousTimeUs;
        if (delta > 0 && delta > maxGapUs) {
            maxGapUs = delta;
        }
        previousTimeUs = currentTimeUs;
    }

    /**
     * Waits for a free input buffer, blocking indefinitely for audio and 10 ms per try for video,
     * and retries while recording. A null buffer or a non-positive length queues end of stream and
     * sets inputEnded, which lets drainOutput keep waiting for the final output.
     */
    protected void queueInput(final ByteBuffer buffer, final int lengthBytes,
                              final long presentationTimeUs) {
        if (!isRecording || codec == null) return;
        ByteBuffer[] inputBuffers;
        try {
            inputBuffers = codec.getInputBuffers();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return;
        }
        LOOP:
        while (isRecording) {
            int inputBufferIndex;
            try {
                long max = this instanceof AudioEncoder ? -1 : 10000;
                inputBufferIndex = codec.dequeueInputBuffer(max);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed dequeue also sets inputEnded, so drainOutput then waits for output
                // without the five-poll limit.
                inputEnded = true;
                return;
            }
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // fill input buffer,bytebuffer append data
                ((Buffer) inputBuffer).clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                if (lengthBytes <= 0) {
                    inputEnded = true;
                    // set end of stream
                    codec.queueInputBuffer(inputBufferIndex, 0, 0,
                            presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long ensurePts = presentationTimeUs;
                    // Keeps input timestamps from going backwards: 900,000 with lastPtsUs at
                    // 1,000,000 becomes 1,000,000.
                    if (presentationTimeUs < this.lastPtsUs) {
                        ensurePts += (this.lastPtsUs - presentationTimeUs);
                    }
                    try {
                        codec.queueInputBuffer(inputBufferIndex, 0, lengthBytes, ensurePts, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logException(e);
                    }
                }
                break LOOP;
            } else if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // wait for MediaCodec encoder is ready to encode
            }
        }
    }

    /**
     * Returns null once the muxer has been garbage-collected.
     */
    public String getOutputPath() {
        if (muxerRef == null) return null;
        final MediaMuxerWrapper muxer = muxerRef.get();
        return muxer != null ? muxer.getOutputPath() : null;
    }

    /**
     * Example: a nanoTime reading of 50,000,000 µs, 4,000,000 µs of pauses and an offset of
     * 1,000,000 give 45,000,000, raised to lastPtsUs if that is higher.
     */
    protected long getPresentationTimeUs() {
        long pTime;
        synchronized (lock) {
            // startTime和pausedTime都是用System.nanoTime()/1000L记录的绝对时间
            pTime = System.nanoTime() / 1000L - totalPauseTime;
        }
        pTime -= timeOffset;
        if (pTime < lastPtsUs) {
            pTime += (lastPtsUs - pTime);
        }
        return pTime;
    }

    // PCM字节数换算为微秒（16位单声道，44100Hz）
    protected long samplesToUs(final long samples) {
        // Shifting right by one turns bytes into 16-bit samples: 88,200 bytes give 44,100 samples,
        // which is 1,000,000 µs.
        return (samples >> 1) * 1000000L / 44100;
    }

    private long baseTimestamp;
    private long syncDelta;

    /**
     * The first timestamp becomes the base, and later ones are made relative to it minus pause
     * time. A jump of more than 1 s past lastPtsUs is reported and then resynced to currentTimeUs
     * when the clock is ahead. Example: base 5,000,000, pts 7,500,000 and lastPtsUs 1,000,000 give
     * 2,500,000; with currentTimeUs at 1,200,000 the result becomes 1,200,000.
     */
    protected long adjustPts(final long pts, boolean eos) {
        if (baseTimestamp <= 0) {
            baseTimestamp = pts;
        }
        synchronized (lock) {
            long time = pts - baseTimestamp;
            time -= totalPauseTime;
            // time from previous data
            long delta = time - lastPtsUs;
            if (delta > 1000000L) {
                if (!eos) {
                    reportDelay(delta);
                }
                if (pendingFrames > 1) {
                    syncDelta = currentTimeUs - lastPtsUs;
                } else {
                    syncDelta = currentTimeUs - lastPtsUs;
                }
                if (syncDelta > 0) {
                    if (pendingFrames > 1) {
                        pendingFrames--;
                    }
                    time = lastPtsUs + syncDelta;
                }
            } else {
                syncDelta = 0;
            }
            // Forces a strictly increasing timestamp: a time of 900,000 after 1,000,000 becomes
            // 1,000,100.
            if (time <= lastPtsUs) {
                time += (lastPtsUs - time) + 100;
            }
            return time;
        }
    }

    protected void updateCurrentTime() {
        // Updates are throttled to every 100 ms, or every 1,000 ms when slow refresh is set or the
        // floating logo is hidden, but the 1,000 ms interval applies only while timer refresh is
        // enabled.
        int intervalTime = 100; // 100ms更新视频展示
        if ((ScreenRecordConfig.getInstance().isSlowTimerRefresh() || !FloatLogoState.isVisible)
                && ScreenRecordConfig.getInstance().isTimerRefreshEnabled()) {
            intervalTime = 1000; // default 1000
        }
        if (SystemClock.elapsedRealtime() - lastUpdateRealtime < intervalTime) return;
        lastUpdateRealtime = SystemClock.elapsedRealtime();
        long pTime;
        synchronized (lock) {
            pTime = System.nanoTime() / 1000L - totalPauseTime;
        }
        pTime -= timeOffset;
        if (pTime < lastPtsUs) {
            pTime += (lastPtsUs - pTime);
        }
        currentTimeUs = pTime;
        ScreenRecordConfig.getInstance().setTimeFrozen(false);
        if (this instanceof VideoEncoder) {
			// Progress is in milliseconds. Mode 102 applies the time limit and reports the audio
			// clock's seconds scaled to milliseconds instead of the video clock.
			long progressTime = pTime / 1000;
			if (RecordManager.getInstance().getRecordMode() == 102) {
				checkTimeLimit(progressTime);
                long audioTimeMs = AudioRecordClock.Companion.getInstance().getElapsedSeconds() * 1000L;
                EventDispatcher.getDefault().post(new RecordProgressEvent(audioTimeMs));
			} else {
				RecordManager.getInstance().updateProgress(progressTime);
				EventDispatcher.getDefault().post(new RecordProgressEvent(pTime / 1000));
			}
        }
    }

    private void checkTimeLimit(long progressTime) {
        // The limit is 15,100 ms. Every update after it is reached sends the action again.
        if (progressTime >= (15 * 1000 + 100)) {
			ServiceActionSender.getInstance().sendAction(AppContextHolder.getContext(),
			"com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_TIME_LIMIT");
		}
	}

	/**
	 * More than 30 s since tryStartRecording started its timer counts as a stop; a video encoder
	 * then records 31 seconds once. Otherwise the encoder is ready to stop when written output is
	 * within 500,000 µs of the clock after subtracting the base time, or when the frame queue is
	 * empty. Either way, stalled is set.
	 */
	protected boolean shouldStop() {
		long duration = System.nanoTime() / 1000 - lastCheckTimeUs;
		if (duration > 30 * 1000000) {
			stalled = true;
			if (this instanceof VideoEncoder && RecordManager.getInstance().getStopWaitSeconds() <= 0) {
				RecordManager.getInstance().setStopWaitSeconds(31);
				RecordManager.getInstance().setStopWrittenSeconds(lastWrittenPts / 1000000L);
			}
			return true;
		}

		long delta = currentTimeUs - lastWrittenPts;
		long baseTime = computeBaseTime();
		boolean result = delta - baseTime <= 500000L;
		if (!result) {
			if (this instanceof VideoEncoder && frameQueue != null && frameQueue.isEmpty()) {
				result = true;
			} else if (this instanceof AudioEncoder && frameQueue != null && frameQueue.isEmpty()) {
				result = true;
			}
		}
		if (result) {
			if (this instanceof VideoEncoder && RecordManager.getInstance().getStopWaitSeconds() <= 0) {
				RecordManager.getInstance().setStopWaitSeconds((int) (duration / 1000000L));
				RecordManager.getInstance().setStopWrittenSeconds(lastWrittenPts / 1000000L);
			}
			stalled = true;
		}
		return result;
	}
}
