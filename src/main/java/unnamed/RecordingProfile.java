/*
 * Holds a recorder's settings and builds a one-line summary of them for crash reports. Several
 * getters fill empty values lazily: encoder, format and source name from the dialog's option
 * lists, and the volumes from preferences with 1.0 as the fallback. saveProfile stores the summary
 * under PreRecordingProfile, prefixed with Live for livestreams. restoreProfile reads a leftover
 * entry on a later run, logs it as a record or livestream crash event, and clears it. The input
 * source is written to and reread from preferences, so its field follows the store.
 */
package unnamed;

import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;

import android.os.Build;
import android.text.TextUtils;

import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;

public class RecordingProfile {
    protected boolean recordEnabled;
    protected VideoResolution resolution;
    private boolean stereo;
    private String format;
    private String encoder;
    private boolean noiseSuppression;
    protected RecordAudioSource inputSource;
    private String sourceName;
    private RecordAudioSource outputSource;
    protected boolean automaticGainControl;
    /**
     * A value of -1 or below means not loaded yet; the volume getters then read the stored value
     * once and cache it.
     */
    protected float micVolume = -1f;
    protected float internalVolume = -1f;
    private boolean mirrored;
    private int bitrate = 0;
    protected boolean hasVideo;
    private String deviceInfo = "";
    private String deviceModel = "";
    private String androidVersion = "";
    private boolean lowLatency;

    private long timeoutMillis = 5000;

    public RecordingProfile() {
        this.resolution = VideoResolution.RESOLUTION_NULL;
        this.sourceName = "";
        this.format = "";
        this.encoder = "";
        this.recordEnabled = true;
        this.inputSource = RecordAudioSource.FROM_NONE;
        this.outputSource = RecordAudioSource.FROM_MIC;

    }

    public void setStereo(boolean bl) {
        this.stereo = bl;
    }

    public void setFormat(String string) {
        this.format = string;
    }

    public void setInputSource(RecordAudioSource audioSource) {
        this.inputSource = audioSource;
        // Persisting the value lets getInputSource, which rereads the store, return it.
        RecorderPrefsKt.setRecordAudioSource(this.inputSource.getValue());
    }

    public void setSourceName(String string) {
        this.sourceName = string;
    }

    public void setRecordEnabled(boolean bl) {
        this.recordEnabled = bl;
    }

    public void setNoiseSuppression(boolean bl) {
        this.noiseSuppression = bl;
    }

    public void clearPreRecording() {
        RecorderPrefsKt.putValue("PreRecordingProfile", "");
    }

