package unnamed;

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

    // ---- recorder state (p4) ----
    private int resultCode;
    private android.content.Intent resultData;
    private android.media.projection.MediaProjectionManager projectionManager;
    private android.media.projection.MediaProjection projection;
    private RecordingStateEvent stateEvent;
    private final java.util.List<RecordingStateEvent> stateList = new java.util.ArrayList<>();
    private boolean pendingStart;
    private boolean stopRequested;
    private boolean recordStarted;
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
    private String gifPath = "";
    private String recordMode = "";
    private EncoderProfile profile;
    private String status = "";
    private String bitrateText = "";
    private String scaleText = "";
    private String orientationText = "";

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    /** The screen-capture consent the user gave; null until given or after it was dropped. */
    public android.content.Intent getResultData() { return resultData; }
    public void setResultData(android.content.Intent data) { resultData = data; }
    public void clearProjection(android.content.Intent data) { resultData = data; }
    public android.media.projection.MediaProjectionManager getProjectionManager() { return projectionManager; }
    public void setProjectionManager(android.media.projection.MediaProjectionManager manager) { projectionManager = manager; }
    public android.media.projection.MediaProjection getSavedProjection() { return projection; }
    public void setProjection(android.media.projection.MediaProjection projection) { this.projection = projection; }
    public RecordingStateEvent getStateEvent() { return stateEvent; }
    public void setStateEvent(RecordingStateEvent event) { stateEvent = event; }
    public java.util.List<RecordingStateEvent> getStateList() { return stateList; }
    public void setPendingStart(boolean pending) { pendingStart = pending; }
    public void setStopRequested(boolean requested) { stopRequested = requested; }
    public void setRecordStarted(boolean started) { recordStarted = started; }
    /** While a recording runs, a split keeps the encoder settings of its first part. */
    public boolean isSessionActive() { return recordStarted; }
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
    public String getGifPath() { return gifPath; }
    public void setGifPath(String path) { gifPath = path; }
    public String getRecordMode() { return recordMode; }
    public void setRecordMode(String mode) { recordMode = mode; }
    public boolean isNewUser() { return !LanguageUtils.getBoolean("HaveEntryApp", false); }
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
}
