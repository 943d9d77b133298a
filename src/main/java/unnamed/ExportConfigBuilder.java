/*
 * Collects audio segments, video clips, an output path and a duration. build then fills a
 * SaveParams with fixed export settings, temp paths, the clip lists and an audio clip list padded
 * with silent gaps. build calls applyPaths, applyClips and applyDefaults in that order on the one
 * SaveParams instance created in the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ExportConfigBuilder {
    private Context context;
    private List<AudioClipInfo> segments;
    private List<VideoClip> clips;
    private SaveParams config;

    public ExportConfigBuilder(Context context) {
        this.context = context;
        config = new SaveParams();
    }

    // Inserts silent clips where a track has a gap before the next clip
    private void fillGaps() {
        if (segments == null) {
            return;
        }
        // Expects segments grouped by track and ordered by start time within each track; each
        // change of track number restarts gap tracking at time 0.
        int currentAudioClipIndex = 0;
        long previousStartTime = 0;
        for (AudioClipInfo audioClip : segments) {
            // Segments starting at or after config.duration are dropped, along with any gap before
            // them.
            if (audioClip.getStartTime() >= config.duration) {
                continue;
            }
            if (currentAudioClipIndex != audioClip.getTrack()) {
                currentAudioClipIndex = audioClip.getTrack();
                previousStartTime = 0;
            }
            // Example: a clip ending at 2000 followed on the same track by one starting at 3000
            // yields a pathless gap clip that starts at 2000, with cut end and duration of 1000.
            if (audioClip.getStartTime() > previousStartTime) {
                AudioClipInfo gapClip = new AudioClipInfo(null);
                gapClip.setPath(null);
                gapClip.setTrack(audioClip.getTrack());
                gapClip.setStartTime(previousStartTime);
                gapClip.setCutStart(0);
                gapClip.setCutEnd(audioClip.getStartTime() - previousStartTime);
                gapClip.setDuration(audioClip.getStartTime() - previousStartTime);
                config.audioClips.add(gapClip);
            }
            AudioClipInfo newClip = new AudioClipInfo(audioClip);
            config.audioClips.add(newClip);
            previousStartTime = audioClip.getEndTime();
        }
    }

    private void resetLowVolume() {
        for (VideoClip videoClip : config.videoClips) {
            // Every clip whose volume is 10 or more has it set to 0; lower volumes are kept.
            if (videoClip.getVolume() >= 10) {
                videoClip.setVolume(0);
            }
        }
    }

    private void applyDefaults() {
        config.audioBitRate = 128000;
        config.audioClips = new ArrayList<>();
        fillGaps();
    }

    private void applyPaths() {
        config.draftPath = AppPreferences.getDraftPath(context);
        // A path set through setOutputPath is kept; only an empty one falls back to the temp audio
        // path.
        if (TextUtils.isEmpty(config.audioPath)) {
            config.audioPath = AppUtils.getBaseDir(context) + "/.tempAudio";
        }
        config.frameRate = 30;
        config.videoPath = AppUtils.getBaseDir(context) + "/.tempVideo";
        config.sampleRate = 44100;
        config.videoBitRate = 0;
        config.enableAudio = true;
        config.enableVideo = false;
        config.deviceCapability = DeviceCapability.detect(context);
        // This empty list is replaced by applyClips, which runs next in build.
        config.videoClips = new ArrayList<>();
    }

    private void applyClips() {
        config.videoClips = clips;
        resetLowVolume();
    }

    public SaveParams build() {
        applyPaths();
        applyClips();
        applyDefaults();
        return config;
    }

    public ExportConfigBuilder setAudioClips(List<AudioClipInfo> segments) {
        this.segments = segments;
        return this;
    }

    public ExportConfigBuilder setClips(List<VideoClip> clips) {
        this.clips = clips;
        return this;
    }

    public ExportConfigBuilder setOutputPath(String path) {
        config.audioPath = path;
        config.outputPath = path;
        return this;
    }

    public ExportConfigBuilder setMinDuration(long duration) {
        config.duration = duration;
        return this;
    }
}
