/*
 * Prepares and starts a transcode of one video clip: a new VideoClip is built with its edits
 * reset, the output size comes from the file's dimensions, its sample aspect ratio or the screen,
 * encode settings are computed, and everything is packed into SaveParams for SaveHelper. Probed
 * file info is cached per path in a process-wide synchronized map so repeated lookups skip
 * VideoEditor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.jalralin.instashot.videoengine.VideoEditor;
import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReverseVideoBuilder {
    /**
     * Holds only probed entries that passed validation; failures are not cached, so a bad path is
     * probed again on every call.
     */
    private static final Map<String, VideoFileInfo> videoInfoCache = Collections.synchronizedMap(new HashMap<String, VideoFileInfo>());
    private static final Map<String, String> stringCache = Collections.synchronizedMap(new HashMap<String, String>());
    private static final List<Object> pendingObjects = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * Returns null without resetting or saving when the params cannot be built. The logged value
     * is the duration divided by 1,000,000 and truncated, so 12,500,000 gives 12.
     */
    public static SaveParams exportVideo(Context context, VideoClip videoClip) {
        SaveParams saveParams = buildParams(context, videoClip);
        if (saveParams == null) {
            return null;
        }
        VideoEditor.reset();
        SaveHelper.startSave(context, saveParams, false);
        Analytics.logEvent(context, "video_transcoding_duration", DensityUtils.formatDuration((int) (saveParams.duration / 1000000L)));
        return saveParams;
    }

    /**
     * The params of exportVideo without starting the save; null if building them throws
     * ClipAddException.
     */
    public static SaveParams buildParams(Context context, VideoClip videoClip) {
        // The aspect ratio comes from the reset clip, but the size is read from the argument's
        // file info and replaced by a screen-based size when TranscodeHelper reports that a resize
        // is needed.
        VideoClip clip = configureEditor(videoClip);
        float aspectRatio = clip.getAspectRatio();
        VideoSize videoSize = getVideoSize(videoClip);
        if (TranscodeHelper.instance.needsResize(context, videoClip)) {
            videoSize = getTargetSize(context, clip);
        }
        // first becomes the video bit rate and second the video quality.
        Pair<Integer, Integer> pair = EncodeParamsCalculator.computeEncodeParams(videoSize, aspectRatio);
        String outputPath = createOutputPath(context);
        // Software encoding is set whenever hardware encoding is off or software encoding is
        // forced; it is false only when hardware is enabled and not overridden.
        EncodePrefs.setSoftwareEncode(context, !AppPreferences.isHardwareEncodeEnabled(context) || AppPreferences.isSoftwareEncodeForced(context));
        SaveParams saveParams;
        try {
            // Only ClipAddException is caught here, and it becomes a null return.
            VideoSize renderSize = SaveHelper.computeRenderSize(context, videoSize.getWidth(), videoSize.getHeight(), aspectRatio);
            saveParams = new SaveParamBuilder(context).setOutputPath(outputPath)
                    .setWidth(renderSize.getWidth())
                    .setHeight(renderSize.getHeight())
                    .setDuration(clip.getDuration())
                    .setFrameRate(AppPreferences.getFrameRate(context))
                    .setVideoBitRate(pair.first)
                    .setVideoQuality(pair.second)
                    .setClips(Collections.singletonList(clip))
                    .setTranscoding(true)
                    .build();
        } catch (ClipAddException e) {
            e.printStackTrace();
            return null;
        }
        return saveParams;
    }

    /**
     * Sets identity transform, a new filter, reset animation, unit volume and speed and no speed
     * curve on a new VideoClip built from the argument, so the export renders the clip without
     * those edits.
     */
    private static VideoClip configureEditor(VideoClip clip) {
        VideoClip editor = new VideoClip(clip);
        editor.setAspectCalculator(new AspectCalculator());
        editor.setMatrix(GlMatrixUtils.IDENTITY);
        editor.setFilterProperty(new FilterProperty());
        editor.getAnimationProperty().reset();
        editor.setVolume(1.0f);
        editor.setSpeed(1.0f);
        editor.setCurveSpeed(null);
        return editor;
    }

    private static String createOutputPath(Context context) {
        return DensityUtils.buildFilePath(DensityUtils.getSaveFolder(context) + "/VideoGlitch_", ".mp4");
    }

    /**
     * A cache hit returns at once. On a miss the file is probed; a result other than 1, or a file
     * with no audio, a non-positive width or height, or a duration whose value times 1000 is below
     * 33 throws ClipAddException, so a duration of 0.02 gives 20 and is rejected. containsKey and
     * get are separate calls, so two threads can both probe the same path.
     */
    static VideoFileInfo getVideoInfo(Context context, String path) {
        if (videoInfoCache.containsKey(path)) {
            return videoInfoCache.get(path);
        }
        VideoFileInfo info = new VideoFileInfo();
        info.setPath(path);
        int result = VideoEditor.getVideoInfo(context, path, info);
        FileLogger.info("ReverseBuilder", "createVideoInfo result = " + result + ", path = " + path);
        if (result != 1) {
            FileLogger.error("ReverseBuilder", "onCreateVideoInfo failed: get video info failed");
            throw new ClipAddException(result, "GetVideoInfo Failed path = " + path);
        }
        if (!info.hasAudio() || info.getWidth() <= 0 || info.getHeight() <= 0 || info.getDuration() * 1000.0 < 33.0) {
            FileLogger.error("ReverseBuilder", "onCreateVideoInfo failed: Wrong video file");
            throw new ClipAddException(result, "Wrong video file");
        }
        videoInfoCache.put(path, info);
        return info;
    }

    /**
     * Applies the videosar entry from the '#'-separated metadata, taking the text after '=' in the
     * last segment that mentions videosar and reading it as num/den. Missing, malformed or zero
     * parts keep the stored size. Both sides are scaled by num/den, truncated, then rounded up to
     * even: 720x576 with 16/15 gives 768 and 614.4, so 768x614.
     */
    private static VideoSize getVideoSize(VideoClip videoClip) {
        int width = videoClip.getFileInfo().getWidth();
        int height = videoClip.getFileInfo().getHeight();
        String frameInfo = videoClip.getFileInfo().getMetadata();
        if (!TextUtils.isEmpty(frameInfo) && frameInfo.contains("videosar")) {
            String sar = "";
            for (String segment : frameInfo.split("#")) {
                if (segment.contains("videosar")) {
                    String[] parts = segment.split("=");
                    if (parts.length >= 2) {
                        sar = parts[1];
                    }
                }
            }
            int sarNumerator = 0;
            int sarDenominator = 0;
            if (!TextUtils.isEmpty(sar)) {
                String[] sarParts = sar.split("/");
                if (sarParts.length == 2) {
                    try {
                        sarNumerator = Integer.parseInt(sarParts[0]);
                        sarDenominator = Integer.parseInt(sarParts[1]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (sarDenominator == 0 || sarNumerator == 0) {
                // use default dimensions
            } else {
                float ratio = sarNumerator;
                float factor = sarDenominator;
                int newWidth = toEvenSize((int) (width * 1.0f / factor * ratio));
                int newHeight = toEvenSize((int) (height * 1.0f / factor * ratio));
                if (newWidth != 0 && newHeight != 0) {
                    width = newWidth;
                    height = newHeight;
                }
            }
        }
        return new VideoSize(width, height);
    }

    /**
     * Rounds an odd size up by one (613 becomes 614); even sizes pass through.
     */
    public static int toEvenSize(int size) {
        return size % 2 != 0 ? size + 1 : size;
    }

    /**
     * Cache-only lookup: returns null for paths never probed and never calls VideoEditor.
     */
    public static VideoFileInfo getCachedVideoInfo(String path) {
        if (videoInfoCache.containsKey(path)) {
            return videoInfoCache.get(path);
        }
        return null;
    }

    /**
     * Uses the screen's long and short sides, oriented portrait when the aspect ratio is below 1
     * and landscape otherwise (a square clip counts as landscape), then lets SaveHelper fit that
     * box to the ratio.
     */
    private static VideoSize getTargetSize(Context context, TimeConstants clip) {
        float aspectRatio = clip.getAspectRatio();
        VideoSize deviceSize = ScreenUtils.getScreenSize(context);
        int maxDimension = Math.max(deviceSize.getWidth(), deviceSize.getHeight());
        int minDimension = Math.min(deviceSize.getWidth(), deviceSize.getHeight());
        VideoSize targetSize;
        if (aspectRatio < 1.0f) {
            targetSize = new VideoSize(minDimension, maxDimension);
        } else {
            targetSize = new VideoSize(maxDimension, minDimension);
        }
        return SaveHelper.fitToRatio(targetSize, aspectRatio);
    }
}
