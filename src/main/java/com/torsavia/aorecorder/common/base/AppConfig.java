/*
 * Process-wide singleton that holds recording options and runtime recording state in plain fields
 * with getters and setters. The state covers the screen-capture projection objects, encoder
 * choices, the current floating dialog and the recorder event. Values are kept in memory only;
 * nothing here loads or saves them. Field reads and writes are not synchronized, so callers share
 * whatever was last set from any thread. The recorder event and the recent-file list are live
 * shared objects, and other code sees changes to them without calling a setter.
 */
package com.torsavia.aorecorder.common.base;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.torsavia.aorecorder.common.beans.ICusMediaCodecInfo;
import com.torsavia.aorecorder.common.events.ScreenRecorderEvent;
import com.torsavia.aorecorder.common.widget.dialog.IFloatDialog;
import com.torsavia.aorecorder.common.widget.view.IBrushWindowView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AppConfig INSTANCE;
    private boolean countdownEnabled;
    private boolean showCountdown;
    private boolean vibrateOnStop;
    private boolean enableAudio;
    private boolean soundEnabled;
    private boolean hideStatusBar;
    private boolean showTouches;
    private boolean useFrontCamera;
    private boolean keepScreenOn;
    private boolean mutedAudio;
    private boolean alwaysOnTop;
    private boolean faceCamEnabled;
    private boolean shakeToStop;
    private boolean autoHide;
    private boolean rotationLocked;
    private boolean guideShown;
    private boolean microphoneOn;
    private boolean showFloatMenu;
    private boolean fastStart;
    private boolean stopOnLock;
    private boolean recordOnBoot;
    private boolean landscape;
    private boolean debugMode;
    private boolean scaleToFit;
    private String videoName;
    private boolean floatingBallVisible;
    private String savePath;
    private String lastError;
    /**
     * Starts at -1 and keeps that value until setOrientation is called.
     */
    private int orientation;
    private String fileName;
    /**
     * Created once and never reassigned; applyRecorderEvent copies into it. A reference obtained
     * from getRecorderEvent therefore keeps reflecting later updates.
     */
    private ScreenRecorderEvent recorderEvent = new ScreenRecorderEvent(false, false);
    /**
     * Stored and returned as the same array, so changing its elements outside this class changes
     * what every later caller sees.
     */
    private MediaCodecInfo[] encoderInfos;
    private ICusMediaCodecInfo codecInfo;
    private boolean hardwareEncoder;
    private String mediaPath;
    /**
     * Soft reference, so the dialog can be reclaimed under memory pressure and getDialog may then
     * return null even though no one cleared it.
     */
    private SoftReference<IFloatDialog> dialogRef;
    private boolean hasPermission;
    private boolean lowStorage;
    private boolean rateDialogShown;
    private boolean muteOnStart;
    private boolean watermarkEnabled;
    private IBrushWindowView brushView;
    private String displayName;
    private String subtitle;
    private boolean tipShown;
    private boolean adFree;
    /**
     * Returned directly by getRecentFiles, so callers edit the shared list in place.
     */
    private List<String> recentFiles = new ArrayList<>();
    private boolean firstLaunch;
    private int videoBitrate;
    /**
     * The three projection fields are independent slots. This class neither creates nor releases
     * the projection; the caller that sets them owns their lifecycle.
     */
    private MediaProjectionManager projectionManager;
    private Intent projectionIntent;
    private MediaProjection mediaProjection;

    /**
     * String fields start as empty strings, so their getters return "" rather than null until set.
     * guideShown, rateDialogShown, enableAudio and firstLaunch start true; the other booleans
     * start false and videoBitrate starts at 0.
     */
    private AppConfig() {
        this.videoName = "";
        this.savePath = "";
        this.lastError = "";
        this.orientation = -1;
        this.fileName = "";
        this.mediaPath = "";
        this.guideShown = true;
        this.rateDialogShown = true;
        this.enableAudio = true;
        this.displayName = "";
        this.subtitle = "";
        this.tipShown = false;
        this.rotationLocked = false;
        this.adFree = false;
        this.firstLaunch = true;
    }

    /**
     * The first null check skips locking once the instance exists. The second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static AppConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (AppConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppConfig();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setHasPermission(boolean b) {
        hasPermission = b;
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }

    public void setUseFrontCamera(boolean um) {
        useFrontCamera = um;
    }

    public boolean isFastStart() {
        return fastStart;
    }

    public void setWatermarkEnabled(boolean enabled) {
        watermarkEnabled = enabled;
    }

    /**
     * Also reports true while a recording is in progress, even when the option itself was set
     * false. For example, recordOnBoot false plus isRecording() true returns true.
     */
    public boolean isRecordOnBoot() {
        return recordOnBoot || recorderEvent.isRecording();
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public boolean isLowStorage() {
        return lowStorage;
    }

    public void setOrientation(int value) {
        orientation = value;
    }

    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }

    public void setMediaProjection(MediaProjection mp) {
        mediaProjection = mp;
    }

    public boolean isFloatingBallVisible() {
        return floatingBallVisible;
    }

    public void setMutedAudio(boolean b) {
        mutedAudio = b;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setShowTouches(boolean b) {
        showTouches = b;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setRecordOnBoot(boolean b) {
        recordOnBoot = b;
    }

    public boolean isFaceCamEnabled() {
        return faceCamEnabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isShakeToStop() {
        return shakeToStop;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setEnableAudio(boolean b) {
        enableAudio = b;
    }

    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    public void setSoundEnabled(boolean b) {
        soundEnabled = b;
    }

    public boolean isMutedAudio() {
        return mutedAudio;
    }

    public void setVibrateOnStop(boolean b) {
        vibrateOnStop = b;
    }

    public boolean isShowTouches() {
        return showTouches;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public boolean isVibrateOnStop() {
        return vibrateOnStop;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setRotationLocked(boolean b) {
        rotationLocked = b;
    }

    public void setEncoderInfos(MediaCodecInfo[] infos) {
        encoderInfos = infos;
    }

    public void setStopOnLock(boolean b) {
        stopOnLock = b;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setBrushView(IBrushWindowView bv) {
        brushView = bv;
    }

    public void setMuteOnStart(boolean b) {
        muteOnStart = b;
    }

    public MediaCodecInfo[] getEncoderInfos() {
        return encoderInfos;
    }

    public void setScaleToFit(boolean b) {
        scaleToFit = b;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setShowFloatMenu(boolean b) {
        showFloatMenu = b;
    }

    public IBrushWindowView getBrushView() {
        return brushView;
    }

    public void setMicrophoneOn(boolean b) {
        microphoneOn = b;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ScreenRecorderEvent getRecorderEvent() {
        return recorderEvent;
    }

    public void setGuideShown(boolean b) {
        guideShown = b;
    }

    public ICusMediaCodecInfo getCodecInfo() {
        return codecInfo;
    }

    /**
     * s must be non-null. Its recording flag, paused flag and data are copied into the existing
     * event instead of replacing it, so shared references stay valid.
     */
    public void applyRecorderEvent(ScreenRecorderEvent s) {
        this.recorderEvent.setRecording(s.isRecording());
        this.recorderEvent.setPaused(s.isPaused());
        this.recorderEvent.setData(s.getData());
    }

    public IFloatDialog getDialog() {
        // Null when no dialog was ever set, after setDialog(null), or after the soft reference was
        // reclaimed.
        return dialogRef == null
                ? null
                : dialogRef.get();
    }

    public void setRateDialogShown(boolean shown) {
        rateDialogShown = shown;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setCodecInfo(ICusMediaCodecInfo cusMediaCodecInfo) {
        codecInfo = cusMediaCodecInfo;
    }

    public void setShowCountdown(boolean show) {
        showCountdown = show;
    }

    public Intent getProjectionIntent() {
        return projectionIntent;
    }

    public void setFastStart(boolean fastStart) {
        this.fastStart = fastStart;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setDialog(IFloatDialog dialog) {
        // A non-null dialog replaces the wrapper. A null dialog clears the existing wrapper, so
        // getDialog returns null; if no dialog was ever set, nothing happens.
        if (dialog != null) {
            dialogRef = new SoftReference<>(dialog);
        } else if (dialogRef != null) {
            dialogRef.clear();
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setVideoName(String s) {
        videoName = s;
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public void setProjectionIntent(Intent intent) {
        projectionIntent = intent;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLandscape(boolean orientation) {
        landscape = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setAlwaysOnTop(boolean b) {
        alwaysOnTop = b;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setHideStatusBar(boolean b) {
        hideStatusBar = b;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTipShown(boolean b) {
        tipShown = b;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }

    public List<String> getRecentFiles() {
        // Re-creates the list only if it is null, so callers never receive null.
        if (recentFiles == null) {
            recentFiles = new ArrayList<>();
        }
        return recentFiles;
    }

    public void setAutoHide(boolean b) {
        autoHide = b;
    }

    public boolean isMuteOnStart() {
        return muteOnStart;
    }

    public void setFloatingBallVisible(boolean floatingBallVisible) {
        this.floatingBallVisible = floatingBallVisible;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setMediaPath(String path) {
        mediaPath = path;
    }

    public boolean isShowFloatMenu() {
        return showFloatMenu;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }

    public void setProjectionManager(MediaProjectionManager mediaProjectionManager) {
        projectionManager = mediaProjectionManager;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void setFaceCamEnabled(boolean b) {
        faceCamEnabled = b;
    }

    public boolean isRateDialogShown() {
        return rateDialogShown;
    }

    public void setKeepScreenOn(boolean b) {
        keepScreenOn = b;
    }

    public boolean isHardwareEncoder() {
        return hardwareEncoder;
    }

    public void setShakeToStop(boolean b) {
        shakeToStop = b;
    }

}
