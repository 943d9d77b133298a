/*
 * Runs one video save on an AsyncTask worker thread: doInBackground calls encode, which checks
 * encoder capability and input files, loads clips, starts the audio save and creates a
 * VideoEngine. It then either goes straight to muxing, when an earlier run already finished
 * encoding, or drives a PlaybackController frame by frame into the engine and muxes afterwards.
 * Progress from encoding and muxing is scaled into one 0–100 range and persisted in SavePrefs, and
 * a resumed run restarts from the last timestamp read back from the partly written video file.
 * forceRelease sets a volatile flag that the encode, playback and mux loops poll to stop early.
 * Results are integer codes, cleanup always runs in doInBackground's finally block, and setHandler
 * must be called before execute.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoEngine;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class HwVideoSaveTask extends AsyncTask<SaveParams, Integer, Integer> {
    public static final String TAG = "EncodeTask";
    /**
     * Milliseconds without a progress increase after which updateProgress writes the last progress
     * value to SavePrefs again.
     */
    private static final int WATCHDOW_TIMEOUT = 20000;
    /**
     * playAndEncode stops once consecutive TimeoutExceptions exceed this, that is on the sixth
     * timeout in a row.
     */
    private static final int TIMEOUT_LIMIT = 5;
    /**
     * Milliseconds releaseResources waits for the audio save thread to finish.
     */
    private static final int MAX_AUDIOSAVE_TIME = 1000;
    /**
     * Step between frames in the engine's timestamp units, 33000 by default. It is static, so the
     * value encode derives from one task's frame rate stays for every later instance; a frame rate
     * of 30 gives 1000000 / 30 = 33333.
     */
    private static int frameOffset = 33000;
    private Context context;
    private SaveParams saveParams;
    private Timer initTimer;
    private Timer watchdogTimer = null;
    /**
     * Highest integer progress reported so far; only higher values reach the callback. encode
     * seeds it from SavePrefs, so a resumed save never reports below the persisted value.
     */
    private int lastProgress = -1;
    private final Object lock = new Object();
    private VideoEngine videoEngine;
    /**
     * Written by forceRelease and read by the loops in encode, playAndEncode and muxMediaFile;
     * volatile makes the write visible across threads.
     */
    private volatile boolean forceCancelled = false;
    private SubtitleHelper subtitleHelper;
    private Handler handler;
    /**
     * Position the player has been advanced to; encodeFrame keeps it at least one frameOffset past
     * the frame being encoded.
     */
    private long lastPosition;
    private SaveCallback callback;
    private PlaybackController player;
    /**
     * Wall-clock time of the last progress increase, -1 until the first one.
     */
    private long lastProgressTime = -1;

    /**
     * Sends LogRegistry messages to FileLogger at the matching level; each method returns 0.
     */
    private LogCallback logCallback = new LogCallback() {
        @Override
        public int debug(String tag, String message) {
            FileLogger.debug(tag, message);
            return 0;
        }
        @Override
        public int info(String tag, String message) {
            FileLogger.info(tag, message);
            return 0;
        }
        @Override
        public int warn(String tag, String message) {
            FileLogger.warn(tag, message);
            return 0;
        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Save State
     */
    enum SaveState {
        /**
         * updateProgress has no case for SAVE_STATE_CONVERT_AUDIO, so a fraction passed with it is
         * used unscaled.
         */
        SAVE_STATE_CONVERT_VIDEO,
        SAVE_STATE_CONVERT_AUDIO,
        SAVE_STATE_MUX_MEDIA,
        SAVE_STATE_FFMPEG
    }

    /**
     * Registers the log callback for LogRegistry and creates the AudioSaver instance before
     * the save starts.
     */
    public HwVideoSaveTask(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
        LogRegistry.setCallback(logCallback);
        AudioSaver.getInstance(context);
    }

    /**
     * Maps a stage fraction onto the overall 0–100 scale: video encoding covers 0–95, muxing
     * 95–100 and the ffmpeg state the full range. Video at 0.5 gives 47.5, truncated to 47; mux at
     * 0.4 gives 0.4 * 5 + 95 = 97. A strict increase is reported, persisted and resets the
     * persisted freeze count to 0; otherwise, past WATCHDOW_TIMEOUT since the last increase, the
     * old value is persisted again. With lastProgressTime still -1 any non-increasing call does
     * this.
     */
    private void updateProgress(SaveState state, float progress) {
        if (callback == null) {
            return;
        }

        switch (state) {
            case SAVE_STATE_CONVERT_VIDEO:
                progress *= 95;
                break;
            case SAVE_STATE_MUX_MEDIA:
                progress = progress * 5 + 95;
                break;
            case SAVE_STATE_FFMPEG:
                progress *= 100;
                break;
        }
        int currentProgress = (int) progress;
        if (currentProgress > lastProgress) {
            FileLogger.debug(TAG, "updateProgress:" + progress + "," + lastProgress);
            lastProgress = currentProgress;
            callback.onProgress(100, currentProgress);
            SavePrefs.setLastProgress(context, currentProgress);
            lastProgressTime = System.currentTimeMillis();
            SavePrefs.setFreezeCount(context, 0);
        } else {
            if ((System.currentTimeMillis() - lastProgressTime) > WATCHDOW_TIMEOUT) {
                SavePrefs.setLastProgress(context, lastProgress);
            }
        }
    }

    /**
     * Logs only frames with timestamps below 1000000, so only the start of the video is logged
     * frame by frame.
     */
    private void logEncodeFrame(long videoTimestamp, String msg) {
        if (videoTimestamp < 1000000) {
            FileLogger.debug(TAG, msg);
        }
    }

    /**
     * Can be called repeatedly: from the timer's own task, after each successful pass of the
     * playAndEncode loop and in doInBackground's finally block.
     */
    private void cancelInitTimer() {
        if (initTimer != null) {
            initTimer.cancel();
            initTimer = null;
        }
    }

    /**
     * Probes the encoder only until EncodePrefs marks it checked. Each unchecked run raises the
     * persisted attempt count; from the fourth attempt on the probe is skipped and the fixed value
     * 0x1000 is used. A supported result marks the check done and stores level and profile flags.
     * A timeout below three attempts only logs, and at three or more marks the check done; both
     * timeout paths store flags. A result that is neither changes nothing, so the next run probes
     * again.
     */
    private void checkEncodeSupport() {
        if (callback == null) {
            return;
        }

        // Check Encoder Support
        if (!EncodePrefs.isEncoderChecked(context)) {
            long startTime = System.currentTimeMillis();
            int hasTried = EncodePrefs.getEncoderCheckCount(context);
            hasTried += 1;
            EncodePrefs.setEncoderCheckCount(context, hasTried);
            // Probing Encoder Capability
            int codecSupport;
            if (hasTried > 3) {
                codecSupport = 0x1000;
            } else {
                codecSupport = new CodecProbe().probe();
            }

            // Probe Successfully
            if (CodecSupport.isSupported(codecSupport)) {
                EncodePrefs.setEncoderChecked(context, true);
                updateEncodeFlags(codecSupport);
                int[] widthHeight = CodecSupport.getSize(codecSupport);
                String resolution = "width:" + widthHeight[0] + " height:" + widthHeight[1];
                FileLogger.debug(TAG, "checkEncode8: Success " + resolution);
            } else {
                if (CodecSupport.isTimeout(codecSupport)) {
                    String resolution;
                    if (hasTried < 3) {
                        resolution = "width:16 height:16";
                        FileLogger.debug(TAG, "checkEncode8: Time Out " + resolution);
                    } else {
                        EncodePrefs.setEncoderChecked(context, true);
                    }

                    updateEncodeFlags(codecSupport);
                }
            }
        }
    }

    /**
     * Decides whether encoding can be skipped and the save resumed at muxing. The persisted
     * finished flag counts only when both the persisted last progress and the timestamp are
     * positive; otherwise it is cleared. A finished flag with a timestamp more than 1000000 short
     * of totalDuration throws ClipAddException(5391), which doInBackground returns: with
     * totalDuration 10000000 and timestamp 8500000 it throws.
     */
    private boolean isEncodeFinished(long timestamp) {

        boolean isEncodeFinished = EncodePrefs.isEncodeFinished(context);
        if (SavePrefs.getLastProgress(context) <= 0 || timestamp <= 0) {
            EncodePrefs.setEncodeFinished(context, false);
            isEncodeFinished = false;
            FileLogger.debug(TAG, "isEncodeFinished wrong");
        }

        FileLogger.debug(TAG, "isEncodeFinished=" + isEncodeFinished + ", LastProgress=" + SavePrefs.getLastProgress(context));
        if (isEncodeFinished && timestamp < (saveParams.totalDuration - 1000000)) {
            throw new ClipAddException(5391);
        }

        return isEncodeFinished;
    }

    /**
     * Returns the first failing code: 6403 for a missing clip file, 6406 for a missing background
     * file (checked only when the clip has a non-empty one), 6404 for a missing audio file; empty
     * audio paths are skipped and 0 means all exist.
     */
    private int checkInputFiles() {
        for (VideoItem mi : saveParams.videoClips) {
            if (!FileUtils.exists(mi.getMediaInfo().getPath())) {
                FileLogger.debug(TAG, "InputVideoFile " + mi.getMediaInfo().getPath() + " does not exist!");
                return 6403;
            }

            if (mi.hasBackgroundFile() && !TextUtils.isEmpty(mi.getBackgroundPath())) {
                if (!FileUtils.exists(mi.getBackgroundPath())) {
                    FileLogger.debug(TAG, "InputBackgroundFile " + mi.getBackgroundPath() + " does not exist!");
                    return 6406;
                }
            }
        }

        for (AudioClip aci : saveParams.audioClips) {
            if (!TextUtils.isEmpty(aci.getPath()) && !FileUtils.exists(aci.getPath())) {
                FileLogger.debug(TAG, "InputAudioFile " + aci.getPath() + " does not exist!");
                return 6404;
            }
        }
        return 0;
    }

    private Integer encode(SaveParams saveParams) {
        this.saveParams = saveParams;
        checkEncodeSupport();

        // A frame rate of 0 keeps whatever frameOffset already holds.
        if (this.saveParams.frameRate != 0) {
            frameOffset = (int) (1000000f / this.saveParams.frameRate);
        }

        int ret = checkInputFiles();
        if (ret != 0)
            return ret;

        // start encoding
        lastProgress = SavePrefs.getLastProgress(context);
        // Clips are loaded before the cancel check below, so a forceRelease during loading stops
        // the save before any engine is created.
        TaskManager.getInstance().loadClips(this.saveParams.videoClips,
                context,
                this.saveParams.videoWidth,
                this.saveParams.videoHeight, this.saveParams.loadOption);
        // cancelled before the encoder started: the cancel's code, as later in the save
        if (forceCancelled)
            return 5120;
        // The audio save starts here and runs alongside video encoding; muxMediaFile joins its
        // thread before muxing.
        AudioSaver.getInstance(context).startSavingIfNeeded(saveParams);

        // init timer
        startInitTimer();

        FileLogger.debug(TAG, "before new VideoEngine " + forceCancelled);
        // The hardware encoder is requested only if enabled and no earlier run persisted the
        // software-encoder flag, which is set once a save ends up with a software encoder.
        boolean useHwEncoder = EncodePrefs.isHwEncoderEnabled(context) && !SavePrefs.isSoftwareEncoderUsed(context);
        try {
            videoEngine = new VideoEngine();
            videoEngine.init(useHwEncoder);
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure constructing or initialising the engine ends the save with 5385.
            return 5385;
        }

        FileLogger.debug(TAG, "before startEncodeWithAudio");

        int result = videoEngine.startEncodeWithAudio(saveParams);

        // If hardware was requested but not obtained, the start is retried after each successful
        // downscaleIfNeeded; that returns true only for reverse saves whose smaller side stays at
        // least 720 after scaling by 0.75, so other saves keep the first result.
        if (useHwEncoder && !videoEngine.isHwEncoder()) {
            // The hardware encoder was not created: retry with a smaller output size while possible
            while (!videoEngine.isHwEncoder() && downscaleIfNeeded()) {
                // A start that succeeded without a hardware encoder is released before the retry.
                if (result == 0) {
                    if (videoEngine != null) {
                        try {
                            videoEngine.release();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                result = videoEngine.startEncodeWithAudio(saveParams);
            }
        }

        // A non-zero start result becomes the save's result without muxing.
        if (result != 0) {
            FileLogger.debug(TAG, "mVideoEngine startEncodeWithAudio returns " + result + " desc=" + SaveResultCodes.getDescription(result));
            return result;
        } else {
            if (!videoEngine.isHwEncoder()) {
                SavePrefs.setSoftwareEncoderUsed(context, true);
                FileLogger.debug(TAG, "Create ffmpeg encoder");
            } else {
                FileLogger.debug(TAG, "Create HW encoder");
            }
        }

        // Resume point read from the partly written video file; 0 when nothing could be read.
        long lastEncodedTimestamp = readLastTimestamp();

        if (lastEncodedTimestamp < 0)
            videoEngine.isHwEncoder();

        // When encoding already finished, handler gets message 1, the mux-resumed flag is
        // persisted and muxing runs without finishing a video encode; otherwise playback encodes
        // from the resume point. Sending the message relies on setHandler having been called.
        if (isEncodeFinished(lastEncodedTimestamp)) {
            Message msg = Message.obtain(handler, 1);
            handler.sendMessage(msg);
            if (!SavePrefs.isMuxResumed(context)) {
                SavePrefs.setMuxResumed(context, true);
            }

            return muxMediaFile(false);
        } else {
            int error = prepareAndPlay(saveParams, lastEncodedTimestamp);
            // 5390 means playback stopped short of the end; with the persisted freeze count at 2
            // the save is marked frozen, which puts the next run's playAndEncode into its
            // frame-stepping mode.
            if (error == 5390 && SavePrefs.getFreezeCount(context) == 2) {
                SavePrefs.setSaveFreezed(context, true);
                Analytics.logEvent(context, "SaveVideoFailed", "SaveFreezed");
            }

            if (error != 0) {
                // a save cancelled before its first frame ends with the cancel's code too
                return forceCancelled ? 5120 : error;
            }

            // Ending more than 200000 short of totalDuration is only logged; muxing still runs.
            if (this.saveParams.totalDuration > (videoEngine.getEncodedTimestamp() + 200000)) {
                Analytics.logEvent(context, "SaveVideoFailed", "ClipNotFinished");
            }

            return muxMediaFile(true);
        }
    }

    /**
     * Only reverse saves shrink. The output and intermediate video files are deleted first, even
     * if the size check then refuses. Sides and bit rate scale by 0.75, bit rate by 0.5625
     * overall: 1920x1080 becomes 1440x810 (810 >= 720), but 810 * 0.75 = 607.5 then stops a second
     * shrink, and 1280x720 never shrinks since 540 < 720.
     */
    private boolean downscaleIfNeeded() {
        if (this.saveParams == null)
            return false;

        if (!this.saveParams.isReverse)
            return false;

        FileUtils.delete(this.saveParams.outputPath);
        FileUtils.delete(this.saveParams.videoPath + ".h264");
        FileUtils.delete(this.saveParams.videoPath + ".h");

        float minDimension = Math.min(this.saveParams.videoWidth, this.saveParams.videoHeight) * 0.75f;
        if (minDimension < 720)
            return false;

        this.saveParams.videoWidth = makeEven((int) (this.saveParams.videoWidth * 0.75f));
        this.saveParams.videoHeight = makeEven((int) (this.saveParams.videoHeight * 0.75f));
        this.saveParams.bitRate = (int)(this.saveParams.bitRate * 0.75f * 0.75f);
        // The reduced size and bit rate are persisted through EncodePrefs.
        EncodePrefs.setSaveParams(context, this.saveParams);
        FileLogger.warn(TAG, "downReverseOutputSize , videoWidth = "
                + this.saveParams.videoWidth + ", videoHeight = "
                + this.saveParams.videoHeight);
        return true;
    }

    /**
     * Stores level 256 for low-level support and 512 otherwise; main profile is checked before
     * high, giving profile 2, then 8, else 512. Without support the level is 512 and the profile
     * 16.
     */
    private void updateEncodeFlags(int codecSupport) {
        // Update Encoder Prefs
        if (CodecSupport.isSupported(codecSupport)) {
            // Encoder is Available
            if (CodecSupport.isLowLevel(codecSupport)) {
                EncodePrefs.setEncodeLevel(context, 256);
            } else {
                EncodePrefs.setEncodeLevel(context, 512);
            }

            if (CodecSupport.supportsMainProfile(codecSupport)) {
                EncodePrefs.setEncodeProfile(context, 2);
            } else {
                if (CodecSupport.supportsHighProfile(codecSupport)) {
                    EncodePrefs.setEncodeProfile(context, 8);
                } else {
                    EncodePrefs.setEncodeProfile(context, 512);
                }
            }
        } else {
            // Encoder is not available
            EncodePrefs.setEncodeLevel(context, 512);
            EncodePrefs.setEncodeProfile(context, 16);
        }
    }

    /**
     * With renderBeforeSeek the engine's context is made current before seeking; otherwise the
     * player prepares rendering and seeks first. A non-zero encode result throws ClipAddException,
     * which doInBackground returns as the save's code. Progress uses the engine's encoded
     * timestamp, not the requested one.
     */
    private void encodeFrame(long frameTimestamp) {
        if (saveParams.renderBeforeSeek) {
            videoEngine.makeCurrent();
            player.seekTo(frameTimestamp);
        } else {
            player.prepareRender();
            player.seekTo(frameTimestamp);
            videoEngine.makeCurrent();
        }
        player.renderFrame(frameTimestamp);
        // Example: frame 1000000, frameOffset 33333 and lastPosition 1000000 set lastPosition to
        // 1033333, then to whatever advanceTo returns.
        if (lastPosition < (frameTimestamp + frameOffset)) {
            lastPosition = (frameTimestamp + frameOffset);
            lastPosition = player.advanceTo(lastPosition);
        }

        int result = videoEngine.encodeFrame(frameTimestamp);
        if (result != 0) {
            throw new ClipAddException(result);
        }

        logEncodeFrame(frameTimestamp, "Encode Frames " + frameTimestamp);
        updateProgress(SaveState.SAVE_STATE_CONVERT_VIDEO, (float) videoEngine.getEncodedTimestamp() / saveParams.totalDuration);
    }

    /**
     * Rounds an odd value up, so 811 becomes 812 while 810 stays.
     */
    public static int makeEven(int val) {
        return (val % 2 == 0) ? val : val + 1;
    }

    /**
     * Any exception leaves the result at 0, so the save restarts from the beginning. A positive
     * value is also reported as progress at once, and the reader is closed in every case.
     */
    private long readLastTimestamp() {

        long lastTimestamp = 0;
        TimestampReader reader = null;
        try {
            reader = new TimestampReader(saveParams.videoPath);
            reader.open();
            lastTimestamp = reader.getLastTimestamp();

            if (lastTimestamp > 0)
                updateProgress(SaveState.SAVE_STATE_CONVERT_VIDEO, (float) lastTimestamp / saveParams.totalDuration);
            FileLogger.debug(TAG, "lastTimestamp =" + lastTimestamp);
        } catch (FileNotFoundException ex) {
            lastTimestamp = 0;
            ex.printStackTrace();
        } catch (IOException e) {
            lastTimestamp = 0;
            e.printStackTrace();
        } catch (Exception e) {
            lastTimestamp = 0;
        } finally {
            if (reader != null)
                reader.close();
        }

        return lastTimestamp;
    }

    /**
     * The engine context is made current before the player is built. A resumed reverse save plays
     * a copy of only the first clip with its end cut by the resume point: a 0–10000000 clip
     * resumed at 3000000 plays 0–7000000. Setters run before init(context, handler). The subtitle
     * helper is created only when none exists and items are given; playAndEncode releases it, so
     * each call may build a new one. Always returns 0.
     */
    private int preparePlayer(SaveParams saveParams, long resumeTimestamp) {

        videoEngine.makeCurrent();

        player = saveParams.isReverse ? new ReverseVideoUpdater() : new MediaCodecPlaybackController();
        player.setSoftwareEncoding(!videoEngine.isHwEncoder());
        if (saveParams.isReverse && resumeTimestamp > 0) {
            VideoItem vi = new VideoItem(saveParams.videoClips.get(0));
            vi.setEndTime(vi.getEndTime() - resumeTimestamp);
            vi.setDuration(vi.getEndTime() - vi.getStartTime());
            player.setVideoClips(Collections.singletonList(vi));
        } else {
            player.setVideoClips(saveParams.videoClips);
        }
        player.setRenderOption(saveParams.renderOption);
        player.setEncodeOption(saveParams.encodeOption);
        player.setFrameRate(saveParams.frameRate);
        player.setOutputSize(saveParams.videoWidth, saveParams.videoHeight);
        player.setEffectOption(saveParams.effectOption);

        player.init(context, handler);

        if (subtitleHelper == null && saveParams.subtitleItems != null) {
            subtitleHelper = new SubtitleHelper(context);
            subtitleHelper.setSoftwareEncoding(!videoEngine.isHwEncoder());
            subtitleHelper.init();
            subtitleHelper.setOutputSize(saveParams.videoWidth, saveParams.videoHeight);
            subtitleHelper.setItems(saveParams.subtitleItems);
        }

        player.setSubtitleHelper(subtitleHelper);

        player.setStartTime(Math.max(0, resumeTimestamp));

        return 0;
    }

    /**
     * Fires once after 10000 ms and only reports that initialising took too long; it does not stop
     * the save. Successful playAndEncode passes and doInBackground's finally block cancel it.
     */
    private void startInitTimer() {
        initTimer = new Timer();
        initTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                cancelInitTimer();
                Analytics.logEvent(context, "SaveVideo", "InitializingTakesTooLong");
                CrashReporter.report(context, new Exception("InitializingTakesTooLong"), false, null, false);
            }
        }, 10000);
    }

    /**
     * Returns 5120 on cancel and 6144 without engine or params. When needEncodeVideo is set,
     * finishing the video encode marks it finished, and failures there are only logged. The video
     * file must open again or 5644 is returned; then the audio thread is joined without a time
     * limit and muxNext runs until the engine signals the end.
     */
    private int muxMediaFile(boolean needEncodeVideo) {
        if (forceCancelled)
            return 5120;

        if (videoEngine == null || saveParams == null) {
            return 6144;
        }

        int trace = 0;
        long muxerTimestamp = 0;
        long startTime = System.currentTimeMillis();
        try {
            if (saveParams != null) {
                if (needEncodeVideo) {
                    try {
                        videoEngine.finishVideoEncode();
                        EncodePrefs.setEncodeFinished(context, true);
                    } catch (Throwable t) {
                        FileLogger.debug(TAG, android.util.Log.getStackTraceString(t));
                    }
                }

                // Opening the reader only checks the video file is readable; it is closed straight
                // away.
                TimestampReader reader = null;
                boolean shouldClear = false;
                try {
                    reader = new TimestampReader(saveParams.videoPath);
                    reader.open();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    shouldClear = true;
                } catch (Exception e) {
                    FileLogger.debug(TAG, android.util.Log.getStackTraceString(e));
                    shouldClear = true;
                } finally {
                    if (reader != null)
                        reader.close();
                }
                if (shouldClear)
                    return 5644;

                // Check Audio, finish audio first, then mux both.
                Thread audioSaveThread = AudioSaver.getInstance(context).getThread();
                if (audioSaveThread != null) {
                    if (audioSaveThread.isAlive()) {
                        ErrorReporter.onWaitAudio();
                    }
                    audioSaveThread.join();
                }
                // Counts consecutive muxNext failures; a success resets it to 0.
                int waitCount = 0;
                while (true) {
                    if (forceCancelled)
                        return 5120;

                    try {
                        muxerTimestamp = videoEngine.muxNext();
                        waitCount = 0;
                    } catch (EngineException ex) {
                        waitCount++;
                        FileLogger.debug(TAG, android.util.Log.getStackTraceString(ex));
                        int errorCode = ex.getErrorCode();
                        FileLogger.debug(TAG, "ErrorCode=" + ex.getErrorCode() + ", ErrorDesc=" + ex.getErrorDesc());
                        // These three engine codes end the save at once with the code itself.
                        if (errorCode == 5645
                                || errorCode == 5646 ||
                                errorCode == 5647) {
                            EncodePrefs.setLastSaveSucceeded(context, false);
                            return errorCode;
                        } else if (waitCount > 3) {
                            EncodePrefs.setLastSaveSucceeded(context, false);
                            boolean finish99 = lastProgress >= 99;
                            if (finish99 == false) {
                                trace = 5644;
                            } else {
                                FileLogger.debug(TAG, "Exception after 99% saved");
                            }
                            ErrorReporter.report(context, "MuxException");
                            return trace;
                        }
                    }
                    // After a failure muxerTimestamp still holds the last good value. Example:
                    // 5000000 of 10000000 gives 0.5 * 5 + 95 = 97.
                    updateProgress(SaveState.SAVE_STATE_MUX_MEDIA, (float) muxerTimestamp / saveParams.totalDuration);
                }
            }

        } catch (EOFException ex) {
            // The engine signals the end of muxing with EOFException
            FileLogger.debug(TAG, "Finished muxMediaFile");
        } catch (Throwable ex) {
            FileLogger.debug(TAG, android.util.Log.getStackTraceString(ex));
            // Any other throwable ends muxing with 5643.
            trace = 5643;
        }

        FileLogger.debug(TAG, "muxMediaFile time:" + (System.currentTimeMillis() - startTime));

        if (!forceCancelled) {
            // Muxing that ends more than 1000000 short of totalDuration is reported but keeps its
            // result code.
            if (muxerTimestamp < (saveParams.totalDuration - 1000000)) {
                FileLogger.debug(TAG, "muxMedia timestamp=" + muxerTimestamp + ", TotalDuration="
                        + saveParams.totalDuration);
                ErrorReporter.report(context, ErrorReporter.MUX_INCOMPLETE);
            }
        }
        return trace;
    }

    /**
     * Starts at 0, or one frameOffset past the resume timestamp, and encodes each frame the player
     * delivers. The loop ends on cancel, on more than TIMEOUT_LIMIT consecutive timeouts, or when
     * the player completes, after a last frame at totalDuration. InterruptedException is logged
     * and the loop goes on without counting a timeout.
     */
    private int playAndEncode(long timestamp) {
        int timeoutCount = 0;
        long processedTimestamp = 0;

        if (timestamp <= 0)
            lastPosition = 0;
        else
            lastPosition = timestamp + frameOffset;

        // Read from SavePrefs, where encode sets it after repeated stalls; while set, each timeout
        // advances the player one extra frame to step past a stuck frame.
        boolean fixFrozedFrame = SavePrefs.isSaveFreezed(context);
        lastPosition = player.advanceTo(lastPosition);
        while (true) {
            if (forceCancelled)
                break;

            if (timeoutCount > TIMEOUT_LIMIT)
                break;
            try {
                if (!player.isCompleted()) {
                    player.waitForFrame();
                    timeoutCount = 0;
                    processedTimestamp = player.getCurrentPosition();
                    encodeFrame(processedTimestamp);

                    // The first frame encoded in frozen-save mode ends that mode for this run and
                    // is logged to analytics.
                    if (fixFrozedFrame) {
                        Analytics.logEvent(context, "SaveVideoFailed", "FixSaveFreezed");
                        fixFrozedFrame = false;
                    }
                } else {
                    encodeFrame(saveParams.totalDuration);
                    break;
                }
                cancelInitTimer();
            } catch (InterruptedException e) {
                FileLogger.debug(TAG, android.util.Log.getStackTraceString(e));
                e.printStackTrace();
            } catch (TimeoutException e) {
                FileLogger.debug(TAG, "TimeoutException processedTimestamp=" + processedTimestamp);
                e.printStackTrace();
                timeoutCount++;
                if (fixFrozedFrame) {
                    lastPosition += frameOffset;
                    lastPosition = player.advanceTo(lastPosition);
                }

                ErrorReporter.log(TAG, "processedTimestamp=" + processedTimestamp);
            }
        }

        FileLogger.debug(TAG, "isCancelled =" + isCancelled());
        long muxerTimestamp = videoEngine.getEncodedTimestamp();
        if (!forceCancelled) {
            // An encoded end more than 200000 away from totalDuration is reported.
            if (Math.abs(muxerTimestamp - saveParams.totalDuration) > 200000) {
                ErrorReporter.report(context, ErrorReporter.DURATION_MISMATCH);
            }
        }

        // The engine got more than 100000 past the resume point, so the persisted freeze count is
        // reset.
        if (muxerTimestamp > timestamp + 100000) {
            SavePrefs.setFreezeCount(context, 0);
        }

        // The frozen flag is cleared once a frame has been encoded in frozen-save mode.
        if (!fixFrozedFrame && SavePrefs.isSaveFreezed(context)) {
            SavePrefs.setSaveFreezed(context, false);
        }

        // Returns 5390 when not cancelled, the player did not complete and the resume point is
        // more than 200000 short of the end; the player is then stopped in doInBackground's
        // finally block.
        if (!forceCancelled && !player.isCompleted() && saveParams.totalDuration - timestamp > 200000) {
            FileLogger.debug(TAG, "mIsForceCancel =" + forceCancelled + "," + timestamp + ", " + timestamp);
            return 5390;
        }

        long lastPosition = player.getCurrentPosition();
        stopPlayer();
        if (subtitleHelper != null) {
            subtitleHelper.release();
            subtitleHelper = null;
        }
        // A player still at position 0 gives Integer.MIN_VALUE, which encode returns as an error
        // unless the save was cancelled.
        if (lastPosition == 0)
            return Integer.MIN_VALUE;

        return 0;
    }

    /**
     * preparePlayer always returns 0, so only playAndEncode's result matters.
     */
    private int prepareAndPlay(SaveParams saveParams, long resumeTimestamp) {
        preparePlayer(saveParams, resumeTimestamp);
        return playAndEncode(resumeTimestamp);
    }

    /**
     * Runs on the thread started by releaseAndFinish: cancels the watchdog timer, releases
     * subtitles, waits up to MAX_AUDIOSAVE_TIME for the audio thread and releases the player; the
     * lock serialises concurrent calls.
     */
    private void releaseResources() {
        synchronized (lock) {
            if (watchdogTimer != null) {
                watchdogTimer.cancel();
                watchdogTimer = null;
            }

            if (subtitleHelper != null) {
                subtitleHelper.release();
                subtitleHelper = null;
            }
            if (AudioSaver.getInstance(context).getThread() != null) {
                try {
                    AudioSaver.getInstance(context).getThread().join(MAX_AUDIOSAVE_TIME);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            releasePlayer();
        }
        FileLogger.flush(true);
    }

    /**
     * Unlike stopPlayer, exceptions from release are caught; doInBackground's finally stops the
     * player first, so this usually finds it null.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    /**
     * The engine and caches are released on the calling thread; releaseResources runs on a new
     * thread so the audio join does not hold up doInBackground.
     */
    private void releaseAndFinish() {
        // Release the video engine and caches, then the rest on a background thread
        if (videoEngine != null) {
            try {
                videoEngine.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            videoEngine = null;
        }
        ThumbnailCache.getInstance().clear();
        TaskManager.getInstance().release();
        Thread releaseThread = new Thread(new Runnable() {

            @Override
            public void run() {
                releaseResources();
            }
        });
        releaseThread.start();
    }

    /**
     * Exceptions from stop or release reach the caller.
     */
    private void stopPlayer() {
        if (player == null)
            return;
        player.stop();
        player.release();
        player = null;
    }

    /**
     * Returns encode's code, 5384 when params is null or its first element is null, a
     * ClipAddException's own code, or 5386 for any other throwable, with an extra crash report
     * when the message mentions eglMakeCurrent. The finally block always cancels the timer, stops
     * the player and starts release.
     */
    @Override
    protected Integer doInBackground(SaveParams... params) {
        FileLogger.debug(TAG, "HWVideoSave Start");
        int result = 0;
        try {

            if (callback != null)
                callback.onStart();

            if (params != null && params[0] != null) {
                result = encode(params[0]);
            } else {
                result = 5384;
            }
        } catch (ClipAddException ex) {
            return ex.getErrorCode();
        } catch (Throwable t) {
            FileLogger.debug(TAG, "SaveThrowable:\n" + android.util.Log.getStackTraceString(t));
            if (t.getMessage() != null && t.getMessage().contains("eglMakeCurrent")) {
                CrashReporter.report(context, new Exception("eglMakeCurrent failed"), false, null, false);
            }

            t.printStackTrace();
            return 5386;
        } finally {
            cancelInitTimer();
            stopPlayer();
            releaseAndFinish();
            FileLogger.flush(true);
            FileLogger.debug(TAG, "HWVideoSave End");
        }
        return result;
    }

    /**
     * Does not stop the engine directly: the flag makes the encode, playback and mux loops return
     * at their next check. The audio saver is released at once, and a still-running audio thread
     * is logged to analytics.
     */
    public void forceRelease() {
        FileLogger.debug(TAG, "forceRelease");
        forceCancelled = true;
        if (AudioSaver.getInstance(context).getThread() != null) {
            if (AudioSaver.getInstance(context).getThread().isAlive())
                Analytics.logEvent(context, "SaveAudio", "Cancel");
        }
        AudioSaver.getInstance(context).release();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        FileLogger.debug(TAG, "HW Video Saving result = " + SaveResultCodes.getDescription(result));
        // AsyncTask runs this on the main thread; 5890 gets an extra error report before the
        // callback receives the result.
        if (result == 5890) {
            ErrorReporter.report(context, "InvalidParamDesc");
        }

        if (callback != null)
            callback.onFinish(result);

    }

    /**
     * Must be called before execute. The same handler is passed to VideoEditor and
     * AudioSaver.
     */
    public void setHandler(Handler handle) {
        this.handler = handle;
        VideoEditor.setHandler(handler);
        AudioSaver.getInstance(context).setHandler(handler);
    }
}
