/*
 * Keeps the app-wide recording session state in a lazily created singleton: output location, start
 * and last times, per-frame timestamps, timing figures, stream credentials and several user flags.
 * Many values persist through MMKVUtils or SPUtils and are reloaded while the in-memory field
 * holds its sentinel (-1, or a not-loaded flag), so a new instance picks up what an earlier one
 * stored. The class also caches screenshots in LruScreenShotCache and stops the media projection
 * held by AppConfig. It kills background processes of other apps on a worker thread and remembers
 * their names, so later calls can repeat the kills without rescanning.
 */
package com.torsavia.aorecorder.recorder.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.LruScreenShotCache;
import com.torsavia.aorecorder.common.utils.listener.RequestRecordActionAgainListener;
import com.torsavia.aorecorder.common.utils.runningprocess.AndroidProcesses;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;
import unnamed.VideoResolution;

import java.util.ArrayList;
import java.util.List;

public class RecordManager extends BaseRecordManager {

    private AudioPlaybackCaptureConfiguration audioPlaybackCaptureConfig;

    private String lastScreenshotPath = "";

    private String outputDir;

    private String outputName;

    private boolean stopped;

    private float volumeLevel = -1f;
    private int resolution = -1;
    private boolean recordingRunning;

    private boolean shakeToStopRecord;
    private boolean shakeLoaded;

    private boolean keepScreenOn;
    private boolean keepScreenLoaded;

    private boolean mmkvEnabled;
    private boolean mmkvLoaded;

    /**
     * Checks the given source; isInternalAudioSource checks the field instead.
     */
    public boolean isInternalSource(RecordAudioSource audioSource) {
        return audioSource == RecordAudioSource.FROM_INTERNAL || audioSource == RecordAudioSource.FROM_INTERNAL_AND_MIC;
    }

    /**
     * Private so instances come only from getInstance; device info is captured once here.
     */
    private RecordManager() {
        initDeviceInfo();
    }

    private boolean audioOnly = false;
    private int recordMode = 0;

    /**
     * Hold text such as "V:5000,5033," built by appendTimestamp, and are emptied by
     * clearTimestamps.
     */
    private volatile String videoTimestamps = "";
    private volatile String audioTimestamps = "";
    private boolean enabled = true;
    private int delayTime;
    private int waitTime;
    private int displayTime;
    private long encodeTime;

    /**
     * Set while a kill pass runs, so startKillBackgroundApps starts at most one worker at a time.
     */
    private volatile boolean cleaningUp;

    /**
     * Names from the last full scan, replayed when no refresh is requested.
     */
    private List<String> killedProcesses;

    private boolean shouldMute = false;
    private float micVolumeScale;

    private boolean muted;
    private int recordType = -1;
    private boolean screenRecordEnabled;

    /**
     * -1 means not yet set or loaded; getStartTime and getLastTime then read MMKV.
     */
    private long startTime = -1, lastTime = -1;

    private float micVolume2;
    private static String ownPackageName;

    private String streamUrl = "", streamKey = "", streamName = "", streamToken = "", streamServer = "";
    private boolean hasStreamInfo = false;
    private boolean shouldRetry;

    private boolean keepAwake;

    private boolean quickGuideLoaded;
    private boolean quickGuideShown;

    private boolean shakeGuideLoaded;
    private boolean shakeGuideShown;

    private int recordCount;

    private RequestRecordActionAgainListener recordAgainListener;

    /**
     * The default index is 2 when sound is enabled, else 1. An index at or past the end of the
     * height table gives RESOLUTION_NULL, e.g. a stored 5 with four heights. A negative index or a
     * failing fromHeight throws inside the try and also falls back to RESOLUTION_NULL.
     */
    public void loadResolution() {
        final boolean hasInternal = AppConfig.getInstance().isSoundEnabled();
        final int length = RecordParaDialog.getResolutionHeights().length;
        int intValue = SPUtils.getDefaultInt("Resolution", hasInternal ? 2 : 1);
        if (intValue >= length) {
            autoParams = VideoResolution.RESOLUTION_NULL;
        } else {
            try {
                final int n = RecordParaDialog.getResolutionHeights()[intValue];
                autoParams = VideoResolution.Companion.fromHeight(n);
            } catch (Exception ex) {
                ex.printStackTrace();
                autoParams = VideoResolution.RESOLUTION_NULL;
            }
        }
    }

    private static volatile RecordManager instance;

