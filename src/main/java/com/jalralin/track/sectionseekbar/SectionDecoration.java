/*
 * Draws an overlay on a RecyclerView that highlights one section of it. The strips left and right
 * of the section are filled with the style color, an optional frame drawable is stretched around
 * the section, and an optional marker is placed inside it at a fractional position. setOffsetRatio
 * moves the marker, and nothing is drawn until setDrawingDisabled(false) is called.
 */
package com.jalralin.track.sectionseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;

import androidx.recyclerview.widget.RecyclerView;

class SectionDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF barRect = new RectF();
    private final RectF sectionRect = new RectF();
    private final Rect paddingRect = new Rect();
    private final Context context;
    private final SectionStyle style;

    private float offsetRatio;
    /**
     * Starts true, so a newly created decoration draws nothing until it is enabled.
     */
    private boolean drawingDisabled = true;

    SectionDecoration(Context context, SectionStyle style) {
        this.context = context;
        this.style = style;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        if (drawingDisabled) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // mask the areas left and right of the section
        paint.setColor(style.color);
        canvas.drawRect(0, 0, style.startOffset, height, paint);
        canvas.drawRect(width - style.endOffset, 0, width, height, paint);

        sectionRect.set(style.startOffset, 0, width - style.endOffset, height);

        // frame around the section
        if (style.startDrawable != null) {
            // Only a LayerDrawable reports padding here; for other drawables paddingRect keeps
            // what it last held, which is zero until a layer drawable has filled it.
            if (style.startDrawable instanceof LayerDrawable) {
                style.startDrawable.getPadding(paddingRect);
            }
            barRect.set(sectionRect);
            // The frame is widened on each side by the drawable's padding plus the inset, so it
            // extends beyond the section edges.
            barRect.left -= paddingRect.left + style.inset;
            barRect.right += paddingRect.right + style.inset;
            style.startDrawable.setBounds((int) barRect.left, (int) barRect.top, (int) barRect.right, (int) barRect.bottom);
            style.startDrawable.draw(canvas);
        }

        // marker
        if (style.markerDrawable != null) {
            // The marker is centred on the ratio point. For section left 20, width 200, ratio 0.5
            // and markerWidth 10, x is 115 and the bounds run from 115 to 125. Ratios outside 0 to
            // 1 place it outside the section.
            float x = sectionRect.left + sectionRect.width() * offsetRatio;
            x -= style.markerWidth / 2;
            style.markerDrawable.setBounds((int) x, 0, (int) (x + style.markerWidth), height);
            style.markerDrawable.draw(canvas);
        }
    }

    public void setDrawingDisabled(boolean disabled) {
        drawingDisabled = disabled;
    }

    public void setOffsetRatio(float offsetRatio) {
        this.offsetRatio = offsetRatio;
    }
}
