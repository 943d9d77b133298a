/*
 * Queues recorder Intents from sendIntent onto one handler thread, where handleIntent picks up the
 * MediaProjectionManager and handleAction hands the action string to start, restart, stop, pause,
 * resume or status routines. A start turns the stored consent result into a MediaProjection and,
 * under lock, builds the muxer with a video encoder and an optional audio encoder; the stop paths
 * request its stop and drop the reference. When the muxer reports a finished file,
 * onRecordFinished opens the error screen, asks for the next part after a size split, or counts
 * the save and shares the file or warns of low space. Each change is stored in AppConfig as a
 * RecordingStateEvent and posted on the EventBus. The float-control and shake listeners turn user
 * input back into actions sent through ScreenRecorderManager.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.media.MediaMuxerWrapper;
import com.torsavia.aorecorder.recorder.media.MediaScreenEncoder;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Runs recorder actions on one background HandlerThread. The static recorder is the single live
 * MediaMuxerWrapper: the start paths create it, the stop paths release it, and both do so only while
 * holding lock.
 */
public class ScreenRecorderServiceImpl implements MediaMuxerWrapper.FinishRecordListener{

    /**
     * Refreshed on each handled intent; the start paths pass it the stored result code and data to
     * obtain a MediaProjection.
     */
    private MediaProjectionManager projectionManager;
    private static MediaMuxerWrapper recorder;

    private static Object lock = new Object();
    /**
     * Allows one automatic retry when no projection can be obtained: a failure sends a fresh start
     * action only while this is true and then clears it, and each successful start sets it again.
     * Example: two failures in a row send one retry, not two.
     */
    private boolean startPending = true;

    /**
     * Built eagerly at class load, so the handler thread exists before any intent is sent.
     */
    public static final ScreenRecorderServiceImpl instance = new ScreenRecorderServiceImpl();

    // Stops the recording when an encoder reports an error while the recorder is running
    private static final BaseCodec.Config encoderListener = new BaseCodec.Config() {
        @Override
        public void onPrepared(BaseCodec codec) {
        }

        @Override
        public void onError() {
            // A stop is sent only when the recorder exists, its muxer has started and it is still
            // writable, so an error before start or after release sends nothing.
            synchronized (lock) {
                if (recorder != null && recorder.getMuxerStarted() && recorder.isWritable()) {
                    ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
                }
            }
        }

        @Override
        public void onStopped(BaseCodec codec) {
        }
    };

    /**
     * Each of these two flags lets its new-user stop event be logged once per process, as the
     * single instance holds them.
     */
    private boolean firstStopClick = true;
    private boolean firstShakeStop = true;
    private RecordControlManager.Listener controlListener;

    private ScreenRecorderServiceImpl(){
        // getLooper blocks until the started thread has prepared its looper, so the handler can be
        // built at once; every message is then handled on that one thread.
        HandlerThread t = new HandlerThread("ScreenRecorderServiceImpl");
        t.start();
        this.looper = t.getLooper();
        this.handler = new ServiceHandler(looper);
    }