    /**
     * Creates the instance on first call and stores this app's package name, which
     * killInstalledApps uses to skip itself. Common.getContext() must already be available.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
            ownPackageName = Common.getContext().getPackageName();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Divides the timestamp by 1,000,000 and appends it with a trailing comma, adding a "V:" or
     * "A:" prefix on the first entry. For example, video values 5,000,000,000 then 5,033,000,000
     * yield "V:5000,5033,".
     */
    public void appendTimestamp(long timestamp, boolean isVideo) {
        if (isVideo) {
            if (TextUtils.isEmpty(videoTimestamps)) {
                videoTimestamps = "V:";
            }
            videoTimestamps += timestamp / 1000000;
            videoTimestamps += ",";
        } else {
            if (TextUtils.isEmpty(audioTimestamps)) {
                audioTimestamps = "A:";
            }
            audioTimestamps += timestamp / 1000000;
            audioTimestamps += ",";
        }
    }

    /**
     * Negative values are ignored. The value is persisted so getStartTime can reload it while the
     * field is still -1.
     */
    public void setStartTime(long startTime) {
        if (startTime < 0) return;
        this.startTime = startTime;
        MMKVUtils.putStartTime(startTime);
    }

    public boolean hasTimestamps() {
        return !TextUtils.isEmpty(videoTimestamps)
                || !TextUtils.isEmpty(audioTimestamps);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setRecordingRunning(boolean recordingRunning) {
        this.recordingRunning = recordingRunning;
    }

    public AudioPlaybackCaptureConfiguration getAudioPlaybackCaptureConfig() {
        return audioPlaybackCaptureConfig;
    }

    public void setAudioPlaybackCaptureConfig(AudioPlaybackCaptureConfiguration audioPlaybackCaptureConfig) {
        this.audioPlaybackCaptureConfig = audioPlaybackCaptureConfig;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public float getMicVolumeScale() {
        return micVolumeScale;
    }

    public void setMicVolumeScale(float micVolumeScale) {
        this.micVolumeScale = micVolumeScale;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public String getRecordedTimestamps() {
        // Video entries always come first, e.g. "V:5000,A:4990,", and either part may be empty.
        return videoTimestamps + audioTimestamps;
    }

    public void setEncodeTime(long encodeTime) {
        this.encodeTime = encodeTime;
    }

    /**
     * Reads MMKV while the cache is -1; if MMKV also yields -1, every call reads again.
     */
    public int getResolution() {
        if (resolution == -1) {
            resolution = MMKVUtils.getResolution();
        }
        return resolution;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public long getStartTime() {
        if (startTime < 0) {
            startTime = MMKVUtils.getStartTime();
        }
        return startTime;
    }

    /**
     * Persisted under "record_type"; getRecordType reads that key, defaulting to 10, while its
     * field is -1.
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
        SPUtils.putDefaultInt("record_type", recordType);
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Same rule as setStartTime: negative values are ignored and the value is mirrored to MMKV.
     */
    public void setLastTime(long lastTime) {
        if (lastTime < 0) return;
        this.lastTime = lastTime;
        MMKVUtils.putLastTime(lastTime);
    }

    public String getOutputName() {
        return outputName;
    }

    public void setRecordAgainListener(RequestRecordActionAgainListener recordAgainListener) {
        this.recordAgainListener = recordAgainListener;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public int getRecordType() {
        if (recordType == -1) {
            recordType = SPUtils.getDefaultInt("record_type", 10);
        }
        return recordType;
    }

    /**
     * Reloads all five stream fields from MMKV on each call. hasStreamInfo becomes true only if
     * none of them is empty.
     */
    public void loadStreamInfo() {
        streamUrl = MMKVUtils.getStreamUrl(Common.getContext());
        streamKey = MMKVUtils.getStreamKey(Common.getContext());
        streamName = MMKVUtils.getStreamName(Common.getContext());
        streamToken = MMKVUtils.getStreamToken(Common.getContext());
        streamServer = MMKVUtils.getStreamServer(Common.getContext());
        if (!TextUtils.isEmpty(streamUrl)
                && !TextUtils.isEmpty(streamKey)
                && !TextUtils.isEmpty(streamName)
                && !TextUtils.isEmpty(streamToken)
                && !TextUtils.isEmpty(streamServer)) {
            hasStreamInfo = true;
        } else {
            hasStreamInfo = false;
        }
    }

    public void setShouldMute(boolean shouldMute) {
        this.shouldMute = shouldMute;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Any cached level below 3.8, including the initial -1, triggers a fresh MMKV read on each
     * call. Only levels of 3.8 or more stay cached.
     */
    public float getVolumeLevel() {
        if (this.volumeLevel < 3.8f) {
            this.volumeLevel = MMKVUtils.getVolumeLevel();
        }
        return volumeLevel;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public long getLastTime() {
        if (this.lastTime < 0) {
            this.lastTime = MMKVUtils.getLastTime();
        }
        return lastTime;
    }

    public void setKeepAwake(boolean keepAwake) {
        this.keepAwake = keepAwake;
    }

    public RequestRecordActionAgainListener getRecordAgainListener() {
        return recordAgainListener;
    }

    /**
     * With allowRefesh false and a non-empty cached list, this replays kills for those names, each
     * in its own try so one failure does not stop the rest. Otherwise it rebuilds the list from
     * installed packages, skipping those flagged FLAG_SYSTEM and this app's own package. During
     * that scan one exception ends the loop, and the list keeps only the names reached so far.
     */
    public void killInstalledApps(Context context, boolean allowRefesh) {
        final ActivityManager activityManager = (ActivityManager) Common.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Reuse the previously collected list unless a refresh is requested
        if (!allowRefesh && killedProcesses != null && !killedProcesses.isEmpty()) {
            for (int i = 0; i < killedProcesses.size(); i++) {
                try {
                    activityManager.killBackgroundProcesses(killedProcesses.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The context parameter supplies only the package manager; the activity manager comes from
        // Common.getContext().
        final List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (killedProcesses == null) {
            killedProcesses = new ArrayList<>();
        } else {
            killedProcesses.clear();
        }
        try {
            for (int j = 0; j < installedPackages.size(); j++) {
                PackageInfo packageInfo = installedPackages.get(j);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && !ownPackageName.equals(packageInfo.packageName)) {
                    activityManager.killBackgroundProcesses(packageInfo.packageName);
                    killedProcesses.add(packageInfo.packageName);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Empty paths and null bitmaps are ignored; otherwise the bitmap is cached under the path, and
     * the path is remembered as the last screenshot.
     */
    public void cacheScreenshot(String getOutputName, Bitmap bitmap) {
        if (TextUtils.isEmpty(getOutputName) || bitmap == null) {
            return;
        }
        lastScreenshotPath = getOutputName;
        LruScreenShotCache.getInstance().put(getOutputName, bitmap);
    }

    /**
     * The synchronized check-and-set lets only one worker run, so a call made during a pass
     * returns at once. On API 23 and below the running-process list is used, and later releases
     * scan installed packages. allowKillUser is passed on as the refresh switch. cleaningUp
     * returns to false when the pass ends.
     */
    public void startKillBackgroundApps(final Context context, final boolean allowKillUser) {
        synchronized (this) {
            if (cleaningUp) {
                return;
            }
            cleaningUp = true;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                cleaningUp = true;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    killBackgroundAppsLegacy(allowKillUser);
                } else {
                    killInstalledApps(context, allowKillUser);
                }
                cleaningUp = false;
            }
        }.start();
    }

    /**
     * Same replay-or-rescan rule as killInstalledApps, but names come from
     * AndroidProcesses.getRunningAppProcessInfo. Processes named exactly like this app's package
     * are skipped, and each process is killed inside its own try.
     */
    private void killBackgroundAppsLegacy(boolean allowRefresh) {
        ActivityManager activityManager = (ActivityManager) Common.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (!allowRefresh && killedProcesses != null && !killedProcesses.isEmpty()) {
            for (int i = 0; i < killedProcesses.size(); i++) {
                try {
                    activityManager.killBackgroundProcesses(killedProcesses.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (killedProcesses == null) {
            killedProcesses = new ArrayList<>();
        } else {
            killedProcesses.clear();
        }
        List<ActivityManager.RunningAppProcessInfo> runningIdleApps = AndroidProcesses.getRunningAppProcessInfo(Common.getContext());
        if (runningIdleApps != null && !runningIdleApps.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : runningIdleApps) {
                try {
                    if (activityManager != null && info != null
                            && !Common.getContext().getPackageName().equals(info.processName)) {
                        activityManager.killBackgroundProcesses(info.processName);
                        killedProcesses.add(info.processName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds a projection from AppConfig's stored intent, with AppConfig.getVideoBitrate() as
     * the result code, stops it and returns false. If anything throws, including stop() on a null
     * projection, the projection manager in AppConfig is cleared and true is returned. Without a
     * projection manager nothing happens and false is returned.
     */
    public boolean stopMediaProjection() {
        MediaProjectionManager projectionManager = AppConfig.getInstance().getProjectionManager();
        if (projectionManager != null) {
            MediaProjection mediaProjection = null;
            int mResultCode = AppConfig.getInstance().getVideoBitrate();
            try {
                mediaProjection = projectionManager.getMediaProjection(mResultCode, AppConfig.getInstance().getProjectionIntent());
                mediaProjection.stop();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                AppConfig.getInstance().setProjectionManager(null);
                return true;
            }
        }
        return false;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Writes micVolume2, which getMicVolume2 reads back; the base class's getMicVolume keeps its
     * own persisted value.
     */
    public void setMicVolume(float micVolume2) {
        this.micVolume2 = micVolume2;
    }

    public float getMicVolume2() {
        return micVolume2;
    }

    /**
     * Read from SPUtils once per instance; nothing resets shakeLoaded, so later changes to the
     * stored setting are not seen.
     */
    public boolean isShakeToStopRecord() {
        if (!shakeLoaded) {
            shakeToStopRecord = SPUtils.getDefaultBoolean("ShakeToStopRecord", false);
            shakeLoaded = true;
        }
        return shakeToStopRecord;
    }

    public Bitmap getScreenShot(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) return null;

        return LruScreenShotCache.getInstance().get(absolutePath);
    }

    public int getWaitTime() {
        return waitTime;
    }

    /**
     * Same load-once rule, keyed by "HaveShowQuickRecordGuide".
     */
    public boolean isQuickRecordGuideShown() {
        if (!quickGuideLoaded) {
            quickGuideShown = SPUtils.getDefaultBoolean("HaveShowQuickRecordGuide", false);
            quickGuideLoaded = true;
        }
        return quickGuideShown;
    }

    /**
     * Same load-once rule, keyed by "HaveShowShakeToStopRecordActivity".
     */
    public boolean isShakeGuideShown() {
        if (!shakeGuideLoaded) {
            shakeGuideShown = SPUtils.getDefaultBoolean("HaveShowShakeToStopRecordActivity", false);
            shakeGuideLoaded = true;
        }
        return shakeGuideShown;
    }

    /**
     * Takes its value from SPUtils.isHideRecordFloatView() and caches it after the first read.
     */
    public boolean isKeepScreenOn() {
        if (!keepScreenLoaded) {
            keepScreenOn = SPUtils.isHideRecordFloatView();
            keepScreenLoaded = true;
        }
        return keepScreenOn;
    }

    /**
     * Loaded from MMKVUtils on first call, then served from the cached flag.
     */
    public boolean isMmkvEnabled() {
        if (mmkvLoaded) return mmkvEnabled;

        mmkvEnabled = MMKVUtils.isMmkvEnabled();
        mmkvLoaded = true;

        return mmkvEnabled;
    }

    public void incrementRecordCount() {
        recordCount++;
    }

    /**
     * Reads the field directly, so a FROM_NONE source is not first resolved from storage as
     * getAudioSource does.
     */
    public boolean isInternalAudioSource() {
        return audioSource == RecordAudioSource.FROM_INTERNAL
                || audioSource == RecordAudioSource.FROM_INTERNAL_AND_MIC;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 0 means no mode, and resetRecordMode returns to it.
     */
    public boolean isRecordModeSet() {
        return recordMode != 0;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isShouldMute() {
        return shouldMute;
    }

    /**
     * A recycled bitmap counts as absent, so this is true only for a usable cached entry.
     */
    public boolean hasCachedScreenshot(String path) {
        if (TextUtils.isEmpty(path)) return false;

        final Bitmap bitmap = LruScreenShotCache.getInstance().get(path);
        return bitmap != null && !bitmap.isRecycled();
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public void setScreenRecordEnabled(boolean screenRecordEnabled) {
        this.screenRecordEnabled = screenRecordEnabled;
    }

    public boolean isKeepAwake() {
        return keepAwake;
    }

    /**
     * Produces text such as "Delay:1,Wait:2,DisplayT:3,EncodeT:4".
     */
    public String toDebugString() {
        return "Delay:" + delayTime
                + ",Wait:" + waitTime
                + ",DisplayT:" + displayTime
                + ",EncodeT:" + encodeTime;
    }

    public void clearTimestamps() {
        videoTimestamps = "";
        audioTimestamps = "";
    }

    /**
     * Zeroes the four figures that toDebugString reports.
     */
    public void resetTimes() {
        delayTime = 0;
        waitTime = 0;
        displayTime = 0;
        encodeTime = 0;
    }

    public boolean isRecordingRunning() {
        return recordingRunning;
    }

    public void resetRecordMode() {
        recordMode = 0;
    }

    private String lastFileName;

    /**
     * The name the user last gave a recording.
     */
    public void setLastFileName(String lastFileName) {
        this.lastFileName = lastFileName;
    }

    /**
     * Takes the recorder's state as ScreenRecorderEvent.getState gives it.
     */
    public void updateRecordState(int state) {
        // Only state 1 counts as running; every other value clears the flag.
        setRecordingRunning(state == 1);
    }
}
