package unnamed;

import android.content.Context;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * A picture in picture of the project, as PipClipManager keeps it: a PipMaskItem (the clip, its
 * place and mask on the canvas, its time on the timeline) made from the saved item.
 */
public class PipClip extends PipMaskItem {

    public PipClip(Context context) {
        super(context);
    }

    /** A copy of item (null gives an empty one). */
    public PipClip(Context context, PipMaskItem item) {
        super(context);
        if (item != null) {
            copyFrom(item);
        }
    }

    /** The source file of the pip's clip. */
    public VideoFileInfo getMediaInfo() {
        return getVideoInfo();
    }

    /**
     * The editing canvas is now width x height: the pip keeps its place relative to the canvas
     * (its centre at the same fractions of the width and height).
     */
    public void updateLayout(int width, int height) {
        if (width <= 0 || height <= 0 || (width == layoutWidth && height == layoutHeight)) {
            return;
        }
        float relativeX = layoutWidth > 0 ? getCenterX() / layoutWidth : 0.5f;
        float relativeY = layoutHeight > 0 ? getCenterY() / layoutHeight : 0.5f;
        setLayoutWidth(width);
        setLayoutHeight(height);
        updateMatrix(relativeX * width, relativeY * height);
    }

    /** A plain PipMaskItem copy of this clip (for saving and for the save service). */
    public PipMaskItem toMaskItem() {
        PipMaskItem item = new PipMaskItem(appContext);
        item.copyFrom(this);
        return item;
    }
}