    private void handleIntent(Intent intent) {

        if(intent == null) {
            return;
        }

        // Without a context the previous manager is kept; the system service is looked up only
        // when neither source gave one.
        if(AppContext.getContext() != null) {
            projectionManager = AppConfig.getInstance().getProjectionManager();
        }

        if(projectionManager == null) {
            projectionManager = (MediaProjectionManager) AppContext.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        // The error code extra defaults to -1 when absent; only the error-stop action uses it.
        handleAction(intent.getAction(), intent.getIntExtra("RecordErrorCode", -1));

    }

    /**
     * The localized "adaptive" label is logged as the fixed word "Adaptive", so the logged value
     * does not depend on the UI language; the recorder profile is then restored and saved again.
     */
    private void applyRecordSettings(Point screenSize, boolean landscape) {

        String fps = ScreenRecorder.getInstance().getEncoder();
        String quality = ScreenRecorder.getInstance().getFormat();

        String fpsV = AppContext.getContext().getString(R.string.adaptive).equals(fps)? "Adaptive" : fps;
        String m = AppContext.getContext().getString(R.string.adaptive).equals(quality)?"Adaptive":quality;

        Analytics.logEvent("RecordDataResolution", ScreenRecorder.getInstance().getSourceName());
        Analytics.logEvent("RecordDataFPS", fpsV);
        Analytics.logEvent("RecordDataQuality", m);

        ScreenRecorder.getInstance().restoreProfile();
        ScreenRecorder.getInstance().saveProfile(true, false);

    }

    /**
     * Clears only the pending-start flag; the first start's failure paths call it.
     */
    private void resetRecordState(){
        AppConfig.getInstance().setPendingStart(false);
    }

    private void resumeFromIntent(Context context){

        // Without room to go on, a resume request ends the recording on the space warning.
        if(ScreenRecorderManager.isPaused()) {
            resumeRecording(context);
        }else {
            // onRecordFinished reads this flag to open the space warning instead of the result
            // screen once the file is saved.
            ScreenRecorder.getInstance().setMicrophoneOn(true);
            stopRecording(context);
        }

        // Posted after either branch; after a stop the recorder is null, so the event reports
        // inactive.
        notifyStateChanged();

    }

    private void resumeRecording(Context context){

        // Without a recorder nothing is resumed and the float view is left as it is.
        if(recorder != null) {

            recorder.resume();
            FloatingService.startFloatAction(context, "ACTION_RESUME_RECORD");

        }

    }

    private void startFromAction(Context context){

        ScreenRecorder.getInstance().startBackgroundKill(AppContext.getContext(), false);
        AppConfig.getInstance().setStopRequested(false);

        // The state list is emptied here and again by onRecordFinished after an error or normal
        // finish.
        AppConfig.getInstance().getStateList().clear();

        if(ScreenRecorderManager.isRestartAllowed()) {

            // The low-space flag is cleared first, so a flag left by an earlier stop does not make
            // this recording end on the space warning.
            ScreenRecorder.getInstance().setMicrophoneOn(false);

            startRecording();

        }else {

            // Opened instead of a start when ScreenRecorderManager allows no restart; no recorder
            // is built.
            ARouter.getInstance()
                    .build("/home/spacewarn")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();

        }

        // Posted on every path, so a failed or skipped start is reported as inactive.
        notifyStateChanged();
    }

    /**
     * Builds the next part of a split recording, then clears the idle flag that onRecordFinished
     * sets at the end of an error or normal finish.
     */
    private void restartRecording(Context context) {
        startRecordingInternal();
        ScreenRecorderManager.setIdle(false);
    }
    /**
     * A fresh start resets per-recording counters and flags, then under lock obtains a projection,
     * builds the muxer and encoders and starts it. Failing to get a projection leads to one retry;
     * failing while building releases whatever was built.
     */
    private void startRecording(){

        setupFloatListener();

        // Both duration counters start at zero for a new recording, while a part restarted after a
        // size split keeps splitDuration, which onRecordFinished grows by each finished part.
        FloatingService.recordedFileLength = 0;

        FloatingService.splitDuration = 0;

        AppConfig.getInstance().setShakeStop(false);
        AppConfig.getInstance().setPaused(false);

        // Buffer size 102 is the mode whose stops are logged as GIF recording; every other mode
        // starts with an empty record path.
        if(ScreenRecorder.getInstance().getBufferSize()!= 102) {
            AppConfig.getInstance().setRecordPath("");
        }


        // One storage check sets all three saved flags alike; a restarted part takes them from the
        // audio-save setting instead.
        boolean storageReady = MediaFolders.isStorageReady();

        AppConfig.getInstance().setAudioSaved(storageReady);
        AppConfig.getInstance().setMicSaved(storageReady);
        AppConfig.getInstance().setCameraSaved(storageReady);

        ScreenRecorder.getInstance().setRecording(false);
        ScreenRecorder.getInstance().setSourceType(0);

        ScreenRecorder.getInstance().resetStats();
        ScreenRecorder.getInstance().clearLogs();

        ScreenRecorder.getInstance().setKilledProcesses(false);

        // Only when overlays cannot be drawn is the fallback value from OverlayPermissionUtils
        // stored as well.
        boolean overlayGranted = OverlayPermissionUtils.canDrawOverlay(AppContext.getContext());
        ScreenRecorder.getInstance().setNoiseSuppression(overlayGranted);
        if(!overlayGranted){
            ScreenRecorder.getInstance().setAutoGainControl(OverlayPermissionUtils.getOverlayFallback(AppContext.getContext()));
        }

        ScreenRecorder.getInstance().setEnabled(true);
        TimeTracker.INSTANCE.reset();

        TimeTracker.INSTANCE.clearState();

        synchronized (lock) {
            // A start while a recorder already exists ends here, after the resets above have run,
            // and leaves that recording going.
            if (recorder != null) {
                return;
            }


            // The consent result code and data held in AppConfig are what
            // MediaProjectionManager.getMediaProjection needs for a new projection.
            int code = AppConfig.getInstance().getResultCode();

            // The previous projection is stopped and cleared before a new one is requested.
            stopMediaProjection();


            MediaProjection projection;
            try {

                try {
                    // If the manager throws IllegalStateException the stored projection is read
                    // instead and the error logged; any other exception reaches the outer catch.
                    projection = projectionManager.getMediaProjection(code, AppConfig.getInstance().getResultData());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    projection = AppConfig.getInstance().getMediaProjection();
                    Analytics.logError(e);
                }

                // Stored so a restarted part can reuse it and stopMediaProjection can stop it.
                AppConfig.getInstance().setMediaProjection(projection);

                // Playback capture is set up only when internal audio is chosen.
                if (ScreenRecorder.getInstance().isInternalAudio()) {
                    setupAudioCapture(projection);
                }
                ScreenRecorder.getInstance().setOutputSource(ScreenRecorder.getInstance().getInputSource());

            } catch (Exception e) {

                // Any failure clears the stored projection, posts the state and leaves projection
                // null, which leads to the retry branch below.
                AppConfig.getInstance().clearProjection(null);
                AppConfig.getInstance().setMediaProjection(null);
                notifyStateChanged();

                e.printStackTrace();
                Analytics.logError(e);
                projection = null;
            }

            if (projection != null) {

                final Point screenSize = ActivityUtils.getScreenSize(AppContext.getContext());

                try {

                    recorder = new MediaMuxerWrapper(".mp4");

                    // When the muxer reports an error on creation, the code after this block logs
                    // it, stops and posts the state.
                    if (!recorder.getHasError()) {


                        // Registers this object so the muxer calls onRecordFinished when the file
                        // is done.
                        recorder.setFinishListener(this);

                        // The repair writer is made in every mode except 102.
                        if(ScreenRecorder.getInstance().getBufferSize() != 102) {
                            recorder.createRepairWriter();
                        }

                        // No reference to the encoder is kept. It is handed the recorder, which is
                        // then prepared and started. A region or GIF recording draws the screen
                        // through GL, which crops it to the chosen area (and writes each frame of a
                        // GIF to the GIF).
                        if (ScreenRecorder.getInstance().getBufferSize() == 100 || ScreenRecorder.getInstance().getBufferSize() == 102) {
                            new MediaScreenEncoder(recorder, encoderListener, projection, screenSize.x, screenSize.y, 1);
                        } else {
                            new VideoEncoder(recorder, encoderListener, projection, screenSize.x, screenSize.y, 1);
                        }

                        // checkAudioPermission runs first and sets its audio flags in every mode;
                        // an audio encoder is added only when it returns true and the mode is not
                        // 102. Without an audio encoder, TimeTracker gets the start time here.
                        if (checkAudioPermission() && ScreenRecorder.getInstance().getBufferSize() != 102) {

                            new AudioRecordEncoder(recorder, encoderListener);
                            ScreenRecorder.getInstance().setHasVideo(false);
                        } else {

                            TimeTracker.INSTANCE.setStartTime(System.currentTimeMillis());
                            ScreenRecorder.getInstance().setHasVideo(true);
                        }

                        recorder.drainEncoders();
                        recorder.start();


                        if(AppConfig.getInstance().isNewUser()){
                            Analytics.logEvent("NewUserFlow", "StartRecordSuccess");
                        }
                        Analytics.logEvent("RecordSuccessRate","StartRecordSuccess");
                        ScreenRecorder.getInstance().setOverlayHidden(true);

                        // Starts the shake listener when shake control is active and not in
                        // screenshot mode.
                        shouldSkipAutoScreenshot();

                        AppConfig.getInstance().setRecordStarted(true);
                        // The float view is told only after the muxer has started.
                        FloatingService.startFloatAction(AppContext.getContext(), "ACTION_START_RECORD");

                        applyRecordSettings(screenSize, false);

                        ScreenRecorder _recorder = ScreenRecorder.getInstance();

                        if(_recorder.getBufferSize() == 102) {


                            // Starts the timer whose remaining seconds stopOnTimeLimit checks when
                            // the recording stops.
                            TimeScheduleManager.Companion.getInstance().start();

                        }

                        // A successful start re-arms the single retry.
                        startPending = true;
                        return;

                    }

                    // Reached when the new muxer reported an error, so stopRecording releases it.
                    // Java monitors are reentrant, so stopRecording taking lock again on this
                    // thread does not block.
                    Analytics.logEvent("RecordError","CreateFileFailed");

                    stopRecording(AppContext.getContext());
                    notifyStateChanged();

                    return;

                } catch (Exception e) {
                    // Setup exceptions are logged, the half-built recorder is released and the
                    // pending-start flag is cleared.
                    Analytics.logError(e);
                    // The muxer may be half built when an exception is thrown; it is stopped and
                    // dropped so the non-null check above does not turn away the next start.
                    if (recorder != null) {
                        recorder.requestStop();
                        recorder = null;
                    }
                    resetRecordState();
                    return;
                }
            }

            // Reached only without a projection: logs, clears the stored projection and the
            // pending-start flag, then retries once.
            Analytics.logError(new Exception("IllegalStateException"));

            AppConfig.getInstance().setMediaProjection(null);
            resetRecordState();

            if(startPending) {
                // Example: with startPending true, one ACTION_START with code 0 goes out and the
                // flag turns false; if that attempt fails too, no further start is sent.
                ScreenRecorderManager.getInstance().sendActionWithCode(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START", 0);
                startPending = false;
            }
        }



    }

    // Starts a new file after the previous one was closed because of its size
    private void startRecordingInternal() {

        // Unlike startRecording this keeps splitDuration and the record path, may reuse the
        // current projection, uses the GL encoder only in mode 100, and decides on audio from the
        // internal-audio flag that checkAudioPermission sets.
        setupFloatListener();

        ScreenRecorder.getInstance().startBackgroundKill(AppContext.getContext(), false);

        // The saved-audio flags come from the audio-save setting here, not from a storage check.
        boolean saveAudio = AppConfig.getInstance().isAudioSaveEnabled();
        AppConfig.getInstance().setAudioSaved(saveAudio);
        AppConfig.getInstance().setMicSaved(saveAudio);

        ScreenRecorder.getInstance().setKilledProcesses(false);

        TimeTracker.INSTANCE.reset();

        TimeTracker.INSTANCE.clearState();

        synchronized (lock) {
            if (recorder != null) {
                return;
            }

            int code = AppConfig.getInstance().getResultCode();

            MediaProjection projection;
            // The current projection is kept unless shouldRecreateProjection asks for a new one,
            // in which case the old one is stopped first.
            if (!ScreenRecorder.getInstance().shouldRecreateProjection()) {
                projection = AppConfig.getInstance().getMediaProjection();
            } else {
                stopMediaProjection();
                projection = null;
            }

            try {

                if (projection == null) {
                    // Requested only when no projection was kept.
                    projection = projectionManager.getMediaProjection(code, AppConfig.getInstance().getResultData());
                }

                AppConfig.getInstance().setMediaProjection(projection);

                // Capture is set up here when the input source counts as internal, not from the
                // internal-audio flag the first start reads.
                if (ScreenRecorder.getInstance().isInternalSource(ScreenRecorder.getInstance().getInputSource())) {
                    setupAudioCapture(projection);
                }

            } catch (Exception e) {

                AppConfig.getInstance().clearProjection(null);
                AppConfig.getInstance().setMediaProjection(null);
                notifyStateChanged();

                e.printStackTrace();
                Analytics.logError(e);
                projection = null;
            }

            // Set before the projection check, so it is true even when no projection was obtained.
            ScreenRecorder.getInstance().setEnabled(true);

            if (projection != null) {

                final Point screenSize = ActivityUtils.getScreenSize(AppContext.getContext());

                try {

                    recorder = new MediaMuxerWrapper(".mp4", true);

                    if (!recorder.getHasError()) {

                        recorder.setFinishListener(this);

                        if(ScreenRecorder.getInstance().getBufferSize() != 102) {
                            recorder.createRepairWriter();
                        }

                        // Unlike the first start, mode 102 gets the plain VideoEncoder here.
                        if (ScreenRecorder.getInstance().getBufferSize() == 100) {
                            new MediaScreenEncoder(recorder, encoderListener, projection, screenSize.x, screenSize.y, 1);
                        } else {
                            new VideoEncoder(recorder, encoderListener, projection, screenSize.x, screenSize.y, 1);
                        }

                        if (AppConfig.getInstance().isInternalAudio() && ScreenRecorder.getInstance().getBufferSize() != 102) {

                            new AudioRecordEncoder(recorder, encoderListener);
                            ScreenRecorder.getInstance().setHasVideo(false);
                        } else {

                            TimeTracker.INSTANCE.setStartTime(System.currentTimeMillis());
                            ScreenRecorder.getInstance().setHasVideo(true);
                        }

                        recorder.drainEncoders();
                        recorder.start();

                        // The new part's output path is stored; stopRecording and stopForFileSize
                        // clear it.
                        AppConfig.getInstance().setFilePath(recorder.getOutputPath());

                        shouldSkipAutoScreenshot();

                        // The settings are logged again for each part.
                        applyRecordSettings(screenSize, true);

                        startPending = true;
                        return;
                    }

                    Analytics.logEvent("RecordError","CreateFileFailed");

                    stopRecording(AppContext.getContext());
                    notifyStateChanged();

                    return;

                } catch (IOException e) {
                    // On IOException the partial muxer is stopped and dropped and the state
                    // posted.
                    Analytics.logError(e);
                    if (recorder != null) {
                        recorder.requestStop();
                        recorder = null;
                    }
                    notifyStateChanged();
                    return;
                }
            }

            // Without a projection, one retry goes out with the size-split start action instead of
            // ACTION_START.
            AppConfig.getInstance().setMediaProjection(null);

            if(startPending) {
                ScreenRecorderManager.getInstance().sendActionWithCode(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START_DUE_TO_FILE_SIZE_TO_BIG", 0);
                startPending = false;
            }
        }

    }


    /**
     * Serves both ACTION_STOP and ACTION_OUT_OF_TIME_LIMIT. In mode 102 a timer at zero seconds
     * logs an automatic GIF stop; every mode then stops or pauses through stopRecordingByState.
     */
    private void stopOnTimeLimit(Context context){

        ScreenRecorder _recorder = ScreenRecorder.getInstance();

        if(_recorder.getBufferSize() == 102) {

            if (TimeScheduleManager.Companion.getInstance().getRemainingSeconds() == 0) {
                Analytics.logEvent("GIFRecording", "Auto_StopGIFRecording");
            }
        }

        stopRecordingByState(context);

    }

    private void stopOnError(int errorCode){

        // The code is stored through setFrameCount and read back by onRecordFinished to pick the
        // error label when hasFrameCount reports one. Example: an intent without the extra carries
        // -1 from handleIntent and is logged as "Block"; -5 is logged as "InitCodecFailed".
        ScreenRecorder.getInstance().setFrameCount(errorCode);
        stopRecording(AppContext.getContext());

        notifyStateChanged();

    }

    private void stopOnFileSizeLimit(Context context){

        // Without room for the next part the recording ends with this one, on the space warning.
        if (!ScreenRecorderManager.isRestartAllowed()) {
            // Clearing the split flag makes onRecordFinished take the normal-finish branch, and
            // stopOutOfLimit sets the low-space flag, so the saved part ends on the space warning.
            AppConfig.getInstance().setFileSizeLimited(false);
            stopOutOfLimit(context);
            return;
        }
        // stopForFileSize leaves the split flag as it is, so onRecordFinished adds this part's
        // duration and asks for the next part.
        stopForFileSize(context);
        // Reports recording as active although the recorder is now null, so listeners see no gap
        // between parts.
        notifyStateChangedOnly();

    }

    /**
     * Full stop: drops the float listener and the shake sensor, clears the stop, path, started and
     * pending flags, then under lock logs the record info and releases the recorder. Without a
     * recorder only the resets run and the float view gets no stop action.
     */
    private void stopRecording(Context context){

        cancelFloatListener();

        FloatingService.splitDuration = 0;

        ShakeController.getInstance().setSensorListening(false, null);

        AppConfig.getInstance().setStopRequested(false);
        AppConfig.getInstance().setFilePath("");
        AppConfig.getInstance().setRecordStarted(false);


        Analytics.logEvent("Record_Resolution", AppConfig.getInstance().getResolutionValue());

        AppConfig.getInstance().setPendingStart(false);

        synchronized (ScreenRecorderServiceImpl.lock) {

            if(recorder!= null) {

                Analytics.logEvent("RecordVideoInfo", buildRecordInfo());
                ScreenRecorderManager.clearCurrentFile();

                // The finished file arrives later through onRecordFinished, registered at start;
                // the field is cleared right after the request so a new start can proceed.
                recorder.requestStop();
                recorder = null;

                FloatingService.startFloatAction(context, "ACTION_STOP_RECORD");

            }

        }

    }

    /**
     * Called only from stopRecordingByState, under lock and with a recorder that can pause; the
     * saving state and result screen are set up before the recorder pauses.
     */
    private void pauseRecording(Context context){

        setPausedState(true);

        recorder.pause();

    }

    /**
     * Closes the current part for a size split. Unlike stopRecording it keeps the float listener,
     * the started flag and splitDuration, and sends the float view no stop action.
     */
    private void stopForFileSize(Context context) {

        AppConfig.getInstance().setFilePath("");

        ShakeController.getInstance().setSensorListening(false, null);

        AppConfig.getInstance().setPendingStart(false);

        // The enabled flag turns false only when the SDK is above R and getRomVersion returns
        // 2023; in every other case it is true.
        ScreenRecorder.getInstance().setEnabled(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || DeviceUtils.getRomVersion() != 2023);
        synchronized (ScreenRecorderServiceImpl.lock) {

            if (recorder != null) {

                Analytics.logEvent("RecordVideoInfo", buildRecordInfo());

                recorder.requestStop();
                recorder = null;

                // This part's length is kept in serviceDuration, since notifyStateChangedOnly
                // zeroes recordedFileLength next; onRecordFinished then adds it to splitDuration.
                FloatingService.serviceDuration = FloatingService.recordedFileLength;

            }

        }

    }

    private void stopRecordingByState(Context context){
        // Read once under lock, so the null check and the calls use the same host.
        synchronized (lock) {
            MediaMuxerWrapper current = recorder;
            if (current != null) {
                // A recorder that can pause is paused with the saving state shown instead of being
                // released; otherwise it is fully stopped and the state posted.
                if(current.canPause()) {

                    pauseRecording(context);
                }else{
                    stopRecording(context);
                    notifyStateChanged();
                }
            }
        }
    }

    /**
     * Pairs are joined with "=" and no separator between them. Example: recordedFileLength 12345
     * gives "Du=12.345" followed directly by "Re=".
     */
    private String buildRecordInfo() {

        final StringBuilder sb = new StringBuilder();

        sb.append("Du").append("=").append((FloatingService.recordedFileLength * 1.0f) / 1000).append("Re").append("=").
                append(AppConfig.getInstance().getResolution()).append("Fps").append("=").append(AppConfig.getInstance().getFrameRate()).
                append("Bit").append("=").append(AppConfig.getInstance().getBitRate()).append("Orientation").append("=").
                append(AppConfig.getInstance().getOrientation()).append("Audio").append("=").append(AppConfig.getInstance().isAudioOn() ? "Yes" : "No").
                append("Camera").append("=").append(AppConfig.getInstance().isCameraOn() ? "On" : "Off");

        return sb.toString();

    }

    /**
     * No event is posted without a context. The recorder is read once into a local outside the
     * lock, so the null check and isPaused use the same object. The stored event is what
     * handleShakeControl and the shake listener read.
     */
    private void notifyStateChanged(){

        if(AppContext.getContext() == null){
            return;
        }

        MediaMuxerWrapper current = recorder;
        boolean active = current != null;
        boolean paused = active && current.isPaused();

        final RecordingStateEvent event = new RecordingStateEvent(active, paused);
        AppConfig.getInstance().setRecordingState(event);
        EventBus.getDefault().post(event);

    }

    /**
     * Always reports active and not paused, whatever the recorder field holds; used across a size
     * split, where recordedFileLength starts again from zero for the new part.
     */
    private void notifyStateChangedOnly(){

        FloatingService.recordedFileLength = 0;

        final RecordingStateEvent event = new RecordingStateEvent(true, false);
        AppConfig.getInstance().setRecordingState(event);
        EventBus.getDefault().post(event);

    }

    /**
     * AudioPlaybackCaptureConfiguration exists from Android 10 (Q); below that nothing is set.
     * Without a projection, or when building throws, null is stored, which clears any earlier
     * configuration.
     */
    private void setupAudioCapture(MediaProjection projection) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            AudioPlaybackCaptureConfiguration configuration = null;

            if (projection != null) {
                try {
                    configuration = new AudioPlaybackCaptureConfiguration.Builder(projection)
                            .addMatchingUsage(1)
                            .addMatchingUsage(14)
                            .addMatchingUsage(0)
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logError(e);
                }
            }

            ScreenRecorder.getInstance().setCaptureConfig(configuration);
        }

    }

    /**
     * With no stored event nothing happens. A pause while the event already shows saving returns
     * early, so the result screen opens once per pause; a false call, as from onRecordFinished,
     * only clears the saving flag.
     */
    private void setPausedState(boolean paused) {

        final RecordingStateEvent event = AppConfig.getInstance().getRecordingState();

        if (event != null) {

            if (paused && event.isSaving()) {
                return;
            }

            event.setSaving(paused);

            if (paused) {
                ResultNavigator.Companion.getInstance().navigateToResult(AppContext.getContext(), "", 1, ScreenRecorder.getInstance().getBufferSize());
            }
        }

    }

    /**
     * Starts the shake listener only when shake control is active and its mode is not screenshot;
     * otherwise does nothing.
     */
    private void shouldSkipAutoScreenshot() {

        if (!ScreenRecorder.getInstance().isShakeControlActive()) {
            return;
        }

        if (ScreenRecorder.getInstance().getShakeControlState() == ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT) {
            return;
        }

        ScreenRecorder.getInstance().prepareShakeControl();
        startShakeListener();

    }

    private void setupFloatListener() {

        // The listener is created and registered once per recording, as stopping clears it.
        // startListening runs on every call.
        if (controlListener == null) {

            controlListener = new RecordControlManager.Listener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {

                    if (AppConfig.getInstance().isControlDisabled()) {
                        return;
                    }

                    // The field is read without the lock; with no recorder a stop tap does
                    // nothing.
                    if (recorder != null) {

                        // The output path is stored before the stop request, so onComplete can
                        // open the file after the recorder field has been cleared.
                        AppConfig.getInstance().setStoppedFilePath(recorder.getOutputPath());
                        AppConfig.getInstance().setStopping(true);
                        FloatingService.startFloatAction(AppContext.getContext(), "ACTION_RECYCLE_FLOAT_VIEW");

                        try {
                            // A failing send is logged so the analytics and control-state reset
                            // below still run.
                            ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
                        } catch (Exception e) {
                            Analytics.logError(e);
                        }

                        if (firstStopClick && AppConfig.getInstance().isNewUser()) {
                            Analytics.logEvent("NewUserFlow", "ClickStopRecord");
                            firstStopClick = false;
                        }

                        final String category;
                        final String action;

                        if (ScreenRecorder.getInstance().getBufferSize() == 102) {
                            category = "GIFRecording";
                            action = "StopGIFRecording";
                        } else {
                            category = "RecordSuccessRate";
                            action = "ClickStopRecord";
                        }

                        Analytics.logEvent(category, action);

                        ScreenRecorder.getInstance().setControlState(0);
                    }
                }

                @Override
                public void onComplete() {

                    if (AppConfig.getInstance().isControlDisabled()) {
                        return;
                    }

                    // The result screen opens only when sharing is on and a file exists at the
                    // stored path; the stopping flag is cleared either way.
                    if (AppConfig.getInstance().shouldShowShare() && MediaFolders.exists(AppConfig.getInstance().getStoppedFilePath())) {
                        ResultNavigator.Companion.getInstance().navigateToResult(AppContext.getContext(), AppConfig.getInstance().getStoppedFilePath(), 1, ScreenRecorder.getInstance().getBufferSize());
                    }

                    AppConfig.getInstance().setStopping(false);
                }
            };

            RecordControlManager.getInstance().addListener(controlListener);
        }

        RecordControlManager.getInstance().startListening();

    }

