/*
 * Draws a track clip: first the background stretched to the bounds, then, when enabled, thumbnail
 * cells laid left to right and clipped to the bounds. The cell list is built once in the
 * constructor from the clip's CellBuilder. Each draw looks its bitmaps up in ThumbnailFetcher's
 * cache. A missing bitmap is painted in the placeholder colour and requested, and its arrival
 * triggers a redraw. release() sets a flag that both the draw and the arrival callback check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The look of a picture-in-picture clip on its track: the background (when given), and with
 * drawThumbnails the clip's thumbnails in a row (the cells of CellBuilder: one per cell width of
 * its time, the first and last partial), fetched by ThumbnailFetcher and drawn as they arrive.
 * The slider state's fill colour stands in for a thumbnail not yet loaded.
 */
public class PipDrawable extends Drawable {
    private final Context context;
    private final View hostView;
    private final Drawable background;
    private final ClipItem sliderState;
    private final TimelineItem item;
    private final boolean drawThumbnails;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint placeholderPaint = new Paint();
    private final List<ThumbnailItem> cells = new ArrayList<>();
    private boolean released;

    public PipDrawable(Context context, View hostView, Drawable background, ClipItem sliderState, TimelineItem item, boolean drawThumbnails) {
        this.context = context;
        this.hostView = hostView;
        this.background = background;
        this.sliderState = sliderState;
        this.item = item;
        this.drawThumbnails = drawThumbnails;
        // A fill colour of 0 counts as unset and falls back to opaque dark grey.
        placeholderPaint.setColor(sliderState != null && sliderState.fillColor != 0 ? sliderState.fillColor : 0xFF313131);
        // Only PipMaskItem clips get cells; any other item shows the background alone.
        if (drawThumbnails && item instanceof PipMaskItem) {
            PipMaskItem pip = (PipMaskItem) item;
            CellBuilder builder = CellBuilderFactory.INSTANCE.getBuilder(pip);
            cells.addAll(builder.updateCellList(builder.createCellList(pip.getPipItem())));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            // The background takes the bounds on every draw, so it follows any resize.
            background.setBounds(bounds);
            background.draw(canvas);
        }
        if (!drawThumbnails || cells.isEmpty() || released) {
            return;
        }
        canvas.save();
        // The clip keeps the last partial cell from spilling past the right edge.
        canvas.clipRect(bounds);
        float x = bounds.left;
        float top = bounds.top;
        float height = bounds.height();
        for (ThumbnailItem cell : cells) {
            // A cell with no width is drawn square, as wide as the bounds are tall.
            float width = cell.getWidth() > 0 ? cell.getWidth() : height;
            RectF dst = new RectF(x, top, x + width, top + height);
            ThumbnailRequest request = ThumbnailTasks.create(cell);
            Bitmap bitmap = ThumbnailFetcher.getInstance().getCached(request);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, centerCrop(bitmap, dst), dst, bitmapPaint);
            } else {
                canvas.drawRect(dst, placeholderPaint);
                // While a bitmap is missing, each draw paints the placeholder and asks for it.
                // When it arrives, the host view is invalidated if one was given, otherwise this
                // drawable is, so the next draw finds the bitmap in the cache.
                ThumbnailFetcher.getInstance().request(context, request, (task, loaded) -> {
                    if (!released && loaded != null) {
                        if (hostView != null) {
                            hostView.invalidate();
                        } else {
                            invalidateSelf();
                        }
                    }
                });
            }
            x += width;
            // Once the cells reach the right edge, the remaining cells are neither looked up nor
            // requested.
            if (x >= bounds.right) {
                break;
            }
        }
        canvas.restore();
    }

    /** The part of bitmap of dst's aspect, from its middle. */
    private static Rect centerCrop(Bitmap bitmap, RectF dst) {
        float aspect = dst.height() > 0 ? dst.width() / dst.height() : 1f;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // For a 200x100 bitmap and a square dst, 2 > 1, so w = 100 and left = 50, giving
        // (50,0,150,100). A 100x200 bitmap takes the other branch instead, giving (0,50,100,150).
        if ((float) bw / bh > aspect) {
            int w = Math.round(bh * aspect);
            int left = (bw - w) / 2;
            return new Rect(left, 0, left + w, bh);
        }
        int h = Math.round(bw / aspect);
        int top = (bh - h) / 2;
        return new Rect(0, top, bw, top + h);
    }

    /** Stops drawing thumbnails and ignores those still arriving. */
    public void release() {
        released = true;
        // Clearing the cells also makes draw return early; the flag alone lets callbacks that are
        // still pending skip their redraw.
        cells.clear();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches the bitmaps, the placeholder and the background.
        bitmapPaint.setAlpha(alpha);
        placeholderPaint.setAlpha(alpha);
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the thumbnails are filtered; the placeholder and background are not.
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
