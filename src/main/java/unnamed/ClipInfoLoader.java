package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;
import com.torsavia.aorecorder.common.utils.IOUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads what a clip's file holds (cached per path) and builds the save of a clip's reverse.
 */
public final class ClipInfoLoader {
    private static final Map<String, VideoFileInfo> CACHE = new ConcurrentHashMap<>();
    /** The longest side a reversed clip is encoded at. */
    private static final int MAX_REVERSE_SIDE = 1920;

    private ClipInfoLoader() {
    }

    /** The info of path read earlier, or null. */
    public static VideoFileInfo getCachedInfo(String path) {
        return path == null ? null : CACHE.get(path);
    }

    /** Reads path (a video); null when it cannot be read or holds no video. Cached on success. */
    public static VideoFileInfo loadInfo(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        VideoFileInfo cached = CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        VideoFileInfo info = new VideoFileInfo();
        info.setPath(path);
        int result = VideoEditor.getVideoInfo(context, path, info);
        if (result != 1 || info.getWidth() <= 0 || info.getHeight() <= 0) {
            FileLogger.error("ClipInfoLoader", "cannot read " + path + ", result=" + result);
            return null;
        }
        CACHE.put(path, info);
        return info;
    }

    /**
     * The save that writes clip's cut range reversed into the precode folder: at the source size
     * (even sides, the long side at most 1920), 30 fps, with its sound reversed too. The file is
     * named after the source and range, so one reverse is made once; the raw reversed stream goes
     * to tempPath + ".h264" while the progress timer watches it.
     */
    public static AudioSaveConfig createSaveConfig(Context context, VideoClip clip) {
        if (clip == null || clip.getFileInfo() == null) {
            return null;
        }
        VideoFileInfo info = clip.getFileInfo();
        int width = info.getWidth();
        int height = info.getHeight();
        if (clip.getRotation() % 180 != 0) {
            int t = width;
            width = height;
            height = t;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        int longSide = Math.max(width, height);
        if (longSide > MAX_REVERSE_SIDE) {
            float scale = (float) MAX_REVERSE_SIDE / longSide;
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        width = SaveHelper.toEven(width);
        height = SaveHelper.toEven(height);

        String dir = AppUtils.getPrecodeDir(context);
        String name = "reverse_" + IOUtils.md5Hash(clip.getFilePath() + "|" + clip.getCutStart() + "|" + clip.getCutEnd());
        AudioSaveConfig config = new AudioSaveConfig();
        config.outputPath = dir + File.separator + name + ".mp4";
        config.tempPath = dir + File.separator + name;
        config.tempAudioPath = dir + File.separator + name + ".audio";
        config.tempVideoPath = config.tempPath;
        config.sampleRate = 44100;
        config.width = width;
        config.height = height;
        config.frameRate = 30;
        config.bitRate = EncodeParamsCalculator.bitrateForSize(width, height, 30) * 1000;
        config.videoBitRate = config.bitRate;
        config.audioBitRate = BitrateCalculator.AUDIO_BITRATE;
        config.duration = clip.getCutDuration();
        config.videoClips = new java.util.ArrayList<>(Collections.singletonList(clip));
        config.reversed = true;
        config.background = true;
        config.watchProgress = true;
        config.normalize();
        return config;
    }
}