    /**
     * Sets the low-space flag before stopping, so onRecordFinished shows the space warning with
     * the saved path instead of the result screen.
     */
    private void stopOutOfLimit(Context context) {

        ScreenRecorder.getInstance().setMicrophoneOn(true);
        stopRecording(context);

        notifyStateChanged();

    }

    private void pauseFromIntent(Context context){

        pauseFloatView(context);
        notifyStateChanged();

    }

    private void pauseFloatView(Context context) {

        // Only a recorder that reports recording is paused; a second pause or a pause without a
        // recorder changes nothing beyond the state post in pauseFromIntent.
        if(recorder!= null && recorder.getRecording()) {
            recorder.pause();
            FloatingService.startFloatAction(context, "ACTION_PAUSE_RECORD");
        }

    }

    private void queryStatus(Context context){
        notifyStateChanged();
    }

    /**
     * Decides whether an audio encoder is attached and sets audio flags as it goes: the mirrored
     * flag records the RECORD_AUDIO permission, the mic flag is true only with permission, a
     * non-mute source and audio mode 3, and bitrate becomes 1 when permission is granted but the
     * mode is not 3. Example: permission granted, mode 2, non-mute source gives bitrate 1, mic
     * off, audio and internal flags false, result false.
     */
    private boolean checkAudioPermission(){

        ScreenRecorder.getInstance().setBitrate(0);

        boolean useAudio = ScreenRecorder.getInstance().getInputSource().getValue() != RecordAudioSource.FROM_MUTE.getValue();
        boolean audioRequested = PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.RECORD_AUDIO);
        ScreenRecorder.getInstance().setMirrored(audioRequested);

