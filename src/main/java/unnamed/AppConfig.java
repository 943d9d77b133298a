package unnamed;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

/**
 * App-wide state of the running program.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    /** True while a share started from a floating window is open. */
    private boolean sharing;
    /** True while recordings go to the primary storage, false once another storage is chosen. */
    private boolean externalStorage = true;

    public static AppConfig getInstance() {
        return instance;
    }

    // Editor materials (ServerDataAdapter, DownloadStateManager): a material's file on the device
    // and its type's name in the download events.
    public static String getFilePath(jp.co.cyberagent.android.gpuimage.entity.ServerData data) {
        return ServerPaths.getDownloadPath(data);
    }

    public static String getLocalPath(jp.co.cyberagent.android.gpuimage.entity.ServerData data) {
        return ServerPaths.getDownloadPath(data);
    }

    public static String getTypeName(byte type) {
        String folder = ServerPaths.getTypeFolder(type);
        return Character.toUpperCase(folder.charAt(0)) + folder.substring(1);
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }

    // Recording, projection and floating-window state (FloatingService, the bubble and the
    // notification actions).
    private RecordingStateEvent recordingState = new RecordingStateEvent(false, false);
    /** Set once the recorder has started and cleared when FloatingService shows the recording. */
    private boolean recordStarted;
    private FloatController floatController;
    private MediaProjectionManager projectionManager;
    private Intent projectionIntent;
    private int resultCode;
    private MediaProjection mediaProjection;
    /** The floating screenshot button is on; until it is switched here, its preference decides. */
    private Boolean screenShotViewEnabled;
    private boolean fromNotification;
    private boolean floatAllowedInDetail;
    private boolean notificationHidden;
    private boolean restartPending;
    private boolean screenshotPending;
    private boolean homeVisible;
    private boolean stopOnHome;
    private boolean running;
    private boolean floatShown;
    private boolean closeMainFloat;
    private boolean exiting;
    private boolean ready;
    private boolean cameraOpened;
    private boolean hintShowing;
    private boolean overlayActive;
    private boolean showCountdown;
    private boolean floatBallHidden;
    private String screenshotPath = "";
    private Object toolsView;
    private com.torsavia.aorecorder.home.result.ScreenShotNotificationResult resultDialog;
    private Controller controller;
    private ExitListener exitListener;

    /** Released when the background recorder is closed from the notification. */
    public interface Controller {
        void release();
    }

    /** Told when the background recorder is closed from the notification. */
    public interface ExitListener {
        void onExit();
    }

    public RecordingStateEvent getRecordingState() {
        return recordingState;
    }

    public void setRecordingState(RecordingStateEvent recordingState) {
        this.recordingState = recordingState;
        // The settings, rename and artboard screens read the state from the common AppConfig.
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().applyRecorderEvent(
                new com.torsavia.aorecorder.common.events.ScreenRecorderEvent(recordingState.isRecording(), recordingState.isPaused()));
    }

    /** The state the bubble starts from. */
    public RecordingStateEvent getRecordState() {
        return recordingState;
    }

    public boolean isRecording() {
        return recordingState != null && recordingState.isRecording();
    }

    public void setRecordStarted(boolean recordStarted) {
        this.recordStarted = recordStarted;
    }

    public boolean isStartPending() {
        return recordStarted;
    }

    public FloatController getFloatController() {
        return floatController;
    }

    public void setFloatController(FloatController floatController) {
        this.floatController = floatController;
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManager = projectionManager;
    }

    public Intent getProjectionIntent() {
        return projectionIntent;
    }

    public void setProjectionIntent(Intent projectionIntent) {
        this.projectionIntent = projectionIntent;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /** The folder screenshots are saved to; its free space decides whether one can be taken. */
    public String getSavePath() {
        return MediaFolders.getScreenshotDir();
    }

    public boolean isMainFloatEnabled() {
        return screenShotViewEnabled != null ? screenShotViewEnabled : LanguageUtils.getBoolean("OpenScreenShotView", false);
    }

    public void setScreenShotViewEnabled(boolean enabled) {
        this.screenShotViewEnabled = enabled;
    }

    public void setScreenShotViewOpen(boolean open) {
        this.screenShotViewEnabled = open;
    }

    public void setShowScreenShotView(boolean show) {
        this.screenShotViewEnabled = show;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public boolean isFloatAllowedInDetail() {
        return floatAllowedInDetail;
    }

    public boolean isNotificationHidden() {
        return notificationHidden;
    }

    public boolean isRestartPending() {
        return restartPending;
    }

    public boolean isScreenshotPending() {
        return screenshotPending;
    }

    public boolean isHomeVisible() {
        return homeVisible;
    }

    public boolean shouldStopOnHome() {
        return stopOnHome;
    }

    /** FloatingService is running. */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setFloatShown(boolean floatShown) {
        this.floatShown = floatShown;
    }

    public void setCloseMainFloat(boolean closeMainFloat) {
        this.closeMainFloat = closeMainFloat;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public void setBackgroundClosed(boolean closed) {
        this.exiting = closed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    public void setHintShowing(boolean hintShowing) {
        this.hintShowing = hintShowing;
    }

    public void setOverlayActive(boolean overlayActive) {
        this.overlayActive = overlayActive;
    }

    public void setFloatBallHidden(boolean floatBallHidden) {
        this.floatBallHidden = floatBallHidden;
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public void setToolsView(Object toolsView) {
        this.toolsView = toolsView;
    }

    public com.torsavia.aorecorder.home.result.ScreenShotNotificationResult getResultDialog() {
        return resultDialog;
    }

    public Controller getController() {
        return controller;
    }

    public ExitListener getExitListener() {
        return exitListener;
    }

    // ---- recorder state (p4) ----
    private final java.util.List<RecordingStateEvent> stateList = new java.util.ArrayList<>();
    private boolean pendingStart;
    private boolean stopRequested;
    private boolean paused;
    private boolean shakeStop;
    private String recordPath = "";
    private String filePath = "";
    private String stoppedFilePath = "";
    private boolean stopping;
    private boolean audioSaved;
    private boolean micSaved;
    private boolean cameraSaved;
    private boolean micEnabled;
    private boolean internalAudio;
    private boolean controlDisabled;
    private boolean fileSizeLimited;
    private boolean ignoreAudioOccupied;
    private boolean overlayShown;
    private String recordMode = "";
    private EncoderProfile profile;
    private String status = "";
    private String bitrateText = "";
    private String scaleText = "";
    private String orientationText = "";

    /** The screen-capture consent the user gave; null until given or after it was dropped. */
    public android.content.Intent getResultData() { return projectionIntent; }
    public void setResultData(android.content.Intent data) { projectionIntent = data; }
    public void clearProjection(android.content.Intent data) { projectionIntent = data; }
    public java.util.List<RecordingStateEvent> getStateList() { return stateList; }
    public void setPendingStart(boolean pending) { pendingStart = pending; }
    public void setStopRequested(boolean requested) { stopRequested = requested; }
    /** While a recording runs, a split keeps the encoder settings of its first part. */
    public boolean isSessionActive() { return isRecording(); }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setShakeStop(boolean shakeStop) { this.shakeStop = shakeStop; }
    public void setRecordPath(String path) { recordPath = path; }
    public void setFilePath(String path) { filePath = path; }
    public String getStoppedFilePath() { return stoppedFilePath; }
    public void setStoppedFilePath(String path) { stoppedFilePath = path; }
    public void setStopping(boolean stopping) { this.stopping = stopping; }
    public void setAudioSaved(boolean saved) { audioSaved = saved; }
    public boolean isAudioSaveEnabled() { return audioSaved; }
    public void setMicSaved(boolean saved) { micSaved = saved; }
    public void setCameraSaved(boolean saved) { cameraSaved = saved; }
    public void setMicEnabled(boolean enabled) { micEnabled = enabled; }
    public boolean isInternalAudio() { return internalAudio; }
    public void setInternalAudio(boolean internal) { internalAudio = internal; }
    public boolean isAudioOn() { return micEnabled || internalAudio; }
    public boolean isCameraOn() { return cameraSaved; }
    public boolean isControlDisabled() { return controlDisabled; }
    public boolean shouldShowShare() { return !RecorderPrefsKt.isRecordSaveWindowHidden(); }
    public boolean isFileSizeLimited() { return fileSizeLimited; }
    public void setFileSizeLimited(boolean limited) { fileSizeLimited = limited; }
    /** Set when the user chose to record although another app holds the microphone. */
    public void setIgnoreAudioOccupied(boolean ignore) { ignoreAudioOccupied = ignore; }
    public boolean isAudioOccupied() { return ignoreAudioOccupied; }
    /** A GIF recording's file, kept where its writer puts it and its result screen reads it. */
    public String getGifPath() { return com.torsavia.aorecorder.common.base.AppConfig.getInstance().getLastError(); }
    public void setGifPath(String path) { com.torsavia.aorecorder.common.base.AppConfig.getInstance().setLastError(path); }
    /** Set while the crop overlay covers the screen. */
    public boolean isOverlayShown() { return overlayShown; }
    public void setOverlayShown(boolean shown) { overlayShown = shown; }
    public String getRecordMode() { return recordMode; }
    public void setRecordMode(String mode) { recordMode = mode; }
    public boolean isHighEnd() { return com.torsavia.aorecorder.common.base.AppConfig.getInstance().isSoundEnabled(); }
    public boolean isLandscape() { return com.torsavia.aorecorder.common.base.AppConfig.getInstance().isLandscape(); }
    public android.media.MediaCodecInfo[] getCodecInfos() { return com.torsavia.aorecorder.common.base.AppConfig.getInstance().getEncoderInfos(); }
    public boolean isTimingEnabled() { return false; }
    public void setProfile(EncoderProfile profile) { this.profile = profile; }
    public EncoderProfile getSession() { return profile; }
    public String getResolution() { return profile == null ? "" : profile.getWidth() + "x" + profile.getHeight(); }
    public int getFrameRate() { return profile == null ? 0 : profile.getFrameRate(); }
    public int getBitRate() { return profile == null ? 0 : profile.getBitrate(); }
    public void setStatus(String status) { this.status = status; }
    public void setBitrateText(String text) { bitrateText = text; }
    public void setScaleText(String text) { scaleText = text; }
    public String getResolutionValue() { return scaleText; }
    public void setOrientationText(String text) { orientationText = text; }
    public String getOrientation() { return orientationText; }
    public String getVersionName() {
        try {
            android.content.Context c = AppContext.getContext();
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
    public String getVariantName() { return com.torsavia.aorecorder.common.BuildConfig.DEBUG ? "debug" : "release"; }
    private AudioPreparer audioRecorder;
    private boolean preparing;

    /** The shutter sound loaded for screenshots; null until loaded. */
    public AudioPreparer getAudioRecorder() { return audioRecorder; }
    public void setAudioRecorder(AudioPreparer preparer) { audioRecorder = preparer; }
    public void setPreparing(boolean preparing) { this.preparing = preparing; }
    /** The shutter sound plays only while the ringer is on. */
    public boolean needsAudio() {
        android.media.AudioManager am = (android.media.AudioManager) AppContext.getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() == android.media.AudioManager.RINGER_MODE_NORMAL;
    }

    private final Features features = new Features();

    public Features getFeatures() {
        return features;
    }

    /** What this device offers to the recorder. */
    public static class Features {
        /** Shake control needs an accelerometer. */
        public boolean isGestureSupported() {
            android.hardware.SensorManager sensorManager = (android.hardware.SensorManager) AppContext.get().getSystemService(android.content.Context.SENSOR_SERVICE);
            return sensorManager != null && sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) != null;
        }
    }

    // Start-up state (SplashBeforeActivity).
    private boolean splashRequired;
    private final InitState initState = new InitState();

    /** Whether the launcher must show the splash screen even when it could go straight to the bubble. */
    public boolean isSplashRequired() {
        return splashRequired;
    }

    public InitState getInitState() {
        return initState;
    }

    /** Runs once per process, after the first launch has been routed. */
    public void initialize() {
        initState.done = true;
    }

    public static class InitState {
        private volatile boolean done;

        public boolean isDone() {
            return done;
        }
    }

    private final GuideState guideState = new GuideState();
    private final BillingInfo billingInfo = new BillingInfo();

    /** A user who has not yet entered the app past its first screens. */
    public boolean isNewUser() {
        return !LanguageUtils.getBoolean("HaveEntryApp", false);
    }

    public GuideState getGuideState() {
        return guideState;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    /** The first-use guide: completed once the main guide has been shown. */
    public static class GuideState {
        public boolean isCompleted() {
            return !LanguageUtils.getBoolean("FirstShowMainGuide", true);
        }
    }

    /** The purchase state: the app sells nothing, so the user is never premium. */
    public static class BillingInfo {
        public boolean isPremium() {
            return false;
        }
    }

    private boolean regionSelecting;

    /** True while the region selection screen is in front. */
    public void setRegionSelecting(boolean selecting) { regionSelecting = selecting; }

    /** True while no screen of the app is in front. */
    private boolean inBackground;
    /** True until the main screen has been shown once in this process. */
    private boolean coldStart = true;
    /** True during the first run after install. */
    private boolean firstLaunch;
    private final NewUserFlow newUserFlow = new NewUserFlow();

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public NewUserFlow getNewUserFlow() {
        return newUserFlow;
    }

    /**
     * The steps a new user goes through once (storage permission, first recording); finished
     * when the first recording was saved.
     */
    public static class NewUserFlow {
        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    /** The face cam's shape choice, kept across launches. */
    public CameraState getFilterState() {
        CameraState state = new CameraState();
        state.setFilterShape(LanguageUtils.getBoolean("FacecamFilterShape", true));
        return state;
    }

    public void saveFilterState(CameraState state) {
        LanguageUtils.putBoolean("FacecamFilterShape", state.isFilterShape());
    }
}
