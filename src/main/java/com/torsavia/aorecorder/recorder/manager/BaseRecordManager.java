/*
 * Holds recording settings shared by the manager classes and uses sentinel values so getters load
 * lazily on first use. An audioSource of FROM_NONE, a volume at -1 or an empty label string
 * triggers a read from MMKVUtils, SPUtils or RecordParaDialog. After that read the cached field is
 * returned until a setter replaces it. Volume keys depend on whether the instance is a
 * RecordManager, which keeps the recording values apart from the "Live" ones. The class also
 * reports and clears a profile string persisted under "PreRecordingProfile".
 */
package com.torsavia.aorecorder.recorder.manager;

import android.os.Build;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;
import unnamed.VideoResolution;

public class BaseRecordManager {

    protected boolean autoStart = true;
    protected VideoResolution autoParams;
    protected RecordAudioSource audioSource;
    private boolean showGuide;

    private int qualityIndex;

    private RecordAudioSource micAudioSource;

    private boolean shakeToStopRecord;

    private String bitrateLabel;

    private String fpsLabel;

    private String deviceModel;

    private String osVersion;

    private String deviceInfo;

    private String resolutionLabel;


    /**
     * While the source is FROM_NONE it is resolved from the stored int through
     * RecordAudioSource.fromValue. If the stored value resolves to FROM_NONE again, each later
     * call reads storage again.
     */
    public RecordAudioSource getAudioSource() {
        if (audioSource == RecordAudioSource.FROM_NONE) {
            audioSource = RecordAudioSource.fromValue(MMKVUtils.getIntValue(false));
        }

        return audioSource;
    }

    public VideoResolution getAutoParams() {
        return autoParams;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public BaseRecordManager() {
        autoParams = VideoResolution.RESOLUTION_NULL;
        audioSource = RecordAudioSource.FROM_NONE;
        micAudioSource = RecordAudioSource.FROM_MIC;
        deviceInfo = "";
        deviceModel = "";
        osVersion = "";
        resolutionLabel = "";
        bitrateLabel = "";
        fpsLabel = "";
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Any cached value at or below -1 counts as unset. A RecordManager reads "MicAudioVolume" and
     * other subclasses read "MicAudioVolumeLive", with 1.0 used when the key is absent or the
     * result is null.
     */
    public float getMicVolume() {
        if (micVolume <= -1) {
            Float volume = MMKVUtils.getFloat(this instanceof RecordManager ? "MicAudioVolume" : "MicAudioVolumeLive", 1.0f);
            micVolume = volume == null ? 1.0f : volume;
        }
        return micVolume;
    }

    /**
     * Same loading rule as getMicVolume, under the internal-audio keys.
     */
    public float getInternalVolume() {
        if (internalVolume <= -1) {
            Float volume = MMKVUtils.getFloat(this instanceof RecordManager ? "InternalAudioVolume" : "InternalAudioVolumeLive", 1.0f);
            internalVolume = volume == null ? 1.0f : volume;
        }
        return internalVolume;
    }

    protected boolean hasInternalAudio;

    private long recordDelayMillis = 5000;

    /**
     * -1 marks both volumes as not yet loaded from MMKV.
     */
    protected float micVolume = -1, internalVolume = -1;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getResolutionLabel() {
        if(TextUtils.isEmpty(resolutionLabel)) {
            // SPUtils.getFps() must be a valid index into RecordParaDialog.getFpsOptions() or the
            // lookup throws. Only an empty label is refilled, so a value set through
            // setResolutionLabel is kept.
            resolutionLabel = RecordParaDialog.getFpsOptions()[SPUtils.getFps()];
        }
        return resolutionLabel;
    }

    public String getFpsLabel() {
        if(TextUtils.isEmpty(fpsLabel)) {
            // Filled from RecordParaDialog.getBitrateOptions() at index SPUtils.getQuality(),
            // which must be in range; a non-empty label set by setFpsLabel is kept.
            fpsLabel = RecordParaDialog.getBitrateOptions()[SPUtils.getQuality()];
        }
        return fpsLabel;
    }


    /**
     * A profile starting with "Live" logs CrashWhenLivestream with the text after those four
     * characters, e.g. "Live1080" logs "1080", while a bare "Live" logs nothing. Any other
     * non-empty profile, even one with "Live" further in, logs CrashWhenRecord with the whole
     * string. The profile is cleared in both cases, so it is reported once.
     */
    public void reportPreviousCrash() {
        final String preRecordingProfile = MMKVUtils.getString("PreRecordingProfile", "");
        if (preRecordingProfile != null && !TextUtils.isEmpty(preRecordingProfile)) {
            final int i = preRecordingProfile.indexOf("Live");
            if (i == 0) {
                if (i + 4 < preRecordingProfile.length()) {
                    AnalyticsUtils.logEvent("CrashWhenLivestream", preRecordingProfile.substring(i + 4));
                }
            } else {
                AnalyticsUtils.logEvent("CrashWhenRecord", preRecordingProfile);
            }
            clearPreRecordingProfile();
        }
    }

    /**
     * Until this runs getDeviceInfo returns the empty string; afterwards it holds the model and
     * release joined by a comma.
     */
    protected void initDeviceInfo() {
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        deviceInfo = deviceModel + "," + osVersion;
    }

    public void clearPreRecordingProfile() {
        MMKVUtils.putString("PreRecordingProfile", "");
    }

    public void setLiveStreamEnabled(boolean liveStreamEnabled) {
        this.liveStreamEnabled = liveStreamEnabled;
    }

    private boolean shakeCancel;

    public boolean isLiveStreamEnabled() {
        return liveStreamEnabled;
    }

    private boolean liveStreamEnabled;

    public void setShakeToStopRecord(boolean shakeToStopRecord) {
        this.shakeToStopRecord = shakeToStopRecord;
    }

    public void setShakeCancel(boolean shakeCancel) {
        this.shakeCancel = shakeCancel;
    }

    public void setResolutionLabel(String resolutionLabel) {
        this.resolutionLabel = resolutionLabel;
    }

    public void setFpsLabel(String fpsLabel) {
        this.fpsLabel = fpsLabel;
    }

    public void setAudioSource(RecordAudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public void setMicOnly(boolean micOnly) {
        this.micOnly = micOnly;
    }

    public void setHasInternalAudio(boolean hasInternalAudio) {
        this.hasInternalAudio = hasInternalAudio;
    }

    public void setQualityIndex(int qualityIndex) {
        this.qualityIndex = qualityIndex;
    }

    protected boolean micOnly;

    public String getBitrateLabel() {
        if(TextUtils.isEmpty(bitrateLabel)) {
            // Defaults to RecordParaDialog.getDefaultResolution() whenever the label is empty.
            bitrateLabel = RecordParaDialog.getDefaultResolution();
        }
        return bitrateLabel;
    }

    public void setBitrateLabel(String bitrateLabel) {
        this.bitrateLabel = bitrateLabel;
    }

    public void setRecordDelayMillis(long millis) {
    }

    public void setShowGuide(boolean show) {
        showGuide = show;
    }

    public void setMicAudioSource(RecordAudioSource micAudioSource) {
        this.micAudioSource = micAudioSource;
    }

    public RecordAudioSource getMicAudioSource() {
        return micAudioSource;
    }
}
