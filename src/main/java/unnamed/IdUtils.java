package unnamed;

import com.jalralin.instashot.player.SurfaceHolder;
import com.jalralin.instashot.player.VideoClipProperty;

/**
 * Reads what a player surface belongs to. Each surface carries the VideoClipProperty it was
 * added with, whose mData is the main-track VideoClip or the PipMaskItem of a picture in picture.
 */
public final class IdUtils {
    private IdUtils() {
    }

    private static Object dataOf(SurfaceHolder holder) {
        if (holder == null) {
            return null;
        }
        VideoClipProperty property = holder.getClipProperty();
        return property != null ? property.mData : null;
    }

    /** The clip shown in the surface (a pip item's own clip for a picture in picture). */
    public static VideoClip getVideoClip(SurfaceHolder holder) {
        Object data = dataOf(holder);
        if (data instanceof VideoClip) {
            return (VideoClip) data;
        }
        if (data instanceof PipMaskItem) {
            return ((PipMaskItem) data).getPipItem();
        }
        return null;
    }

    public static PipMaskItem getPipItem(SurfaceHolder holder) {
        Object data = dataOf(holder);
        return data instanceof PipMaskItem ? (PipMaskItem) data : null;
    }

    /**
     * The size of the decoded frame in the surface; before the first frame, the size of the
     * clip's video (0 x 0 without a clip).
     */
    public static CellSize getCellSize(SurfaceHolder holder) {
        if (holder != null && holder.getFrameWidth() > 0 && holder.getFrameHeight() > 0) {
            return new CellSize(holder.getFrameWidth(), holder.getFrameHeight());
        }
        VideoClip clip = getVideoClip(holder);
        if (clip != null && clip.getVideoInfo() != null) {
            return new CellSize(clip.getVideoInfo().getWidth(), clip.getVideoInfo().getHeight());
        }
        return new CellSize(0, 0);
    }

    /** The object that identifies the surface's clip (the clip or the pip item itself). */
    public static Object getKey(SurfaceHolder holder) {
        return dataOf(holder);
    }

    public static Object keyOf(SurfaceHolder holder) {
        return getKey(holder);
    }
}
