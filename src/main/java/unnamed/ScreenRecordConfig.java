/*
 * Holds one process-wide set of screen-recording settings and runtime state, reached only through
 * getInstance, which creates it lazily. Most members are in-memory flags, strings and platform
 * handles that other code sets and reads; apart from instance creation, nothing here synchronizes
 * access. Three values go through storage helpers: the user-guide flag through AoRecorderPrefs,
 * the retry count through MmkvInitializer, and a save-success count read from AoRecorderPrefs.
 * Both counters use -1 as a not-yet-loaded mark and are read on first use. shouldRetryRecording
 * combines the two counters into one decision.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenRecordConfig {

    /**
     * 是否已显示用户指引
     */
    private boolean userGuideShown;
    /**
     * setCodecInfos and getCodecInfos pass the same array reference both ways, so a change made
     * through one side shows in the other.
     */
    private MediaCodecInfo[] codecInfos;
    private String saveDir = "";
    /**
     * -1 means not yet loaded. getRetryCount fills it from MmkvInitializer, and
     * incrementRetryCount saves each new value back.
     */
    private int retryCount = -1;
    /**
     * -1 means not yet loaded. getSaveSuccessCount fills it from the "saveSucsCount" entry.
     * Nothing in this class writes it back or changes it after loading.
     */
    private int saveSuccessCount = -1;

    private Intent intent;
    private int resultCode;

    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;

    private boolean backgroundRecording;
    private boolean floatingWindowShown;
    private String outputPath;


    private boolean audioEnabled;
    private boolean micMuted;
    private boolean soundOn;
    private boolean hdEnabled;

    private AudioConfig audioConfig;


    private String recordTitle = "";
    private boolean cameraEnabled;
    private boolean mirrorEnabled;
    private String cameraName = "";

    private boolean overlayShown;

    private boolean showClicks;
    private boolean showCountdown;
    private boolean stopOnLock;
    private boolean autoStop;
    private boolean useAac;
    private boolean useHardwareEncoder;
    private boolean flipCamera;

    /**
     * volatile makes a thread that reads a non-null instance outside the lock also see every write
     * made by the constructor. Without it, the double check in getInstance could hand out a partly
     * built object.
     */
    private static volatile ScreenRecordConfig instance;

    private BrushManager videoConfig;

    private boolean screenOff;
    private boolean recordingActive;
    private boolean recordingPaused;
    private boolean countdownActive;
    private boolean hideStatusBar;
    private boolean hideNotification;
    private boolean trackAudio;
    private boolean showWatermark;

    private boolean fromNotification;
    private boolean pendingStop;
    private String lastError;
    /**
     * Starts true, unlike most flags here, which start false.
     */
    private boolean showTouches = true;
    private String fileName = "";
    private boolean showPreview;
    private boolean fullscreenEnabled;
    private String filePath = "";
    /**
     * -1 is the default and setVideoQuality stores any int without a range check.
     */
    private int videoQuality = -1;
    private List<String> pendingStrings;
    private FacecamInfo settings;


    /**
     * One HintProvider for the whole life of the singleton. copyConfig changes its fields instead
     * of replacing it, so a reference taken from getConfig keeps seeing later copies.
     */
    private HintProvider config = new HintProvider(false, false);

    /**
     * A soft reference lets the garbage collector drop the preset under memory pressure, so
     * getCachedPreset may return null even after a non-null set.
     */
    private SoftReference<VideoPreset> cachedPreset;
    private boolean showLogo = true;
    private String packageName = "";


    /**
     * Private, so getInstance is the only way in. fullscreenEnabled and showPreview start true.
     * String fields start empty rather than null, except lastError, which stays null until
     * setLastError is called.
     */
    private ScreenRecordConfig() {
        videoQuality = -1;
        recordTitle = "";
        fullscreenEnabled = true;
        showPreview = true;
        pendingStrings = new ArrayList<>();
        packageName = "";
        fileName = "";
        filePath = "";
        outputPath = "";
        settings = new FacecamInfo();
        pendingStop = false;
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ScreenRecordConfig getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordConfig.class) {
                if (instance == null) {
                    instance = new ScreenRecordConfig();
                }
            }
        }
        return instance;
    }

    public boolean isShowClicks() {
        return showClicks;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    /**
     * Writes the flag through AoRecorderPrefs under "isShowUserGuide" in "ao_recorder_part1" as
     * well as in memory. isUserGuideShown can then still read it while the in-memory flag is
     * false.
     */
    public void setUserGuideShown(boolean shown) {
        userGuideShown = shown;
        AoRecorderPrefs.putBoolean(
                "ao_recorder_part1",
                "isShowUserGuide",
                shown
        );
    }

    public boolean isHideNotification() {
        return hideNotification;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public boolean isRecordingActive() {
        return recordingActive;
    }

    public void setSaveDir(String customDir) {
        this.saveDir = customDir;
    }

    public boolean isShowTouches() {
        return showTouches;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setProjectionManager(MediaProjectionManager mediaProjectionManager2) {
        this.projectionManager = mediaProjectionManager2;
    }

    public boolean isHdEnabled() {
        return hdEnabled;
    }

    public void setFlipCamera(boolean flipCamera) {
        this.flipCamera = flipCamera;
    }

    public boolean isStopOnLock() {
        return stopOnLock;
    }

    public void setFloatingWindowShown(boolean floatingWindowShown) {
        this.floatingWindowShown = floatingWindowShown;
    }

    public boolean isUseHardwareEncoder() {
        return useHardwareEncoder;
    }

    public void setShowCountdown(boolean showCountdown) {
        this.showCountdown = showCountdown;
    }

    /**
     * Returns true only when the retry count is at most 1 and no save has succeeded yet; no
     * counter changes in that case. For example, with retries 0 and saves 0, it returns true. With
     * retries 1 and saves 2, it raises retries to 2 and saves that, then returns false. With
     * retries 2 or more, it returns false untouched.
     */
    public boolean shouldRetryRecording() {
        int currentRetryCount = getRetryCount();
        boolean result = false;
        boolean shouldRetry = currentRetryCount <= 1;

        if (shouldRetry && !isNoSaveSuccess()) {
            incrementRetryCount();
        } else {
            result = shouldRetry;
        }
        return result;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setUseAac(boolean useAac) {
        this.useAac = useAac;
    }

    /**
     * True when either this object's flag or the shared HintProvider's flag is set. Clearing only
     * one of them does not turn mirroring off.
     */
    public boolean isMirrorEnabled() {
        return mirrorEnabled || config.isMirrorEnabled();
    }

    public void setFilePath(String filePath2) {
        this.filePath = filePath2;
    }

    public boolean isTrackAudio() {
        return trackAudio;
    }
    public void setVideoQuality(int quality) {
        this.videoQuality = quality;
    }
    public boolean isAudioEnabled() {
        return audioEnabled;
    }


    public void setMediaProjection(MediaProjection mediaProjection2) {
        this.mediaProjection = mediaProjection2;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setShowWatermark(boolean showWatermark2) {
        this.showWatermark = showWatermark2;
    }

    public boolean isCountdownActive() {
        return countdownActive;
    }

    public void setRecordingPaused(boolean recordingPaused) {
        this.recordingPaused = recordingPaused;
    }

    public boolean isFlipCamera() {
        return flipCamera;
    }

    public void setMirrorEnabled(boolean mirrorEnabled2) {
        this.mirrorEnabled = mirrorEnabled2;
    }

    public boolean isFloatingWindowShown() {
        return floatingWindowShown;
    }

    public void setCameraName(String cameraName2) {
        this.cameraName = cameraName2;
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }
    public void setOutputPath(String outputPath2) {
        this.outputPath = outputPath2;
    }

    public boolean isMicMuted() {
        return micMuted;
    }


    public void setFullscreenEnabled(boolean fullscreenEnabled2) {
        this.fullscreenEnabled = fullscreenEnabled2;
    }

    public boolean isUseAac() {
        return useAac;
    }

    public void setResultCode(int resultCode2) {
        this.resultCode = resultCode2;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public void setLastError(String lastError2) {
        this.lastError = lastError2;
    }






    public boolean isRecordingPaused() {
        return recordingPaused;
    }

    public void setAutoStop(boolean z) {
        this.autoStop = z;
    }

    public boolean isScreenOff() {
        return screenOff;
    }

    public void setOverlayShown(boolean overlayShown2) {
        this.overlayShown = overlayShown2;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public MediaCodecInfo[] getCodecInfos() {
        return codecInfos;
    }

    /**
     * True while the loaded count is below 1, for example 0. Calling it also triggers the lazy
     * load in getSaveSuccessCount.
     */
    public boolean isNoSaveSuccess() {
        return getSaveSuccessCount() < 1;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFullscreenEnabled() {
        return fullscreenEnabled;
    }

    public BrushManager getVideoConfig() {
        return videoConfig;
    }

    public void setCodecInfos(MediaCodecInfo[] codecInfos2) {
        this.codecInfos = codecInfos2;
    }

    public String getRecordTitle() {
        return recordTitle;
    }


    public void setBackgroundRecording(boolean backgroundRecording) {
        this.backgroundRecording = backgroundRecording;
    }

    public HintProvider getConfig() {
        return config;
    }

    public void setFileName(String fileName2) {
        this.fileName = fileName2;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public void setVideoConfig(BrushManager videoConfig2) {
        this.videoConfig = videoConfig2;
    }

    /**
     * While the cached value is negative, every call reads MmkvInitializer again, so a stored
     * negative value is re-read each time. Any value of 0 or more stays cached for the rest of the
     * process.
     */
    public int getRetryCount() {
        if (retryCount < 0) {
            retryCount = MmkvInitializer.loadRetryCount();
        }
        return retryCount;
    }

    public void setShowClicks(boolean showClicks2) {
        this.showClicks = showClicks2;
    }

    public FacecamInfo getSettings() {
        return settings;
    }

    public void setHideStatusBar(boolean hideStatusBar2) {
        this.hideStatusBar = hideStatusBar2;
    }

    /**
     * Returns null in three cases: no preset was ever set, it was cleared by
     * setCachedPreset(null), or the collector reclaimed it.
     */
    public VideoPreset getCachedPreset() {
        SoftReference<VideoPreset> softReference = cachedPreset;
        if (softReference != null) {
            return softReference.get();
        }
        return null;
    }

    public void setHideNotification(boolean hideNotification2) {
        this.hideNotification = hideNotification2;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRecordingActive(boolean recordingActive2) {
        this.recordingActive = recordingActive2;
    }

    /**
     * Follows the same lazy rule as getRetryCount: a negative cached value triggers a fresh read
     * from AoRecorderPrefs on every call.
     */
    public int getSaveSuccessCount() {
        if (saveSuccessCount < 0) {
            saveSuccessCount = AoRecorderPrefs.getDefaultInt(
                    "saveSucsCount"
            );
        }
        return saveSuccessCount;
    }

    public void setRecordTitle(String recordTitle2) {
        this.recordTitle = recordTitle2;
    }

    public void setShowTouches(boolean showTouches2) {
        this.showTouches = showTouches2;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Copies the mirror flag, mode and state from the source into the held HintProvider. A null
     * source throws NullPointerException. The copied mirror flag then feeds isMirrorEnabled.
     */
    public void copyConfig(HintProvider scheduleListener) {
        this.config.setMirrorEnabled(scheduleListener.isMirrorEnabled());
        this.config.setMode(scheduleListener.getMode());
        this.config.setState(scheduleListener.getState());
    }

    /**
     * A true in-memory flag answers at once. A false one falls through to the stored
     * "isShowUserGuide" value, which defaults to false, so a true value stored earlier is still
     * reported after a fresh start.
     */
    public boolean isUserGuideShown() {
        boolean cached = userGuideShown;
        return !cached ? AoRecorderPrefs.getBoolean(
                "ao_recorder_part1",
                "isShowUserGuide",
                false
        ) : cached;
    }


    public void setShowPreview(boolean showPreview2) {
        this.showPreview = showPreview2;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setAudioConfig(AudioConfig audioConfig2) {
        this.audioConfig = audioConfig2;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setUseHardwareEncoder(boolean useHardwareEncoder2) {
        this.useHardwareEncoder = useHardwareEncoder2;
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public void setSettings(FacecamInfo settings2) {
        this.settings = settings2;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setSoundOn(boolean soundOn2) {
        this.soundOn = soundOn2;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    /**
     * A non-null preset replaces the old reference object. Null clears the existing reference's
     * referent rather than dropping the reference, and does nothing if no preset was ever set.
     */
    public void setCachedPreset(VideoPreset videoPreset) {
        if (videoPreset != null) {
            this.cachedPreset = new SoftReference<>(videoPreset);
        } else if (cachedPreset != null) {
            this.cachedPreset.clear();
        }
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setPackageName(String packageName2) {
        this.packageName = packageName2;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setIntent(Intent intent2) {
        this.intent = intent2;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setStopOnLock(boolean stopOnLock2) {
        this.stopOnLock = stopOnLock2;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setTrackAudio(boolean trackAudio2) {
        this.trackAudio = trackAudio2;
    }

    public String getLastError() {
        return lastError;
    }

    public void setCountdownActive(boolean countdownActive2) {
        this.countdownActive = countdownActive2;
    }

    /**
     * Returns the live list, not a copy, so callers add and remove entries directly. The list is
     * created on demand if the field is null.
     */
    public List<String> getPendingStrings() {
        if (pendingStrings == null) {
            pendingStrings = new ArrayList<>();
        }
        return pendingStrings;
    }

    public void setPendingStop(boolean z) {
        this.pendingStop = z;
    }

    /**
     * getRetryCount runs first so the stored count is loaded before the increment; otherwise the
     * -1 mark would become 0 and be saved over it. For example, a stored 1 is loaded, raised to 2,
     * and 2 is saved.
     */
    public void incrementRetryCount() {
        getRetryCount();
        MmkvInitializer.saveRetryCount(++retryCount);
    }

    public void setAudioEnabled(boolean z) {
        this.audioEnabled = z;
    }
}