        boolean audioMode = ScreenRecorderManager.getAudioMode() == 3;

        if(!audioRequested || !useAudio){
            AppConfig.getInstance().setMicEnabled(false);
        }else {
            AppConfig.getInstance().setMicEnabled(audioMode);
        }

        // Without permission the audio and internal flags are cleared and the bitrate stays 0.
        if(!audioRequested){

            ScreenRecorder.getInstance().setAudioEnabled(false);
            AppConfig.getInstance().setInternalAudio(false);

            return false;
        }

        if(!audioMode){
            ScreenRecorder.getInstance().setBitrate(1);
        }

        // True only in mode 3 with the mute source. The method returns true exactly when
        // permission is granted, the mode is 3 and the source is not mute.
        ScreenRecorder.getInstance().setAudioEnabled(audioMode && !useAudio);
        AppConfig.getInstance().setInternalAudio(audioMode && useAudio);

        return audioMode && useAudio;
    }

    /**
     * Errors from stop are only printed; the stored projection is cleared in every case.
     */
    private void stopMediaProjection() {

        try {

            MediaProjection or = AppConfig.getInstance().getMediaProjection();
            if (or != null) {
                or.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        AppConfig.getInstance().setMediaProjection(null);

    }

    private void cancelFloatListener(){
        RecordControlManager.getInstance().removeListeners();
        controlListener = null;
    }

    /**
     * Reads both counters and writes each back one higher into the "ao_recorder_def" preferences;
     * apply writes asynchronously. Example: 4 and 2 become 5 and 3.
     */
    public void onSaveCountIncrement() {
        int count = LanguageUtils.getInt("saveSucsCount", 0);
        int countForRate = LanguageUtils.getInt("saveSucsCountForRate", 0);
        final SharedPreferences.Editor editor = LanguageUtils.getSharedPreferences("ao_recorder_def").edit();
        editor.putInt("saveSucsCount", count + 1);
        editor.putInt("saveSucsCountForRate", countForRate + 1);
        editor.apply();
    }

    /**
     * Called by the muxer once a file is done. After resetting the pause, overlay and capture
     * state and scanning the file, it takes one of three branches: a stored error opens the error
     * screen, a size split adds the part's duration and asks for the next part, and a normal
     * finish counts the save and opens the result screen or the space warning.
     */
    @Override
    public void onRecordFinished(String filePath) {


        if(ScreenRecorder.getInstance().isDefaultSource() && AppConfig.getInstance().isNewUser()){
            Analytics.logEvent("NewUserFlow", "VideoSaved");
        }

        // Clears the saving flag that a pause-stop set.
        setPausedState(false);
        ScreenRecorder.getInstance().setOverlayHidden(false);
        ScreenRecorder.getInstance().clearPreRecording();

        ScreenRecorder.getInstance().setCaptureConfig(null);

        MediaFilter.scanFile(AppContext.getContext(), filePath);

        if(ScreenRecorder.getInstance().hasFrameCount()){
            String code = ScreenRecorder.getInstance().getFrameCount() == -1?"Block":
                    (ScreenRecorder.getInstance().getFrameCount() == -5?"InitCodecFailed":
                            (ScreenRecorder.getInstance().getFrameCount() == -2?"LackVideoFrame":"EncodeStateError"));

            Analytics.logEvent("RecordError", code);

            ARouter.getInstance().build("/home/recorderror")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("RecordSavedPath", "")
                    .navigation();

            // The low-space flag is cleared and the recording marked idle, so the next start
            // begins from a clean state.
            ScreenRecorder.getInstance().setMicrophoneOn(false);
            ScreenRecorderManager.setIdle(true);
            AppConfig.getInstance().getStateList().clear();
            Analytics.logEvent("VideoTimeSection", ""+ScreenRecorder.getInstance().getShakeCount());

        }else {

            // The split flag is cleared so the next finish is not taken for a split. Example:
            // earlier parts total 45000 and this part set serviceDuration to 30000, so
            // splitDuration becomes 75000.
            if (AppConfig.getInstance().isFileSizeLimited()) {
                AppConfig.getInstance().setFileSizeLimited(false);

                FloatingService.splitDuration = FloatingService.splitDuration + FloatingService.serviceDuration;
                // When no restart is allowed, only the low-space flag is set and idle cleared; no
                // new part is requested.
                if (ScreenRecorderManager.isRestartAllowed()) {
                    ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START_DUE_TO_FILE_SIZE_TO_BIG");
                } else {
                    ScreenRecorder.getInstance().setMicrophoneOn(true);
                    ScreenRecorderManager.setIdle(false);
                }

                // The field is read without the lock; the active state is posted only if a
                // recorder exists at this moment.
                if (recorder != null) {
                    notifyStateChangedOnly();
                }

            } else {
                // On a normal finish the save counters grow. The file is then shared, or the space
                // warning opens when the recording stopped for lack of space (the flag that the
                // low-space stops set).
                onSaveCountIncrement();

                boolean lowSpace = ScreenRecorder.getInstance().isMicrophoneOn();

                if (!lowSpace) {

                    ResultNavigator.Companion.getInstance().navigateToResult(AppContext.getContext(), filePath, 1, ScreenRecorder.getInstance().getBufferSize());
                } else {

                    ScreenRecorder.getInstance().setMicrophoneOn(false);
                    EventBus.getDefault().post(new RecordWarnEvent());
                    ARouter.getInstance().build("/home/spacewarn").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("RecordSavedPath", filePath).navigation();
                }

                ScreenRecorderManager.setIdle(true);
                AppConfig.getInstance().getStateList().clear();
                Analytics.logEvent("VideoTimeSection", ""+ScreenRecorder.getInstance().getShakeCount());
            }

        }

        // Runs after all three branches: mode 102 updates and scans the GIF path from AppConfig,
        // other modes add the record path to history and the file to the gallery and post
        // CollectionReadyEvent.
        if(ScreenRecorder.getInstance().getBufferSize() == 102){
            ScreenRecorderManager.updateGifPath(AppConfig.getInstance().getGifPath());
            MediaFilter.scanFile(AppContext.getContext(), AppConfig.getInstance().getGifPath());
        }else {

            RecordHistory.getInstance().addRecord(PathManager.getInstance().getRecordPath());
            ScreenRecorderManager.addToGallery(filePath);

            ScreenRecorderManager.notifyMediaScan(filePath);
            EventBus.getDefault().post(new CollectionReadyEvent());


        }
    }

    /**
     * Returns true when the action matches a known string and false otherwise; a null action
     * matches none, since each comparison calls equals on the literal. ACTION_STOP and
     * ACTION_OUT_OF_TIME_LIMIT share stopOnTimeLimit, and only start and stop also refresh the
     * float view's time mark.
     */
    public boolean handleAction(String action, int eventCode) {

        if("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START_DUE_TO_FILE_SIZE_TO_BIG".equals(action)){

            restartRecording(AppContext.getContext());

        }else if("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_FILE_SIZE_TO_BIG".equals(action)){

            stopOnFileSizeLimit(AppContext.getContext());

        }else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START".equals(action)) {

            startFromAction(AppContext.getContext());
            FloatingService.startFloatAction(AppContext.getContext(), "ACTION_UPDATE_FLOAT_TIME_MARK");

        } else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP".equals(action)) {

            stopOnTimeLimit(AppContext.getContext());

            FloatingService.startFloatAction(AppContext.getContext(), "ACTION_UPDATE_FLOAT_TIME_MARK");

        } else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR".equals(action)) {

            stopOnError(eventCode);

        }  else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS".equals(action)) {

            queryStatus(AppContext.getContext());

        } else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE".equals(action)) {

            pauseFromIntent(AppContext.getContext());

        } else if ("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME".equals(action)) {
            resumeFromIntent(AppContext.getContext());

        }
        else if("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_LIMIT".equals(action)){ //结束录制因超出录屏的限制

            stopOutOfLimit(AppContext.getContext());

        }else if("com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_TIME_LIMIT".equals(action)){

            stopOnTimeLimit(AppContext.getContext());

        }else{
            return false;
        }

        return true;
    }

    /**
     * Returns true when the shake was used: in display mode it toggles the alert flag and posts
     * the new value; in pause mode with a recording it sends resume when paused and pause
     * otherwise. Any other case returns false, which the shake listener takes as a request to
     * stop.
     */
    public boolean handleShakeControl() {

        ShakeControlMode state = ScreenRecorder.getInstance().getShakeControlState();

        if(state == ShakeControlMode.SHAKE_CONTROL_DISPLAY){

            final boolean value = !ScreenRecorder.getInstance().isAlertShown();
            ScreenRecorder.getInstance().setAlertShown(value);

            EventBus.getDefault().post(new ShakeControlDisplayEvent(value));

            return true;

        }else if(state == ShakeControlMode.SHAKE_CONTROL_PAUSE) {

            // This is the event the notify methods last stored in AppConfig.
            final RecordingStateEvent event = AppConfig.getInstance().getRecordingState();

            if(event.isRecording()) {

                if (event.isPaused()) {

                    ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME");

                } else {

                    ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE");

                }

                return true;

            }
        }

        return false;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message carries the Intent that sendIntent put there.
            handleIntent((Intent) msg.obj);
        }
    }

    private volatile Looper looper;
    private volatile ServiceHandler handler;

    /**
     * Null intents are dropped; each one is handled later on the handler thread, one at a time in
     * the order sent.
     */
    public void sendIntent(Intent intent) {
        if(intent == null) return;

        Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);

    }

    /**
     * Registers a shake listener on ShakeController; stopRecording and stopForFileSize turn the
     * sensor off again.
     */
    public void startShakeListener(){

        ShakeController.getInstance().setSensorListening(true,new ShakeDetector.Listener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onShake(Vibrator vibrator) {


                // Each shake checks again that shake control is still active.
                if(!ScreenRecorder.getInstance().isShakeControlActive()){
                    return;
                }

                ShakeControlMode state = ScreenRecorder.getInstance().getShakeControlState();

                if(state == ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT){

                    if(vibrator != null) {

                        vibrator.vibrate(100);
                    }

                    // Screenshot mode sets buffer size 103 before asking the float view for a
                    // shot.
                    ScreenRecorder.getInstance().setBufferSize(103);
                    FloatingService.startFloatAction(AppContext.getContext(),"ACTION_START_SHOT_FROM_EXTERNAL");

                }else {

                    final RecordingStateEvent event = AppConfig.getInstance().getRecordingState();
                    // A shake stop needs a recorder, a recording state, recordedFileLength above
                    // 500 and active shake control.
                    if (recorder != null && event.isRecording() && FloatingService.recordedFileLength > 500 && ScreenRecorder.getInstance().isShakeControlActive()) {

                        final boolean should = handleShakeControl();


                        // A shake used as a display toggle or pause/resume ends here without
                        // vibrating.
                        if(should){
                            return;
                        }

                        if(vibrator != null) {

                            vibrator.vibrate(100);
                        }

                        // The field is read again into a local; if another thread released the
                        // recorder since the check above, the shake ends here.
                        final MediaMuxerWrapper current = recorder;
                        if (current == null) {
                            return;
                        }
                        final String path = current.getOutputPath();

                        Analytics.logEvent("Save_Record", "ShakeStop");
                        if(firstShakeStop && AppConfig.getInstance().isNewUser()){
                            Analytics.logEvent("NewUserFlow", "ClickStopRecord");
                            firstShakeStop = false;
                        }



                        final String category;
                        final String action;

                        if(ScreenRecorder.getInstance().getBufferSize()==102){
                            category = "GIFRecording";
                            action = "StopGIFRecording";
                        }else{
                            category ="RecordSuccessRate";
                            action = "ClickStopRecord";
                        }

                        Analytics.logEvent(category, action);

                        ScreenRecorder.getInstance().setControlState(0);

                        // The shake-stop flag is cleared again at the next startRecording.
                        AppConfig.getInstance().setShakeStop(true);

                        stopRecordingByState(AppContext.getContext());

                        // The reminder gets the path read before the stop, and opens only while
                        // the shake hint has not been shown.
                        if(!ScreenRecorder.getInstance().isShakeHintShown()) {
                            ARouter.getInstance()
                                    .build("/home/shakestopremind")
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .withString("FilePath", path)
                                    .navigation();
                        }

                    }
                }
            }
        });

    }
}
