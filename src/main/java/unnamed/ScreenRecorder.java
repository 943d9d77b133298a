/*
 * Holds process-wide recorder state in a lazily created singleton: capture settings, timing
 * statistics, timestamp logs, shake-control mode, storage directories and cached bitmaps. Many
 * getters load from preferences on first use and cache the answer behind a checked flag or
 * sentinel value, so later reads skip the store until a setter overwrites it. startBackgroundKill
 * runs a pass on its own thread that kills background processes of other apps. Up to API 23 it
 * works from running processes, and above that from installed packages. Both paths remember the
 * names they killed and replay that list on later passes unless asked to rebuild it.
 */
package unnamed;

import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.utils.runningprocess.AndroidProcesses;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

import java.util.ArrayList;
import java.util.List;

public class ScreenRecorder extends RecordingProfile {
    /**
     * Volatile so that a thread reading the field after creation sees the written reference.
     */
    private static volatile ScreenRecorder instance;
    private int bufferSize = 10;
    private boolean shakeHintShown;
    private boolean alertShown;
    private boolean fromShake = false;
    private boolean notified = false;
    /**
     * SHAKE_CONTROL_NULL marks the mode as not yet loaded; getShakeControlState replaces it from
     * preferences on first read.
     */
    private ShakeControlMode shakeControlState = ShakeControlMode.SHAKE_CONTROL_NULL;
    private int shakeCount;
    /**
     * Comma-separated timestamp lists built by appendTimestamp; volatile so a write on one thread
     * is visible to readers on another.
     */
    private volatile String videoLog = "";
    private volatile String audioLog = "";
    private AudioPlaybackCaptureConfiguration captureConfig;
    private String tempPath;
    private String savePath;
    private int frameCount = 0;
    private boolean enabled = true;
    private String dirMain = "";
    private String dirScreenshot = "";
    private String dirVideo = "";
    private String dirAudio = "";
    private String dirCache = "";
    private boolean deviceSupported;
    private boolean mediaFlag;
    private boolean microphoneOn;
    private boolean overlayHidden;
    private EncodeParams encodeParams;
    private int sourceType = -1;
    private long encodeTime;
    private float bitrateScale;
    private boolean audioEnabled;
    private int delayTime;
    private boolean overlayEnabled;
    private int waitTime;
    private int displayTime;
    /**
     * Guards startBackgroundKill against overlapping passes; volatile because the worker thread
     * clears it while other threads read it.
     */
    private volatile boolean threadRunning;
    private boolean deviceChecked;
    private boolean micAvailable;
    private boolean shakeHintChecked;
    private boolean micChecked;
    private float scaleFactor;
    /**
     * -1 means not yet read; getCoreCount fills it from preferences on first call, and a stored -1
     * would be read again each time.
     */
    private int coreCount = -1;
    /**
     * Last mode other than SHAKE_CONTROL_DISABLE, kept so a disabled control can come back with
     * its earlier mode.
     */
    private ShakeControlMode currentShakeState = ShakeControlMode.SHAKE_CONTROL_STOP;
    private boolean muted;
    /**
     * -1 forces a load, since getScreenRatio reads preferences again whenever the value is below
     * 3.8.
     */
    private float screenRatio = -1;
    private boolean autoStart = true;
    private String lastBitmapKey = "";
    private boolean pathsValid = false;
    /**
     * Set by getInstance, and killBackgroundPackages compares against it, so the instance must
     * exist before a kill pass runs.
     */
    private static String ownPackageName;
    /**
     * Names killed by the last full pass, null before any pass. A later pass kills these again
     * rather than rebuilding, unless a rebuild is requested or the list is empty.
     */
    private List<String> killedProcesses;
    private boolean recording;
    private boolean promptShowing;
    /** Set when the video result was closed while a recording was still running. */
    private boolean resultDismissed;
    private int controlState;
    private String qualityLabel;
    private boolean portrait = true;

    private ScreenRecorder() {
        collectDeviceInfo();
    }

