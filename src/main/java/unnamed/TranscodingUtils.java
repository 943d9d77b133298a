package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/** The pre-transcode of a clip too large to edit: its save params, and reading its result. */
public final class TranscodingUtils {
    private TranscodingUtils() {
    }

    /** What the transcoded file holds; null when it cannot be read. */
    public static VideoFileInfo getVideoFileInfo(Context context, String path) {
        return ClipInfoLoader.loadInfo(context, path);
    }

    /**
     * The save that writes clip, without its edits, at a size the device handles (see
     * ReverseVideoBuilder.buildParams); null when the clip cannot be read.
     */
    public static SaveParams createSaveParams(Context context, VideoClip clip) {
        return ReverseVideoBuilder.buildParams(context, clip);
    }
}
