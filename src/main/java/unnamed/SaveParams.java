package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalralin.baseutils.bean.GlitchEffectInfo;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the save service needs to write a video: the clips, audio, pictures in picture,
 * effects and overlay images, the output size, rate and paths. It goes to the service's process
 * as JSON through the preferences. Several fields carry one value under two names (the builders
 * and the engine were written against different names); normalize gives every name the value.
 * Times are microseconds unless a name says otherwise.
 */
public class SaveParams {
    public List<VideoClip> videoClips = new ArrayList<>();
    public List<AudioClipInfo> audioClips = new ArrayList<>();
    public List<AudioClipInfo> audioInfos = new ArrayList<>();
    public List<PipMaskItem> pipItems = new ArrayList<>();
    public List<EffectItem> effectItems = new ArrayList<>();
    public List<ProjectSnapshot> snapshots = new ArrayList<>();
    public List<ProjectSnapshot> subtitleItems;
    public GlitchEffectInfo glitchData;
    /** The number of audio tracks the mix has. */
    public int tracks;

    public String outputPath;
    public String resultPath;
    public String videoPath;
    public String audioPath;
    public String tempPath;
    public String basePath;
    public String rawPath;
    public String draftPath;
    public String tempAudioPath;
    public String tempVideoPath;
    public String imageDir;
    public String gpuInfo;

    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int sampleRate;
    public int bitRate;
    public int bitrate;
    public int videoBitRate;
    public int audioBitRate;
    public int imageMode;
    public int timeBase;
    public int loadOption;
    public int renderOption;
    public int encodeOption;
    public int effectOption;
    public int delayMillis;
    public int trimMillis;
    public int originalDuration;
    public int deviceCapability;

    public long duration;
    public long durationUs;
    public long durationMs;
    public long totalDuration;
    public long durationLimit = Long.MAX_VALUE;

    public boolean audioEnabled = true;
    public boolean videoEnabled = true;
    public boolean enableAudio = true;
    public boolean enableVideo = true;
    public boolean keepAudio;
    public boolean highQuality;
    public boolean isReverse;
    public boolean reverse;
    public boolean reversed;
    public boolean background;
    public boolean renderBeforeSeek;

    private static int pick(int a, int b) {
        return a != 0 ? a : b;
    }

    private static long pick(long a, long b) {
        return a != 0 ? a : b;
    }

    private static String pick(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    /** Gives each value all of its names. */
    public SaveParams normalize() {
        width = videoWidth = pick(width, videoWidth);
        height = videoHeight = pick(height, videoHeight);
        bitRate = bitrate = pick(bitRate, pick(bitrate, videoBitRate));
        isReverse = reverse = reversed = isReverse || reverse || reversed;
        duration = durationUs = totalDuration = pick(duration, pick(durationUs, totalDuration));
        durationMs = duration / 1000;
        outputPath = resultPath = pick(outputPath, resultPath);
        videoPath = basePath = pick(videoPath, pick(basePath, tempVideoPath));
        audioPath = pick(audioPath, tempAudioPath);
        enableAudio = audioEnabled = audioEnabled && enableAudio;
        enableVideo = videoEnabled = videoEnabled && enableVideo;
        return this;
    }

    private static Gson gson() {
        return new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT).create();
    }

    /** The params kept as text, or null for none or unreadable text. */
    public static SaveParams parse(Context context, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            SaveParams params = gson().fromJson(json, SaveParams.class);
            return params == null ? null : params.normalize();
        } catch (RuntimeException e) {
            FileLogger.error("SaveParams", "parse failed", e);
            return null;
        }
    }

    public static String serialize(Context context, SaveParams params) {
        return gson().toJson(params.normalize());
    }
}