    public static ScreenRecorder getInstance() {
        if (instance == null) {
            instance = new ScreenRecorder();
            // The package name is recorded only here, together with creating the instance.
            ownPackageName = AppContext.getContext().getPackageName();
        }
        return instance;
    }

    /**
     * Runs one kill pass on a new thread. threadRunning is set before that thread starts and cleared
     * when the pass ends; a call made meanwhile returns at once.
     */
    public synchronized void startBackgroundKill(final Context context,
            final boolean ignoreSystem) {
        if (threadRunning) {
            return;
        }
        threadRunning = true;
        Thread killThread = new Thread() {
            @Override
            public void run() {
                super.run();
                threadRunning = true;
                // Up to API 23 running processes are enumerated; on newer versions the
                // installed-package list is walked instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    killBackgroundProcessesLegacy(ignoreSystem);
                } else {
                    killBackgroundPackages(context, ignoreSystem);
                }
                // Cleared on the worker thread, so a startBackgroundKill call made after this
                // point starts a new pass.
                threadRunning = false;
            }
        };
        killThread.start();
    }

    /**
     * Rebuilds killedProcesses from the running processes when ignoreSystem is true or no list
     * exists yet; otherwise it only kills the remembered names again.
     */
    private void killBackgroundProcessesLegacy(boolean ignoreSystem) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (ignoreSystem || killedProcesses == null || killedProcesses.isEmpty()) {
            if (killedProcesses == null) {
                killedProcesses = new ArrayList<>();
            } else {
                killedProcesses.clear();
            }

            List<RunningAppProcessInfo> allInfo = AndroidProcesses.getRunningAppProcessInfo(AppContext.getContext());

            if (allInfo != null && !allInfo.isEmpty()) {
                for (RunningAppProcessInfo p : allInfo) {
                    // Each entry has its own try, so one failed kill does not stop the rest of the
                    // loop.
                    try {
                        if (am == null || p == null) {
                            continue;
                        }
                        // A process is skipped only when its name equals this app's package name
                        // exactly.
                        if (AppContext.getContext().getPackageName().equals(p.processName)) {
                            continue;
                        }
                        am.killBackgroundProcesses(p.processName);
                        // A name is added only when the kill call returned without throwing.
                        killedProcesses.add(p.processName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (int i = 0; i < killedProcesses.size(); i++) {
                try {
                    am.killBackgroundProcesses(killedProcesses.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the same rebuild-or-replay choice as the legacy path, but works from installed
     * packages, so apps that are not running are included too.
     */
    public void killBackgroundPackages(Context context, boolean ignoreSystem) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (ignoreSystem || killedProcesses == null || killedProcesses.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

            if (killedProcesses == null) {
                killedProcesses = new ArrayList<>();
            } else {
                killedProcesses.clear();
            }

            // One try wraps the whole loop, so an exception ends the rebuild early and the list
            // keeps only the names added before it.
            try {
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo p = installedPackages.get(i);
                    // skip system apps and this app
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                            || ownPackageName.equals(p.packageName)) {
                        continue;
                    }
                    am.killBackgroundProcesses(p.packageName);
                    killedProcesses.add(p.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On the replay path each remembered name gets its own try.
            for (int i = 0; i < killedProcesses.size(); i++) {
                try {
                    am.killBackgroundProcesses(killedProcesses.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: delay 5, wait 0, display 12 and encode 300 give
     * "Delay:5,Wait:0,DisplayT:12,EncodeT:300".
     */
    public String getStatsSummary() {
        return "Delay:" + this.delayTime + ",Wait:" + this.waitTime +
                ",DisplayT:" + this.displayTime + ",EncodeT:" + this.encodeTime;
    }

    /**
     * After this, hasLogs returns false until appendTimestamp runs again.
     */
    public void clearLogs() {
        videoLog = "";
        audioLog = "";
    }

    public void resetStats() {
        this.delayTime = 0;
        this.waitTime = 0;
        this.displayTime = 0;
        this.encodeTime = 0;
    }

    public void resetFrameCount() {
        frameCount = 0;
    }

    /**
     * The first entry on an empty log adds the prefix "V:" or "A:", and each value is divided by
     * 1,000,000 with integer truncation. Example: video timestamps 1,500,000 and 2,999,999 give
     * "V:1,2,".
     */
    public void appendTimestamp(long timestamp, boolean isVideo) {
        if (isVideo) {
            if (TextUtils.isEmpty(videoLog)) {
                videoLog = "V:";
            }
            videoLog = videoLog + (timestamp / 1000000) + ",";
        } else {
            if (TextUtils.isEmpty(audioLog)) {
                audioLog = "A:";
            }
            audioLog = audioLog + (timestamp / 1000000) + ",";
        }
    }

    public void setCaptureConfig(
            AudioPlaybackCaptureConfiguration config) {
        captureConfig = config;
    }

    /**
     * Up to API 33 it rebuilds a MediaProjection from the stored result code and data, stops it,
     * and returns false with the data kept. A missing projection manager returns false at once. If
     * that attempt throws, or on newer API levels, it clears the stored data and returns true.
     */
    public boolean stopProjection() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            MediaProjectionManager normalProjection = AppConfig.getInstance().getProjectionManager();
            if (normalProjection == null) {
                return false;
            }
            int resultCode = AppConfig.getInstance().getResultCode();
            try {
                MediaProjection mp = normalProjection.getMediaProjection(resultCode, AppConfig.getInstance().getResultData());
                mp.stop();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppConfig.getInstance().setResultData(null);
        return true;
    }

    /**
     * Both checks go through getShakeControlState, so they load the mode from preferences on first
     * use.
     */
    public boolean isShakeControlActive() {
        return getShakeControlState() != ShakeControlMode.SHAKE_CONTROL_DISABLE;
    }

    public boolean isShakeToStop() {
        return getShakeControlState() == ShakeControlMode.SHAKE_CONTROL_STOP;
    }

    public void setBitrateScale(float scale) {
        bitrateScale = scale;
    }

    public boolean hasLogs() {
        return !TextUtils.isEmpty(videoLog) || !TextUtils.isEmpty(audioLog);
    }

    /**
     * Every call persists the mode's code, and only modes other than DISABLE become
     * currentShakeState.
     */
    public void setShakeControlState(ShakeControlMode shakeControl) {
        shakeControlState = shakeControl;
        if (shakeControl != ShakeControlMode.SHAKE_CONTROL_DISABLE) {
            currentShakeState = shakeControl;
        }
        RecorderPrefsKt.setGestureControlActionType(shakeControl.getCode());
    }

    public int getCoreCount() {
        if (coreCount == -1) {
            coreCount = RecorderPrefsKt.getRecordingFloatStateType();
        }
        return coreCount;
    }

    public void setAlertShown(boolean isShown) {
        alertShown = isShown;
    }

    public boolean isAlertShown() {
        return alertShown;
    }

    /**
     * Afterwards isAlertShown mirrors isDeviceSupported, which may run its one-time check here.
     */
    public void refreshAlertState() {
        setAlertShown(isDeviceSupported());
    }

    /**
     * Looks up the height at the stored "Resolution" index, which defaults to 2 in landscape and 1
     * otherwise. Example: with three heights, index 3 gives RESOLUTION_NULL without a lookup. A
     * negative index throws inside the try and ends the same way.
     */
    public void updateResolution() {
        boolean orientation = AppConfig.getInstance().isLandscape();
        int len = RecordParaDialog.getResolutionHeights().length;
        int index = LanguageUtils.getInt("Resolution",
                orientation ? 2 : 1);
        if (index >= len) {
            resolution = VideoResolution.RESOLUTION_NULL;
            return;
        }
        try {
            int w = RecordParaDialog.getResolutionHeights()[index];
            resolution = VideoResolution.Companion.fromHeight(w);
        } catch (Exception e) {
            e.printStackTrace();
            resolution = VideoResolution.RESOLUTION_NULL;
        }
    }

    /**
     * Same test as isInternalSource, applied to the stored source.
     */
    public boolean isInternalAudio() {
        return isInternalSource(getInputSource());
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getLogs() {
        return videoLog + audioLog;
    }

    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setAutoStart(boolean start) {
        autoStart = start;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setDisplayTime(int time) {
        displayTime = time;
    }

    public String getSavePath() {
        return savePath;
    }

    public AudioPlaybackCaptureConfiguration getCaptureConfig() {
        return captureConfig;
    }

    public float getBitrateScale() {
        return bitrateScale;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setEncodeTime(long encodeTime) {
        this.encodeTime = encodeTime;
    }

    /**
     * Any cached value below 3.8, the initial -1 included, triggers a fresh preference read, so
     * only a value of 3.8 or more is reused across calls.
     */
    public float getScreenRatio() {
        if (screenRatio < 3.8f) {
            screenRatio = RecorderPrefsKt.getVideoSegmentLength();
        }
        return screenRatio;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public EncodeParams getEncodeParams() {
        return encodeParams;
    }

    public void setFromShake(boolean fromShake) {
        this.fromShake = fromShake;
    }

    /**
     * A recycled bitmap counts as missing, as does an empty key.
     */
    public boolean hasBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            Bitmap b = BitmapLruCache.getInstance().get(key);
            return b != null && !b.isRecycled();
        }
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getShakeCount() {
        return shakeCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The check runs once. setDeviceSupported also marks it done, so a value set there is never
     * replaced by the check.
     */
    public boolean isDeviceSupported() {
        if (!deviceChecked) {
            deviceSupported = LanguageUtils.isDeviceSupported();
            deviceChecked = true;
        }
        return deviceSupported;
    }

    public void setDeviceSupported(boolean deviceSupported) {
        this.deviceSupported = deviceSupported;
        deviceChecked = true;
    }

    /**
     * Audio mode 2 means no microphone; the answer is cached after the first call and no setter
     * resets it.
     */
    public boolean isMicAvailable() {
        if (micChecked) {
            return micAvailable;
        }
        micAvailable = ScreenRecorderManager.getAudioMode() != 2;
        micChecked = true;
        return micAvailable;
    }

    /**
     * Only false is read again: once true, the value stays without touching preferences.
     */
    public boolean isMediaFlagSet() {
        if (!mediaFlag) {
            mediaFlag = RecorderPrefsKt.hasEnjoyedFacecamFilter();
        }
        return mediaFlag;
    }

    /**
     * Setting true also persists it. Setting false is not stored, so a later isMediaFlagSet can
     * read true back from preferences.
     */
    public void setMediaFlag(boolean mediaFlag) {
        this.mediaFlag = mediaFlag;
        if (mediaFlag) {
            RecorderPrefsKt.markFacecamFilterEnjoyed();
        }
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /**
     * On first read it loads the stored and last modes. If the stored mode is enabled but differs
     * from the last one, the last one wins and is written back. Example: stored X, last Y, X not
     * DISABLE, gives Y, and the preference becomes Y. A stored DISABLE is kept as is.
     */
    public ShakeControlMode getShakeControlState() {
        if (shakeControlState == ShakeControlMode.SHAKE_CONTROL_NULL) {
            currentShakeState = RecorderPrefsKt.getLastGestureControlActionType();
            ShakeControlMode shakeControl = RecorderPrefsKt.getGestureControlActionType();
            shakeControlState = shakeControl;
            if (shakeControl != ShakeControlMode.SHAKE_CONTROL_DISABLE && shakeControl != currentShakeState) {
                setShakeControlState(currentShakeState);
            }
        }
        return shakeControlState;
    }

    /**
     * Covers both internal-only and internal-plus-microphone capture.
     */
    public boolean isInternalSource(RecordAudioSource inputSource) {
        return inputSource == RecordAudioSource.FROM_INTERNAL
                || inputSource == RecordAudioSource.FROM_INTERNAL_AND_MIC;
    }

    public void setShakeHintShown(boolean hintShown) {
        shakeHintShown = hintShown;
        shakeHintChecked = true;
    }

    public void setEncodeParams(EncodeParams encodeParams) {
        this.encodeParams = encodeParams;
    }

    /**
     * The preference is read once, and setShakeHintShown sets the value so that read is skipped.
     */
    public boolean isShakeHintShown() {
        if (!shakeHintChecked) {
            shakeHintShown = LanguageUtils.getBoolean("HaveShowShakeToStopRecordActivity", false);
            shakeHintChecked = true;
        }
        return shakeHintShown;
    }

    public void setShakeCount(int shakeCount) {
        this.shakeCount = shakeCount;
    }

    public void setOverlayHidden(boolean hidden) {
        overlayHidden = hidden;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public ShakeControlMode getCurrentShakeState() {
        return currentShakeState;
    }

    public boolean isOverlayHidden() {
        return overlayHidden;
    }

    /**
     * refreshAlertState makes isAlertShown equal to device support, so after it this reduces to
     * isDeviceSupported.
     */
    public boolean isDeviceOrMediaSupported() {
        return isDeviceSupported() || isAlertShown();
    }

    public void setMicrophoneOn(boolean on) {
        microphoneOn = on;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Reloads five directories from preferences; pathsValid is true only when none of them is
     * empty.
     */
    public void refreshPaths() {
        dirMain = RecorderPrefsKt.getNonRecordingFloatBallFunction2(AppContext.getContext());
        dirScreenshot = RecorderPrefsKt.getNonRecordingFloatBallFunction3(
                AppContext.getContext());
        dirVideo = RecorderPrefsKt.getNonRecordingFloatBallFunction4(
                AppContext.getContext());
        dirAudio = RecorderPrefsKt.getRecordingFloatBallFunction1(AppContext.getContext());
        dirCache = RecorderPrefsKt.getRecordingFloatBallFunction2(AppContext.getContext());
        pathsValid = !TextUtils.isEmpty(dirMain) &&
                !TextUtils.isEmpty(dirScreenshot) &&
                !TextUtils.isEmpty(dirVideo) &&
                !TextUtils.isEmpty(dirAudio) &&
                !TextUtils.isEmpty(dirCache);
    }

    /**
     * An empty key or null bitmap is ignored and leaves lastBitmapKey unchanged.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        lastBitmapKey = key;
        BitmapLruCache.getInstance().put(key, bitmap);
    }

    public boolean hasFrameCount() {
        return frameCount != 0;
    }

    public boolean isFromShake() {
        return fromShake;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int time) {
        this.delayTime = time;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * sourceType starts at -1, so this stays false until setSourceType(0) is called.
     */
    public boolean isDefaultSource() {
        return sourceType == 0;
    }

    public void incrementShakeCount() {
        shakeCount += 1;
    }

    /**
     * Unlike hasBitmap this does not check isRecycled, so the caller may receive a recycled
     * bitmap.
     */
    public Bitmap getBitmap(String key) {
        return TextUtils.isEmpty(key) ? null : BitmapLruCache.getInstance().get(key);
    }

    public void setPromptShowing(boolean showing) {
        promptShowing = showing;
    }

    public boolean isPromptShowing() {
        return promptShowing;
    }

    public void setResultDismissed(boolean dismissed) {
        resultDismissed = dismissed;
    }

    /**
     * false clears the remembered names so the next kill pass rebuilds the list; true leaves the
     * list as is.
     */
    public void setKilledProcesses(boolean kept) {
        if (!kept && killedProcesses != null) {
            killedProcesses.clear();
        }
    }

    /**
     * A split on a device that disables the recorder needs a new projection for the next file.
     */
    public boolean shouldRecreateProjection() {
        return !isEnabled();
    }

    public void setControlState(int state) {
        controlState = state;
    }

    /**
     * Only resets the shake counter; the mode is left unchanged.
     */
    public void prepareShakeControl() {
        shakeCount = 0;
    }

    public void setQualityLabel(String label) {
        qualityLabel = label;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Reports the inherited automaticGainControl flag.
     */
    public boolean isAudioProcessingEnabled() {
        return automaticGainControl;
    }
}
