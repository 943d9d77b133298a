/*
 * Draws a two-thumb range selector and turns single-finger drags into left, right or center
 * positions, each a fraction of the track, reported to a listener. onTouchEvent adds scrollOffset
 * to the screen x and routes down, move and up to the thumb or center handlers, which update the
 * fractions and request a redraw. A thumb held for 500 ms widens the content to zoomInScale times
 * the view width. Dragging a thumb into a side padding scrolls the content every 16 ms. Both
 * runnables share the view's Handler, and release or cancel undoes the zoom and scroll.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar
extends View {
    /**
     * Fractions of the track; a thumb's content x is paddingX + fraction * (controlWidth - 2 *
     * paddingX). The right thumb starts at the track end.
     */
    protected float leftProgress = 0.0f;
    protected float centerProgress = 0.0f;
    protected float rightProgress = 1.0f;
    /**
     * Posted with a 500 ms delay while a thumb is held; when it runs, it calls updateControlWidth.
     */
    protected Runnable leftResetRunnable;
    /**
     * Re-posted every 16 ms while auto-scrolling; when it runs, it calls scrollTick.
     */
    protected Runnable rightResetRunnable;
    /**
     * Multiplier for the content width, applied by updateControlWidth; a value of 1 means no zoom.
     */
    protected float zoomInScale;
    /**
     * Pixels the content is shifted left: subtracted when drawing and added to each touch x.
     */
    protected int scrollOffset;
    /**
     * Full content width in pixels; it equals the view width until a zoom widens it.
     */
    protected int controlWidth;
    /**
     * Fractions of the track width that set how far the top edges of the overlay shapes reach past
     * each thumb.
     */
    protected float overlayProgressStart = 0.0f;
    protected float overlayProgressEnd = 0.0f;
    /**
     * Half-width of the press zone around a thumb; also the margin used to skip drawing thumbs
     * that are off screen.
     */
    protected int thumbTouchSlop;
    /**
     * Height of the top and bottom bars; also the vertical inset of the overlay shapes and the
     * clip area.
     */
    protected int barHeight;
    protected int paddingX;
    /**
     * Screen x of each thumb, recorded at the last draw.
     */
    protected int leftPressedPx;
    protected int rightPressedPx;
    protected boolean leftPressed = false;
    protected boolean rightPressed = false;
    protected float lastTouchX = 0.0f;
    protected int scrollSpeed = 0;
    /**
     * Signed pixels per 16 ms tick; a negative value scrolls toward the start.
     */
    protected int scrollDirection = 0;
    protected OnRangeSeekBarChangeListener listener;
    protected int indicatorColor = Color.WHITE;
    /**
     * Integer.MIN_VALUE is 0x80000000 as an ARGB color: black at about half alpha.
     */
    protected int pathColor = Integer.MIN_VALUE;
    /**
     * Unshifted x of the latest event, reused by scrollStep when the finger is not moving.
     */
    protected float rawTouchX = 0.0f;
    protected Rect clipRect = new Rect();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int arrowWidth;
    private int arrowGap;
    private int arrowHeight;
    private Matrix arrowMatrix;
    /**
     * Time auto-scroll began, advanced as whole ticks are consumed; 0 means no scroll is running.
     */
    private long scrollStartTime = 0L;
    private Bitmap thumbBitmap;
    private Path leftPath = new Path();
    private Path rightPath = new Path();
    private float maxOverlayWidth;
    /**
     * Scratch rectangle that both overlay paths reuse on every frame when reading their bounds.
     */
    private final RectF bounds = new RectF();

    /**
     * Reads the XML colors first, then init; init sets only sizes and runnables, so the colors
     * survive.
     */
    public RangeSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initAttributes(attributeSet, 0);
        this.init(context);
    }

    public RangeSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initAttributes(attributeSet, defStyleAttr);
        this.init(context);
    }

    /**
     * Decides what a press does, with touchX in content coordinates. Here the thumb pixels come
     * from the measured width, not from controlWidth. A press more than the slop left of the left
     * thumb, or more than paddingX plus the slop right of the right thumb, is consumed with no
     * action. A press within the slop of either thumb restarts the zoom timer and presses the
     * nearer thumb. Anything else starts a center drag.
     */
    private boolean onTouchDown(float touchX, float trackWidth, float leftX, float rightX) {
        this.lastTouchX = touchX;
        int availableWidth = this.getMeasuredWidth() - this.paddingX * 2;
        int leftThumb = this.paddingX + (int)(this.leftProgress * (float)availableWidth);
        int rightThumb = this.paddingX + (int)(this.rightProgress * (float)availableWidth);
        if (this.lastTouchX < (float)(leftThumb - this.thumbTouchSlop) || this.lastTouchX > (float)(rightThumb + this.paddingX + this.thumbTouchSlop)) return true;
        // Example: measured width 400, paddingX 20, slop 10 and leftProgress 0.25 put the left
        // thumb at 20 + 0.25 * 360 = 110, so presses from 100 to 120 pick a thumb.
        if (touchX >= (float)(leftThumb - this.thumbTouchSlop) && touchX <= (float)(leftThumb + this.thumbTouchSlop)) {
            this.postResetDelay();
            return this.pressNearestThumb(touchX, trackWidth, leftX, rightX);
        }
        if (touchX >= (float)(rightThumb - this.thumbTouchSlop) && touchX <= (float)(rightThumb + this.thumbTouchSlop)) {
            this.postResetDelay();
            return this.pressNearestThumb(touchX, trackWidth, leftX, rightX);
        }
        return this.startMoveCenter(touchX, trackWidth, leftX, rightX);
    }

    /**
     * Presses exactly one thumb, chosen by the distance from touchX to leftX and to rightX. It
     * reports start tracking with true and moves that thumb to the touch at once.
     */
    private boolean pressNearestThumb(float touchX, float trackWidth, float leftX, float rightX) {
        float leftDistance = Math.abs(touchX - leftX);
        float rightDistance = Math.abs(touchX - rightX);
        // The closer thumb wins. Thumbs stacked at 1 give the left thumb and thumbs stacked at 0
        // give the right one, the only thumb that can move inward; other ties go by which side of
        // leftX the touch lies on.
        if (leftDistance < rightDistance) {
            this.leftPressed = true;
            this.notifyStartTracking(true);
            this.moveLeft(trackWidth, rightX, touchX);
        } else if (this.leftProgress >= 1.0f && this.rightProgress >= 1.0f) {
            this.leftPressed = true;
            this.notifyStartTracking(true);
            this.moveLeft(trackWidth, rightX, touchX);
        } else if (leftDistance > rightDistance || this.leftProgress <= 0.0f && this.rightProgress <= 0.0f) {
            this.rightPressed = true;
            this.notifyStartTracking(true);
            this.moveRight(trackWidth, leftX, touchX);
        } else {
            if (leftDistance != rightDistance) {
                return true;
            }
            // Both thumbs are equally far away: pick by the side of the touch
            if (touchX < leftX) {
                this.leftPressed = true;
                this.notifyStartTracking(true);
                this.moveLeft(trackWidth, rightX, touchX);
            } else {
                if (!(touchX >= leftX)) return true;
                this.rightPressed = true;
                this.notifyStartTracking(true);
                this.moveRight(trackWidth, leftX, touchX);
            }
        }
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    /**
     * Center drag: reports start tracking with false and moves the center to the touch.
     */
    private boolean startMoveCenter(float touchX, float trackWidth, float leftX, float rightX) {
        this.notifyStartTracking(false);
        this.moveCenter(trackWidth, leftX, rightX, touchX);
        return true;
    }

    /**
     * Moves the target chosen at press time. With no thumb pressed, every move drags the center,
     * even after a press that started nothing.
     */
    private boolean onTouchMove(float touchX, float trackWidth, float leftX, float rightX) {
        if (this.leftPressed) {
            this.moveLeft(trackWidth, rightX, touchX);
        } else if (this.rightPressed) {
            this.moveRight(trackWidth, leftX, touchX);
        } else {
            this.moveCenter(trackWidth, leftX, rightX, touchX);
        }
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    /**
     * Clears the pressed flag and reports the final fraction with a target code: 0 for the left
     * thumb, 1 for the right, 2 for the center.
     */
    private boolean onTouchUp() {
        if (this.leftPressed) {
            this.leftPressed = false;
            this.notifyStopTracking(this.leftProgress, 0);
        } else if (this.rightPressed) {
            this.rightPressed = false;
            this.notifyStopTracking(this.rightProgress, 1);
        } else {
            this.notifyStopTracking(this.centerProgress, 2);
        }
        return true;
    }

    /**
     * Queues the next auto-scroll tick 16 ms ahead, first removing any pending one so at most one
     * is queued. It does nothing while the view has no Handler.
     */
    private void postScrollFrame() {
        Handler handler = this.getHandler();
        if (handler == null) return;
        handler.removeCallbacks(this.rightResetRunnable);
        handler.postDelayed(this.rightResetRunnable, 16L);
    }

    /**
     * Restarts the 500 ms wait before zooming; because each call removes the pending runnable, the
     * zoom fires only 500 ms after the last call.
     */
    private void postResetDelay() {
        Handler handler = this.getHandler();
        if (handler == null) return;
        handler.removeCallbacks(this.leftResetRunnable);
        handler.postDelayed(this.leftResetRunnable, 500L);
    }

    /**
     * Rebuilds the shape left of the left thumb from start to end, shifted by scrollOffset and
     * clipped to the view. Its top edge reaches overlayWidth past the thumb, capped at
     * maxOverlayWidth; its bottom edge ends at the thumb. Both edges are inset by barHeight.
     */
    private void updateLeftOverlayPath(int start, int end, int overlayWidth) {
        int left = Math.max(start - this.scrollOffset, 0);
        int right = Math.min(end - this.scrollOffset, this.getMeasuredWidth());
        this.leftPath.computeBounds(this.bounds, true);
        // Example: left 0, right 100 and overlayWidth 30 give a top edge reaching 130 and a bottom
        // edge reaching 100.
        int overlayEnd = overlayWidth + right;
        float topRight = overlayEnd;
        if (topRight > this.maxOverlayWidth) {
            topRight = this.maxOverlayWidth;
        }
        // The path is rebuilt only when the cached path's width differs from the expected width by
        // 0.5 px or more; otherwise the previous path is reused.
        if (!(Math.abs(this.bounds.width() - (float)(overlayEnd - left)) >= 0.5f)) return;
        this.leftPath.reset();
        this.leftPath.moveTo(left, this.getMeasuredHeight() - this.barHeight);
        this.leftPath.lineTo(left, this.barHeight);
        this.leftPath.lineTo(topRight, this.barHeight);
        this.leftPath.lineTo(right, this.getMeasuredHeight() - this.barHeight);
        this.leftPath.close();
    }

    /**
     * Mirror of the left shape for the part right of the right thumb: the bottom edge starts at
     * the thumb, and the top edge starts overlayWidth further left.
     */
    private void updateRightOverlayPath(int start, int end, int overlayWidth) {
        int left = Math.max(start - this.scrollOffset, 0);
        int right = Math.min(end - this.scrollOffset, this.getMeasuredWidth());
        this.rightPath.computeBounds(this.bounds, true);
        // If the distance from the top-left corner to the view's right edge would exceed
        // maxOverlayWidth, the top edge starts maxOverlayWidth left of that edge instead.
        float topLeft = (float)(this.getMeasuredWidth() - left + overlayWidth) > this.maxOverlayWidth ? (float)(this.getMeasuredWidth()) - this.maxOverlayWidth : (float)(left - overlayWidth);
        if (!(Math.abs(this.bounds.width() - (float)(right - left + overlayWidth)) >= 0.5f)) return;
        this.rightPath.reset();
        this.rightPath.moveTo(topLeft, this.barHeight);
        this.rightPath.lineTo(right, this.barHeight);
        this.rightPath.lineTo(right, this.getMeasuredHeight() - this.barHeight);
        this.rightPath.lineTo(left, this.getMeasuredHeight() - this.barHeight);
        this.rightPath.close();
    }

    /**
     * Drives auto-scroll while the finger sits inside a side padding: the left padding scrolls
     * with a negative direction, the right padding with a positive one, each at scrollSpeed pixels
     * per tick. Outside both paddings, it cancels the queued tick and clears scrollStartTime.
     */
    private void updateScrollFromTouch(float touchX) {
        // Auto-scroll is skipped when both thumbs were last drawn at the same screen pixel.
        if (touchX < (float)this.paddingX && this.leftPressedPx != this.rightPressedPx) {
            // The start time is set only once, so scrollStep measures from the first edge touch
            // rather than from each event.
            if (this.scrollStartTime == 0L) {
                this.scrollStartTime = System.currentTimeMillis();
            }
            this.scrollDirection = -this.scrollSpeed;
            this.scrollStep();
            this.postScrollFrame();
            return;
        }
        if (touchX > (float)(this.getMeasuredWidth() - this.paddingX) && this.leftPressedPx != this.rightPressedPx) {
            if (this.scrollStartTime == 0L) {
                this.scrollStartTime = System.currentTimeMillis();
            }
            this.scrollDirection = this.scrollSpeed;
            this.postScrollFrame();
            this.scrollStep();
            return;
        }
        Handler handler = this.getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.rightResetRunnable);
        }
        this.scrollStartTime = 0L;
    }

    // Advances the scroll by one step for every 16 ms elapsed while a thumb is dragged at an edge
    private void scrollStep() {
        if (!this.leftPressed) {
            if (!this.rightPressed) return;
        }
        long elapsed = System.currentTimeMillis() - this.scrollStartTime;
        if (elapsed < 16L) {
            return;
        }
        int trackWidth = this.controlWidth - this.paddingX * 2;
        int leftThumb = this.paddingX + (int)(this.leftProgress * (float)trackWidth);
        int rightThumb = this.paddingX + (int)(this.rightProgress * (float)trackWidth);
        // Example: 40 ms elapsed at scrollSpeed 6 gives 2 whole ticks and a delta of 12 px; the
        // start time then advances 32 ms, so 8 ms carry over to the next step.
        elapsed /= 16L;
        int delta = (int)((long)this.scrollDirection * elapsed);
        if (this.leftPressed || this.rightPressed) {
            // The offset is clamped for the pressed thumb. That thumb is then moved to rawTouchX
            // plus the new offset, so it follows the scroll while the finger stays still.
            this.scrollOffset = this.clampScroll(this.scrollOffset + delta);
            this.onTouchMove(this.rawTouchX + (float)this.scrollOffset, trackWidth, leftThumb, rightThumb);
        }
        this.scrollStartTime += elapsed * 16L;
    }

    /**
     * Runs on release or cancel: it drops any pending zoom and restores the content width to the
     * view width and the scroll to 0.
     */
    private void resetScroll() {
        Handler handler = this.getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.leftResetRunnable);
        }
        this.controlWidth = this.getMeasuredWidth();
        this.scrollOffset = 0;
        this.scrollStartTime = 0L;
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Limits a new scroll offset so that scrolling stops at the other thumb or at the content end.
     */
    private int clampScroll(int offset) {
        int trackWidth = this.controlWidth - this.paddingX * 2;
        int leftThumb = this.paddingX + (int)(this.leftProgress * (float)trackWidth);
        int rightThumb = this.paddingX + (int)(this.rightProgress * (float)trackWidth);
        if (this.leftPressed) {
            // Left thumb moving right: scrolling stops once the right thumb's screen x, rightThumb
            // - offset, reaches the view width. Moving left, it stops at offset 0.
            if (this.scrollDirection >= 0) return Math.min(rightThumb - this.getMeasuredWidth(), offset);
            return Math.max(0, offset);
        }
        // Right thumb moving right: scrolling stops at the content end, controlWidth minus the
        // view width. Moving left, it stops once the left thumb's screen x, leftThumb - offset,
        // reaches 0.
        if (this.scrollDirection >= 0) return Math.min(this.controlWidth - this.getMeasuredWidth(), offset);
        return Math.max(leftThumb, offset);
    }

    /**
     * While a thumb is held, a move of more than 2 dp records the new x and restarts the zoom
     * timer. Smaller moves, and moves while the content is already wider than the view, leave the
     * timer running.
     */
    private void onTouchMoved(float touchX) {
        if (this.controlWidth > this.getMeasuredWidth()) return;
        if (!(Math.abs(this.lastTouchX - touchX) > (float)AppUtils.dpToPx(this.getContext(), 2.0f))) return;
        this.lastTouchX = touchX;
        if (!this.leftPressed) {
            if (!this.rightPressed) return;
        }
        this.postResetDelay();
    }

    /**
     * Draws the top and bottom bars, each barHeight tall, between the two thumbs in
     * indicatorColor. The span is shifted by scrollOffset and clipped to the view, and nothing is
     * drawn when the clipped span is empty.
     */
    private void drawOverlay(Canvas canvas, int start, int end) {
        start = Math.max(start - this.scrollOffset, 0);
        end = Math.min(end - this.scrollOffset, this.getMeasuredWidth());
        if (end - start <= 0) {
            return;
        }
        this.paint.setColor(this.indicatorColor);
        float left = start;
        float height = this.barHeight;
        float right = end;
        canvas.drawRect(left, 0.0f, right, height, this.paint);
        canvas.drawRect(left, (float)this.getMeasuredHeight() - (float)this.barHeight, right, (float)this.getMeasuredHeight(), this.paint);
    }

    private void drawOverlayPath(Canvas canvas, Path path) {
        this.paint.setColor(this.pathColor);
        canvas.drawPath(path, this.paint);
    }

    /**
     * Draws a white rounded handle at the thumb's position shifted by scrollOffset, then the arrow
     * bitmap. Handles lying farther than thumbTouchSlop outside the view are skipped.
     */
    private void drawThumb(Canvas canvas, int position, boolean isLeft) {
        int x = position - this.scrollOffset;
        if (x + this.thumbTouchSlop < 0) return;
        if (x - this.thumbTouchSlop > this.getMeasuredWidth()) {
            return;
        }
        this.paint.setColor(Color.WHITE);
        // The left handle reaches barHeight * 5 outward and arrowWidth inward, and the right
        // handle is mirrored; with both sizes at 2 dp, that is 10 dp out and 2 dp in.
        float left = x - (isLeft ? this.barHeight * 5 : this.arrowWidth);
        float right = (isLeft ? this.arrowWidth : this.barHeight * 5) + x;
        float bottom = this.getMeasuredHeight();
        int radius = this.arrowWidth;
        canvas.drawRoundRect(left, 0.0f, right, bottom, (float)radius, (float)radius, this.paint);
        // After releaseBitmap, or once the bitmap is recycled, only the handle is drawn.
        if (this.thumbBitmap == null) return;
        if (this.thumbBitmap.isRecycled()) {
            return;
        }
        if (isLeft) {
            canvas.drawBitmap(this.thumbBitmap, (float)x - (float)(this.barHeight * 5) - (float)this.arrowWidth, (float)this.getHeight() / 2.0f - (float)this.arrowHeight, null);
            return;
        }
        // The right thumb uses the same arrow bitmap turned by 180 degrees
        this.arrowMatrix.reset();
        this.arrowMatrix.postRotate(180.0f, (float)(this.thumbBitmap.getWidth() >> 1), (float)(this.thumbBitmap.getHeight() >> 1));
        this.arrowMatrix.postTranslate((float)(x - this.barHeight - this.arrowWidth), (float)this.getHeight() / 2.0f - (float)this.arrowHeight);
        canvas.drawBitmap(this.thumbBitmap, this.arrowMatrix, null);
    }

    /**
     * Recycles the arrow bitmap through the helper and drops the reference; only the constructors
     * load it, so later draws show handles without arrows.
     */
    public void releaseBitmap() {
        PanelViewUtils.recycle(this.thumbBitmap);
        this.thumbBitmap = null;
    }

    /**
     * Only attributes that are present override the defaults: a white indicator and a
     * half-transparent black path.
     */
    private void initAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.rangeSeekBar, defStyleAttr, 0);
        if (typedArray.hasValue(StyleableAttrs.rangeSeekBarIndicatorColor)) {
            this.indicatorColor = typedArray.getColor(StyleableAttrs.rangeSeekBarIndicatorColor, this.indicatorColor);
        }
        if (typedArray.hasValue(StyleableAttrs.rangeSeekBarPathColor)) {
            this.pathColor = typedArray.getColor(StyleableAttrs.rangeSeekBarPathColor, this.indicatorColor);
        }
        typedArray.recycle();
    }

    public float getLeftProgress() {
        return this.leftProgress;
    }

    /**
     * Returns the screen x of the held thumb as recorded by the last onDraw, or 0 when no thumb is
     * held.
     */
    public int getPressedPx() {
        if (this.leftPressed) {
            return this.leftPressedPx;
        }
        if (!this.rightPressed) return 0;
        return this.rightPressedPx;
    }

    public float getRightProgress() {
        return this.rightProgress;
    }

    /**
     * Clip area for onDrawExtra: the track between the paddings, shifted by scrollOffset and
     * limited to the view, and lying between the top and bottom bars.
     */
    protected void updateClipRect() {
        this.clipRect.left = Math.max(this.paddingX - this.scrollOffset, 0);
        this.clipRect.right = Math.min(this.controlWidth - this.scrollOffset - this.paddingX, this.getMeasuredWidth());
        this.clipRect.top = this.barHeight;
        this.clipRect.bottom = this.getMeasuredHeight() - this.barHeight;
    }

    /**
     * Zoom step: widens the content to the view width times zoomInScale and sets the scroll in
     * proportion to a thumb fraction. Example: view 400, scale 3 and leftProgress 0.5 give
     * controlWidth 1200 and an offset of (1200 - 400) * 0.5 = 400. When the left thumb is not
     * held, rightProgress is used.
     */
    private void updateControlWidth() {
        this.controlWidth = (int)((float)this.getMeasuredWidth() * this.zoomInScale);
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        if (this.leftPressed) {
            this.scrollOffset = (int)((float)(this.controlWidth - this.getMeasuredWidth()) * this.leftProgress);
            return;
        }
        this.scrollOffset = (int)((float)(this.controlWidth - this.getMeasuredWidth()) * this.rightProgress);
    }

    /**
     * Body of the auto-scroll runnable: it stops when the thumbs share a screen pixel; otherwise
     * it scrolls once and reschedules itself only while a thumb is still held.
     */
    private void scrollTick() {
        if (this.leftPressedPx == this.rightPressedPx) return;
        this.scrollStep();
        if (!this.leftPressed) {
            if (!this.rightPressed) return;
        }
        this.postScrollFrame();
    }

    /**
     * Sets sizes in dp converted to pixels: arrow width and bar height 2 dp, arrow gap 4 dp, arrow
     * height 8 dp, touch slop 10 dp, padding 18 dp, scroll speed 3 dp per tick. The zoom scale
     * starts at 1, so zooming changes nothing until setZoomInScale is called.
     */
    protected void init(Context context) {
        this.thumbBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.rangeSeekBarArrow);
        this.arrowMatrix = new Matrix();
        this.arrowWidth = AppUtils.dpToPx(context, 2.0f);
        this.arrowGap = this.arrowWidth << 1;
        this.arrowHeight = this.arrowGap << 1;
        this.barHeight = AppUtils.dpToPx(context, 2.0f);
        this.thumbTouchSlop = AppUtils.dpToPx(context, 10.0f);
        this.paddingX = AppUtils.dpToPx(context, 18.0f);
        this.zoomInScale = 1.0f;
        this.scrollOffset = 0;
        this.scrollSpeed = AppUtils.dpToPx(context, 3.0f);
        // Overlay shapes are capped at 2.5 times the value returned by getMinScreenSize.
        this.maxOverlayWidth = AppUtils.getMinScreenSize(context) * 2.5f;
        this.leftResetRunnable = () -> this.updateControlWidth();
        this.rightResetRunnable = () -> this.scrollTick();
    }

    /**
     * Hook for subclasses, drawn inside clipRect before the overlays and thumbs; empty here.
     */
    protected void onDrawExtra(Canvas canvas) {
    }

    protected void notifyCenterProgress(float progress) {
        if (this.listener == null) return;
        this.listener.onCenterProgressChanged(this, progress);
    }

    /**
     * Draws in this order: subclass content clipped to the track, the two overlay shapes, the left
     * thumb, the right thumb, then the bars between the thumbs. Each position comes from a
     * fraction over controlWidth, shifted by scrollOffset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Until a zoom or a setControlWidth call sets it, the content width falls back to the view
        // width.
        if (this.controlWidth <= 0) {
            this.controlWidth = this.getMeasuredWidth();
        }
        int trackWidth = this.controlWidth - this.paddingX * 2;
        int leftThumb = this.paddingX + (int)(this.leftProgress * (float)trackWidth);
        int rightThumb = this.paddingX + (int)(this.rightProgress * (float)trackWidth);
        int overlayStart = (int)(this.overlayProgressStart * (float)trackWidth);
        int overlayEnd = (int)(this.overlayProgressEnd * (float)trackWidth);
        canvas.save();
        this.updateClipRect();
        canvas.clipRect(this.clipRect);
        // Subclass content is shifted right by the padding minus the scroll only while that amount
        // is positive; once scrolled past the padding, it is drawn unshifted.
        if (this.paddingX - this.scrollOffset > 0) {
            canvas.translate(this.paddingX - this.scrollOffset, 0.0f);
        }
        this.onDrawExtra(canvas);
        canvas.restore();
        canvas.save();
        this.updateLeftOverlayPath(this.paddingX, leftThumb, overlayStart);
        this.drawOverlayPath(canvas, this.leftPath);
        this.updateRightOverlayPath(rightThumb, this.controlWidth - this.paddingX, overlayEnd);
        this.drawOverlayPath(canvas, this.rightPath);
        this.drawThumb(canvas, leftThumb, true);
        // Each thumb's screen x is kept for the auto-scroll checks and for getPressedPx.
        this.leftPressedPx = leftThumb - this.scrollOffset;
        this.drawThumb(canvas, rightThumb, false);
        this.rightPressedPx = rightThumb - this.scrollOffset;
        this.drawOverlay(canvas, leftThumb, rightThumb);
        canvas.restore();
    }

    /**
     * Null events and events with two or more pointers are consumed and ignored. A disabled view
     * returns false, so it does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getPointerCount() < 2) {
            if (!this.isEnabled()) {
                return false;
            }
            int trackWidth = this.controlWidth - this.paddingX * 2;
            int leftThumb = this.paddingX + (int)(this.leftProgress * (float)trackWidth);
            int rightThumb = this.paddingX + (int)(this.rightProgress * (float)trackWidth);
            this.rawTouchX = motionEvent.getX();
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Down and move receive the content x, which is the event x plus scrollOffset;
                // rawTouchX keeps the plain x for scrollStep.
                return this.onTouchDown(motionEvent.getX() + (float)this.scrollOffset, trackWidth, leftThumb, rightThumb);
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // The zoom timer and auto-scroll use the plain screen x and are updated before the
                // target moves.
                this.onTouchMoved(motionEvent.getX());
                this.updateScrollFromTouch(motionEvent.getX());
                return this.onTouchMove(motionEvent.getX() + (float)this.scrollOffset, trackWidth, leftThumb, rightThumb);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Zoom and scroll are undone before the stop callback, so listeners see the view
                // back at its unzoomed width.
                this.resetScroll();
                return this.onTouchUp();
            }
            return true;
        }
        return true;
    }

    protected void notifyLeftProgress(float progress) {
        if (this.listener == null) return;
        this.listener.onLeftProgressChanged(this, progress);
    }

    protected void notifyRightProgress(float progress) {
        if (this.listener == null) return;
        this.listener.onRightProgressChanged(this, progress);
    }

    protected void notifyStartTracking(boolean thumbPressed) {
        if (this.listener == null) return;
        this.listener.onStartTrackingTouch(this, thumbPressed);
    }

    protected void notifyStopTracking(float progress, int target) {
        if (this.listener == null) return;
        this.listener.onStopTrackingTouch(this, progress, target);
    }

    /**
     * Neither this setter nor setZoomInScale redraws; the new value takes effect at the next draw,
     * touch or zoom.
     */
    public void setControlWidth(int controlWidth) {
        this.controlWidth = controlWidth;
    }

    /**
     * The progress setters store the value unclamped and redraw, without notifying the listener.
     */
    public void setLeftProgress(float leftProgress) {
        this.leftProgress = leftProgress;
        this.invalidate();
    }

    public void setOnSeekBarChangeListener(OnRangeSeekBarChangeListener onRangeSeekBarChangeListener) {
        this.listener = onRangeSeekBarChangeListener;
    }

    public void setOverLayerProgressEnd(float overlayProgressEnd) {
        this.overlayProgressEnd = overlayProgressEnd;
        this.invalidate();
    }

    public void setOverLayerProgressStart(float overlayProgressStart) {
        this.overlayProgressStart = overlayProgressStart;
        this.invalidate();
    }

    public void setRightProgress(float rightProgress) {
        this.rightProgress = rightProgress;
        this.invalidate();
    }

    public void setZoomInScale(float zoomInScale) {
        this.zoomInScale = zoomInScale;
    }

    // Keeps the center position between the left thumb and the right thumb
    private void moveCenter(float trackWidth, float leftX, float rightX, float touchX) {
        // Example: paddingX 20, trackWidth 360 and thumbs at 110 and 290. A touch at 50 becomes
        // 110, giving centerProgress 0.25; a touch at 300 becomes 290, giving 0.75.
        float position = Math.max(leftX, touchX);
        float clamped = rightX;
        if (position < (float)this.paddingX) {
            clamped = this.paddingX;
        } else if (!(position > rightX)) {
            clamped = position > (float)this.paddingX + trackWidth ? (float)this.paddingX + trackWidth : position;
        }
        this.centerProgress = (clamped - (float)this.paddingX) / trackWidth;
        this.notifyCenterProgress(this.centerProgress);
    }

    /**
     * Clamps the touch to at least paddingX, then to at most maxX and the track end, so the left
     * thumb never passes the right one. trackWidth must be positive for the fraction to be finite.
     */
    private void moveLeft(float trackWidth, float maxX, float touchX) {
        float position = touchX < (float)this.paddingX ? (float)this.paddingX : (touchX > maxX ? maxX : (touchX > (float)this.paddingX + trackWidth ? (float)this.paddingX + trackWidth : touchX));
        this.leftProgress = (position - (float)this.paddingX) / trackWidth;
        this.notifyLeftProgress(this.leftProgress);
    }

    /**
     * Clamps the touch between minX and the track end. Example: paddingX 20, trackWidth 360 and a
     * touch at 500 give (380 - 20) / 360 = 1.
     */
    private void moveRight(float trackWidth, float minX, float touchX) {
        float position = touchX < minX ? minX : (touchX > (float)this.paddingX + trackWidth ? (float)this.paddingX + trackWidth : touchX);
        this.rightProgress = (position - (float)this.paddingX) / trackWidth;
        this.notifyRightProgress(this.rightProgress);
    }

    /**
     * Callbacks for changes and tracking. In onStopTrackingTouch, target is 0 for left, 1 for
     * right and 2 for center; onStartTrackingTouch gets thumbPressed true only for thumb drags.
     */
    public static interface OnRangeSeekBarChangeListener {
        public void onStopTrackingTouch(RangeSeekBar seekBar, float progress, int target);

        public void onLeftProgressChanged(RangeSeekBar seekBar, float progress);

        public void onStartTrackingTouch(RangeSeekBar seekBar, boolean thumbPressed);

        public void onRightProgressChanged(RangeSeekBar seekBar, float progress);

        public void onCenterProgressChanged(RangeSeekBar seekBar, float progress);
    }
}
