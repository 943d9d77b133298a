/*
 * Draws the anchored clip's keyframe markers as bitmaps over a rounded background strip. Callers
 * supply the anchor, clip, timeline offset and draw bounds. draw then clips to drawBounds and
 * places each marker horizontally from its keyframe time and vertically at the centre of the
 * bounds. The marker for the keyframe at the current seek time is drawn last so it lies on top,
 * and its bitmap depends on the clip's type.
 */
package com.jalralin.track.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.track.seekbar.CellItemHelper;

import java.util.List;
import java.util.Map;

import unnamed.TimelineItem;
import unnamed.ClipItem;
import unnamed.ColorRes;
import unnamed.DensityUtils;
import unnamed.DrawableIds;
import unnamed.KeyframeUtils;
import unnamed.MetadataContainer;
import unnamed.VideoPlaybackController;

public class KeyframeDrawable extends Drawable {
    private final Context context;
    /**
     * Starts empty, and clipping to an empty rectangle draws nothing until setDrawBounds replaces
     * it.
     */
    private RectF drawBounds = new RectF();

    // 关键帧指示器
    private final Bitmap markerBitmap;
    // 选中的关键帧指示器
    private final Bitmap selectedMarkerBitmap;

    // 画笔
    private final Paint paint;

    // 用于计算相对于整个时间线的位置
    private float timelineOffset;

    // 片段信息
    private ClipItem clip;

    // 锚点信息
    private AnchorInfo anchor;

    public KeyframeDrawable(Context context) {
        this.context = context;
        this.markerBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.keyframe_marker);
        this.selectedMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.keyframe_marker_selected);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(ContextCompat.getColor(context, ColorRes.keyframe_background));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int i) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // do nothing
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping stops markers near either end from drawing past the strip; save and restore
        // undo the clip for later drawing on the same canvas.
        canvas.clipRect(drawBounds);

        drawKeyframeMarkers(canvas);

        canvas.restore();
    }

    /**
     * 绘制关键帧指示器
     *
     * @param canvas 画布
     */
    private void drawKeyframeMarkers(Canvas canvas) {
        if (anchor == null) {
            return;
        }

        // 图形片段
        TimelineItem clipItem = anchor.item;
        // Only graphic items are handled here; for any other item neither the background nor the
        // markers are drawn.
        if (!(clipItem instanceof GraphicItem)) {
            return;
        }

        // 当前seek时间
        long currentTime = VideoPlaybackController.getInstance().getSeekPosition();
        // 当前seek时间是否在片段范围内
        boolean isSelected = currentTime <= clipItem.getEndTime() && currentTime >= clipItem.getStartTime();
        // 当前片段的关键帧
        GraphicItem graphicItem = (GraphicItem) clipItem;
        Map<Long, MetadataContainer> keyframes = graphicItem.getKeyframes();
        // With no keyframes, the method returns before the background is drawn, so nothing
        // appears.
        if (keyframes.isEmpty()) {
            return;
        }
        // 当前seek时间的关键帧
        List<MetadataContainer> currentTrackKeyFrameList = graphicItem.getKeyframesAt(currentTime);
        // The first keyframe at the seek time counts as current, and it is treated as selected
        // only while the seek time lies inside the clip, ends included.
        MetadataContainer currentKeyFrame = (currentTrackKeyFrameList != null && !currentTrackKeyFrameList.isEmpty()) ? currentTrackKeyFrameList.get(0) : null;
        MetadataContainer selectedKeyframe = isSelected ? currentKeyFrame : null;

        // 绘制圆角背景
        float cornerRadius = DensityUtils.dp2px(context, 4.0f);
        canvas.drawRoundRect(drawBounds, cornerRadius, cornerRadius, paint);

        // Converts the timeline offset to microseconds so it can be added to keyframe times
        // measured from the clip start.
        long relativeTimelineUs = CellItemHelper.offsetConvertTimestampUs(this.timelineOffset);

        for (Map.Entry<Long, MetadataContainer> entry : keyframes.entrySet()) {
            MetadataContainer keyFrame = entry.getValue();
            long keyFrameTime = KeyframeUtils.getKeyframeTime(graphicItem, keyFrame);

            long x = keyFrameTime - graphicItem.getStartTime();
            long markerPosition = x + relativeTimelineUs;
            // x is the bounds' left edge plus the width for (keyframe time - clip start + offset),
            // minus half the bitmap width to centre the marker; a keyframe 2 s into the clip with
            // an offset worth 1 s lands at the width of 3 s.
            float markerX = getBounds().left + CellItemHelper.calculateCellWidth(markerPosition)
                    - markerBitmap.getWidth() / 2f;
            float markerY = getBounds().centerY() - markerBitmap.getHeight() / 2f;
            // Reference comparison: the selected keyframe is skipped here and drawn after the loop
            // so it sits above the others.
            if (entry.getValue() != selectedKeyframe) {
                // 绘制关键帧指示器
                canvas.drawBitmap(markerBitmap, markerX, markerY, new Paint());
            }
        }

        if (selectedKeyframe != null) {
            // 选中的关键帧，按片段类型选择指示器
            Bitmap bitmap = markerBitmap;
            // Clip type 0 or 1 keeps the normal marker; any other type, or no clip at all, uses
            // the selected bitmap.
            if (!isMarkerVisible()) {
                bitmap = selectedMarkerBitmap;
            }
            long keyframeTime = KeyframeUtils.getKeyframeTime(graphicItem, selectedKeyframe);
            long markerPosition = keyframeTime - graphicItem.getStartTime() + relativeTimelineUs;
            float markerX = getBounds().left + CellItemHelper.calculateCellWidth(markerPosition)
                    - bitmap.getWidth() / 2f;
            float markerY = getBounds().centerY() - bitmap.getHeight() / 2f;
            // 绘制关键帧指示器
            canvas.drawBitmap(bitmap, markerX, markerY, new Paint());
        }
    }

    boolean isMarkerVisible() {
        return clip != null
                && (clip.type == 0 || clip.type == 1);
    }

    public void setClip(ClipItem clip) {
        this.clip = clip;
    }

    public void setAnchor(AnchorInfo anchor) {
        this.anchor = anchor;
    }

    public void setDrawBounds(RectF drawBounds) {
        // Stores the rectangle itself, so later changes to it alter the clip area; setBounds
        // receives truncated integers, and marker positions are read from those integer bounds.
        this.drawBounds = drawBounds;
        this.setBounds((int) drawBounds.left, (int) drawBounds.top, (int) drawBounds.right, (int) drawBounds.bottom);
    }

    public void setTimelineOffset(float timelineOffset) {
        this.timelineOffset = timelineOffset;
    }

}