    public RecordAudioSource getOutputSource() {
        return this.outputSource;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getEncoder() {
        if (TextUtils.isEmpty(this.encoder)) {
            // Filled once from the dialog's option list at the index LanguageUtils gives, then
            // kept until setEncoder changes it.
            this.encoder = RecordParaDialog.getFpsOptions()[LanguageUtils.getEncoderIndex()];
        }
        return this.encoder;
    }

    public float getInternalVolume() {
        if (this.internalVolume <= -1f) {
            Float f = RecorderPrefsKt.getFloat("InternalAudioVolume", 1.0f);
            // A null from the store also falls back to 1.0.
            this.internalVolume = f == null ? 1.0f : f;
        }
        return this.internalVolume;
    }

    public String getInternalVolumeText() {
        // Truncates rather than rounds: for example, 0.755 becomes 75 and gives "75%".
        int value = (int) (this.getInternalVolume() * 100f);
        return value + "%";
    }

    public float getMicVolume() {
        if (this.micVolume <= -1f) {
            Float f = RecorderPrefsKt.getFloat("MicAudioVolume", 1.0f);
            this.micVolume = f == null ? 1.0f : f;
        }
        return this.micVolume;
    }

    public String getMicVolumeText() {
        int value = (int) (this.getMicVolume() * 100f);
        return value + "%";
    }

    /**
     * Joins with commas: model, source name, shortened version, shortened variant, P or L for
     * stereo, audio source with its volumes, prune text, and V followed by the Android version.
     */
    public String buildProfileString(boolean doPrune) {
        StringBuilder stringBuilder = new StringBuilder(this.deviceModel);
        String versionName = AppConfig.getInstance().getVersionName();
        String variantName = AppConfig.getInstance().getVariantName();
        String muxerInfo = this.stereo ? "P" : "L";
        String pruneText = doPrune ? "Nor" : "Per";
        String inputSource = "None";
        String inputSourceStr = "";
        String versionName_f = versionName;
        int dotIdx = versionName.indexOf("[");
        // A bracket after position 0 cuts the version before it and adds M, so "2.1 [x]" becomes
        // "2.1M". With no bracket, or a bracket at position 0, the whole string is kept.
        if (dotIdx > 0 && dotIdx < versionName.length()) {
            versionName_f = versionName.substring(0, dotIdx).trim() + "M";
        }
        String variantName_f = variantName;
        int debugIdx = variantName.indexOf("F");
        // The variant is cut just after its first F at an index above 0 when more characters
        // follow, so "xFoo" becomes "xF". An F as the last character keeps the whole string.
        if (debugIdx > 0 && debugIdx + 1 < variantName.length()) {
            variantName_f = variantName.substring(0, debugIdx + 1);
        }

        // The three checks match different values; any other output source leaves "None" with no
        // volume text.
        if (this.outputSource == RecordAudioSource.FROM_INTERNAL) {
            inputSourceStr = this.getInternalVolumeText();
            inputSource = "Intern";
        }
        if (this.outputSource == RecordAudioSource.FROM_INTERNAL_AND_MIC) {
            inputSourceStr = this.getInternalVolumeText() + " " + this.getMicVolumeText();
            inputSource = "Both";
        }
        if (this.outputSource == RecordAudioSource.FROM_MIC) {
            inputSourceStr = this.getMicVolumeText();
            inputSource = "Micro";
        }
        // For example, both sources at 1.0 and 0.5 give "Both,100% 50%", while "None" gets no
        // comma part.
        String inputSourceFull = !"None".equals(inputSource) ? inputSource + "," + inputSourceStr : inputSource;
        stringBuilder.append(",").append(this.sourceName).append(",").append(versionName_f).append(",").append(variantName_f).append(",").append(muxerInfo).append(",").append(inputSourceFull).append(",").append(pruneText).append(",V").append(this.androidVersion);
        return stringBuilder.toString();
    }

    public String getFormat() {
        if (TextUtils.isEmpty(this.format)) {
            this.format = RecordParaDialog.getBitrateOptions()[LanguageUtils.getFormatIndex()];
        }
        return this.format;
    }

    public void setTimeoutMillis(long timeoutMillis) {

    }

    /**
     * The stored source, read anew on each call: the record tab's dialog and switch change the
     * store.
     */
    public RecordAudioSource getInputSource() {
        this.inputSource = RecordAudioSource.fromValue(RecorderPrefsKt.getRecordAudioSource());
        return this.inputSource;
    }

    public VideoResolution getResolution() {
        return this.resolution;
    }

    public String getSourceName() {
        if (TextUtils.isEmpty(this.sourceName)) {
            // Defaults to the dialog's default resolution while empty.
            this.sourceName = RecordParaDialog.getDefaultResolution();
        }
        return this.sourceName;
    }

    /**
     * Must run before buildProfileString for the model and Android version to appear; until then
     * both are empty strings.
     */
    protected void collectDeviceInfo() {
        this.deviceModel = Build.MODEL;
        this.androidVersion = Build.VERSION.RELEASE;
        this.deviceInfo = this.deviceModel + "," + this.androidVersion;
    }

    public boolean isRecordEnabled() {
        return this.recordEnabled;
    }

    public boolean isLowLatency() {
        return this.lowLatency;
    }

    public void saveProfile(boolean doPrune, boolean isLivestream) {
        String saveString = isLivestream ? "Live" : "";
        // A livestream summary is stored as "Live" directly followed by the summary, and
        // restoreProfile strips those first four characters.
        saveString += this.buildProfileString(doPrune);
        RecorderPrefsKt.putValue("PreRecordingProfile", saveString);
    }

    public void restoreProfile() {
        String preString = RecorderPrefsKt.getString("PreRecordingProfile", "");
        if (preString != null && !TextUtils.isEmpty(preString)) {
            // Only a Live prefix at index 0 marks a livestream; an entry that is exactly "Live" is
            // cleared without any log.
            int liveIdx = preString.indexOf("Live");
            if (liveIdx == 0) {
                liveIdx += 4;
                if (liveIdx < preString.length()) {
                    preString = preString.substring(liveIdx);
                    Analytics.logEvent("CrashWhenLivestream", preString);
                }
            } else {
                Analytics.logEvent("CrashWhenRecord", preString);
            }
            // Cleared in every non-empty case, so the same entry is not reported again on the next
            // start.
            this.clearPreRecording();
        }
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOutputSource(RecordAudioSource audioSource) {
        this.outputSource = audioSource;
    }

    public void setAutoGainControl(boolean bl) {
        this.automaticGainControl = bl;
    }

    public void setEncoder(String string) {
        this.encoder = string;
    }

    public void setMirrored(boolean bl) {
        this.mirrored = bl;
    }

    public void setHasVideo(boolean bl) {
        this.hasVideo = bl;
    }

    public void setLowLatency(boolean bl) {
        this.lowLatency = bl;
    }
}
