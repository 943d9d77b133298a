package unnamed;

import android.graphics.RectF;

import com.jalralin.track.seekbar.CellItemHelper;

/**
 * One thumbnail cell of the main video track (the seek bar's film strip). Built by
 * CellSourceProvider: a clip is cut into cells of Dimens.getCellWidth() px, the first and last of a
 * clip may be partial (cellStartRatio/cellEndRatio), and a white edge cell (no path, a placeholder)
 * sits at each end of the strip.
 */
public class CellClip {
    /** Position in the whole cell list (set by CellSourceProvider.reindexCells). */
    public int index;
    /** Index of the clip the cell belongs to (edge cells: 0 for the start, last clip for the end). */
    public int parentIndex;
    /** Source file of the clip; null for the edge cells. */
    public String path;
    public String assetId;
    /** Source time of the cell's whole cell boundary (µs, multiplied by speed). */
    public long startTimeUs;
    /** Source time since the clip's first visible cell (µs, multiplied by speed). */
    public long timestamp;
    public float speed = 1f;
    /** Width / height of the clip's media. */
    public float aspect = 1f;
    public int color;
    /** Clip opacity on the clip's first cell, -1 on the others. */
    public float opacity = -1f;
    public float volume = 1f;
    public float cellStartRatio;
    public float cellEndRatio = 1f;
    /** Width in px. */
    public int width;
    /** Divider width reserved at the clip's end (px). */
    public float spacing;
    /** Transition overlap drawn over the next clip (px). */
    public int transitionWidth;
    public boolean startFlag;
    public boolean endFlag;
    /**
     * Part of the thumbnail bitmap the cell shows, as fractions of the bitmap (null: the whole
     * bitmap, centre-cropped by BitmapRectHelper).
     */
    public RectF frameInfo;

    /** Edge cells (no media) are placeholders. */
    public boolean isPlaceholder() {
        return path == null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Timeline time (µs from the clip's first visible cell) of a point downX px into the cell. */
    public long computeTimestamp(float downX, int index) {
        float s = speed > 0 ? speed : 1f;
        long base = isPlaceholder() ? timestamp : (long) (timestamp / s);
        float x = Math.max(0f, Math.min(downX, width));
        return base + CellItemHelper.offsetConvertTimestampUs(x);
    }

    public int getClipIndex() {
        return parentIndex;
    }

    @Override
    public String toString() {
        return "CellClip{index=" + index + ", parent=" + parentIndex + ", ts=" + timestamp
                + ", width=" + width + ", path=" + path + "}";
    }
}
