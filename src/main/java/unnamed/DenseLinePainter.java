package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalralin.track.layouts.PanelAdapter;
import com.jalralin.track.seekbar.CellItemHelper;

/**
 * Draws a thin colored line for each clip of the timeline, stacked upward
 * from the bottom by the clip's layer.
 */
public class DenseLinePainter extends BaseOverlay {

    private final String tag = "DenseLine";

    private final PanelAdapter timeline;
    /**
     * Lines are drawn anti-aliased.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float strokeWidth;
    private final float viewWidth;
    private final float viewHeight;
    private final float edgeOffset;

    private final RectF clipRect = new RectF();
    private final float[] lineCoords = new float[4];

    // Orange for text clips, light yellow for all other clips.
    private final int activeColor = Color.parseColor("#FF9F00");
    private final int inactiveColor = Color.parseColor("#FFDE57");

    public DenseLinePainter(Context context, PanelAdapter timeline) {
        super(context);
        this.timeline = timeline;

        viewWidth = DensityUtils.getScreenWidth(context);
        viewHeight = Dimens.getTimelineHeight();
        strokeWidth = dpToPx(context, 1.0f);
        edgeOffset = dpToPx(context, 1.0f);

        // Clip away a small strip at the top.
        clipRect.set(0.0f, AppUtils.dpToPx(context, 2.0f), viewWidth, viewHeight);
        linePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the strip clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(clipRect);
        for (TimelineItem item : timeline.getAllItems()) {
            // Null clips are skipped and draw nothing.
            if (item != null) {
                float[] lineEndpoints = computeLine(item.getStartTime(), item.getEndTime(), item.getRow());
                if (lineEndpoints != null) {
                    linePaint.setColor(pickColor(item));
                    canvas.drawLine(lineEndpoints[0], lineEndpoints[1], lineEndpoints[2], lineEndpoints[3], linePaint);
                }
            }
        }
        canvas.restore();
    }

    // Lines are stacked upward from the bottom by the clip's layer; returns
    // null when the line lies outside the visible area.
    private float[] computeLine(long startUs, long endUs, int layerIndex) {
        float startOffset = originX + CellItemHelper.timestampUsConvertOffset(startUs);
        float endOffset = originX + CellItemHelper.timestampUsConvertOffset(endUs);

        // The scroll offset is used unless followPlayhead is set. Then the playhead position,
        // converted to pixels, replaces it.
        float offset = scrollOffset;
        if (followPlayhead) {
            offset = CellItemHelper.timestampUsConvertOffset(
                    VideoPlaybackController.getInstance().getCurrentPosition());
        }

        // Returns the shared lineCoords array, so each result must be drawn before the next call
        // overwrites it.
        float[] coords = lineCoords;
        coords[0] = startOffset - offset;
        float heightOffset = layerIndex + 1;
        // Each layer sits one stroke plus one gap above the last. At 2px per dp that is 4px per
        // layer: layer 0 at viewHeight-4, layer 2 at viewHeight-12.
        coords[1] = viewHeight - (strokeWidth + edgeOffset) * heightOffset;
        coords[2] = endOffset - offset;
        coords[3] = viewHeight - (strokeWidth + edgeOffset) * heightOffset;

        // Drops lines that start past the right edge, end before the left edge, or rise to or
        // above the top.
        if (coords[0] >= viewWidth || coords[2] <= 0.0f || coords[1] <= 0.0f || coords[3] >= viewHeight) {
            return null;
        }
        return coords;
    }

    private int pickColor(TimelineItem item) {
        return (item instanceof TextItem) ? activeColor : inactiveColor;
    }
}
