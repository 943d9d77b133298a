/*
 * Holds every thumb as a progress from 0 to 1 and maps it to pixels over the padded bar width with
 * xOf and progressOf. Setters clamp, store and redraw without telling the listener. A touch picks
 * a thumb with thumbAt on ACTION_DOWN and moves it on each event until ACTION_UP or ACTION_CANCEL.
 * The listener then gets onStartTracking, one onProgressTracking per step, and finally
 * onStopTracking followed by onTrackUpdate.
 */
package com.jalralin.instashot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.VideoClip;

/**
 * The trim bar of a clip: its whole source from 0 to 1, with thumbs the user drags. The operation
 * type picks the thumbs: 0 (trim) and 1 (cut the middle out) show a start thumb (0) and an end
 * thumb (2) around the kept or cut range; 2 (split) shows one split thumb (3) and the split marks
 * already placed. The play position (thumb 4) can be dragged in every type. The listener is told
 * which thumb a drag starts, moves and ends on, with its progress.
 */
public class VideoTimeSeekBar extends View {
    /**
     * getThumbPosition and progressOfThumb read any id other than 0, 2 or 3 as the play position.
     */
    public static final int THUMB_START = 0;
    public static final int THUMB_END = 2;
    public static final int THUMB_SPLIT = 3;
    public static final int THUMB_INDICATOR = 4;

    /** Told of the user's drags on the bar. */
    public interface OnSeekBarChangeListener {
        /**
         * Every callback has an empty default, so a listener overrides only the ones it needs.
         */
        default void onStartTracking(VideoTimeSeekBar seekBar, int thumb) {
        }

        default void onProgressTracking(VideoTimeSeekBar seekBar, int thumb, float progress) {
        }

        default void onStopTracking(VideoTimeSeekBar seekBar, int thumb, float progress) {
        }

        /**
         * Comes right after onStopTracking, with the same thumb, when a drag ends.
         */
        default void onTrackUpdate(VideoTimeSeekBar seekBar, int thumb) {
        }
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Split marks as a sorted copy; they are drawn only in type 2, and touches never change them.
     */
    private final List<Float> splits = new ArrayList<>();
    private OnSeekBarChangeListener listener;
    private VideoClip mediaClip;
    /**
     * Any value other than 2 gets the start and end thumbs; for drawing, any value other than 0 or
     * 2 is treated like 1.
     */
    private int operationType;
    private float startProgress = 0f;
    private float endProgress = 1f;
    private float splitProgress = 0.5f;
    private float indicatorProgress = 0f;
    /**
     * -1 while no drag is running; otherwise the id of the thumb being dragged.
     */
    private int trackingThumb = -1;

    public VideoTimeSeekBar(Context context) {
        this(context, null);
    }

    public VideoTimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.DKGRAY);
        rangePaint.setColor(Color.argb(160, 79, 195, 247));
        thumbPaint.setColor(Color.WHITE);
        indicatorPaint.setColor(Color.YELLOW);
        indicatorPaint.setStrokeWidth(4f);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMediaClip(VideoClip clip) {
        mediaClip = clip;
        invalidate();
    }

    public VideoClip getMediaClip() {
        return mediaClip;
    }

    public void setOperationType(int type) {
        operationType = type;
        invalidate();
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    public boolean isSeeking() {
        return trackingThumb >= 0;
    }

    /**
     * For example, 1.3 becomes 1 and -0.2 becomes 0.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Unlike a drag, this does not keep start at or below end, so callers must keep the two in
     * order themselves.
     */
    public void setStartProgress(float progress) {
        startProgress = clamp(progress);
        invalidate();
    }

    public float getStartProgress() {
        return startProgress;
    }

    public void setEndProgress(float progress) {
        endProgress = clamp(progress);
        invalidate();
    }

    public float getEndProgress() {
        return endProgress;
    }

    public void setSplitProgress(float progress) {
        splitProgress = clamp(progress);
        invalidate();
    }

    public float getSplitProgress() {
        return splitProgress;
    }

    public void setIndicatorProgress(float progress) {
        indicatorProgress = clamp(progress);
        invalidate();
    }

    public float getIndicatorProgress() {
        return indicatorProgress;
    }

    /** The split marks placed so far (progress values, sorted). */
    public void setSplits(List<Float> values) {
        // The caller's values are copied, so later changes to their list don't reach the bar; a
        // null element makes the sort throw.
        splits.clear();
        if (values != null) {
            splits.addAll(values);
            Collections.sort(splits);
        }
        invalidate();
    }

    /**
     * Returns a copy, so callers cannot change the bar's marks through it.
     */
    public List<Float> getSplits() {
        return new ArrayList<>(splits);
    }

    /** The split marks as points on the bar (x in px, y the bar's middle). */
    public List<FloatPoint> getSplitSeparator() {
        // Uses the current width, so before layout barWidth is 1 and every mark lands within one
        // pixel of the left padding.
        List<FloatPoint> points = new ArrayList<>();
        for (float split : splits) {
            points.add(new FloatPoint(xOf(split), getHeight() / 2f));
        }
        return points;
    }

    /** The x (px) of a thumb. */
    public float getThumbPosition(int thumb) {
        switch (thumb) {
            case THUMB_START:
                return xOf(startProgress);
            case THUMB_END:
                return xOf(endProgress);
            case THUMB_SPLIT:
                return xOf(splitProgress);
            default:
                return xOf(indicatorProgress);
        }
    }

    /** Back to the whole clip: no trim, no split marks, the play position at the start. */
    public void reset() {
        // The listener is not told of the reset.
        startProgress = 0f;
        endProgress = 1f;
        splitProgress = 0.5f;
        indicatorProgress = 0f;
        splits.clear();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * After this, touches and drawing still work, but no callbacks are made.
     */
    public void release() {
        listener = null;
        mediaClip = null;
    }

    private float barLeft() {
        return getPaddingLeft();
    }

    /**
     * At least 1, so progressOf never divides by zero before layout.
     */
    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Example: with 20 px padding on each side of a 440 px view the bar is 400 px wide, so
     * progress 0.25 maps to 20 + 100 = 120.
     */
    private float xOf(float progress) {
        return barLeft() + barWidth() * progress;
    }

    private float progressOf(float x) {
        // Example: in that same view, x = 10 gives -0.025, which is clamped to 0.
        return clamp((x - barLeft()) / barWidth());
    }

    private float progressOfThumb(int thumb) {
        switch (thumb) {
            case THUMB_START:
                return startProgress;
            case THUMB_END:
                return endProgress;
            case THUMB_SPLIT:
                return splitProgress;
            default:
                return indicatorProgress;
        }
    }

    /** The thumb under x: the edit thumbs of the type first, then the play position. */
    private int thumbAt(float x) {
        // Touch slop is half the height: in a view 80 px high, a thumb is picked within 40 px of
        // its centre.
        float slop = getHeight() / 2f;
        // The candidates are checked in order, and <= lets the later one win a tie; when start and
        // end coincide, the end thumb is picked, so the pair can only be drawn apart to the right.
        int[] candidates = operationType == 2 ? new int[]{THUMB_SPLIT} : new int[]{THUMB_START, THUMB_END};
        // A touch near no edit thumb takes the play position, so tapping anywhere else makes it
        // jump there.
        int best = THUMB_INDICATOR;
        float bestDistance = slop;
        for (int thumb : candidates) {
            float distance = Math.abs(x - getThumbPosition(thumb));
            if (distance <= bestDistance) {
                best = thumb;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void moveThumb(int thumb, float progress) {
        switch (thumb) {
            case THUMB_START:
                // Start stops at end and end stops at start, while the split and play position
                // move freely over the whole bar.
                startProgress = Math.min(progress, endProgress);
                break;
            case THUMB_END:
                endProgress = Math.max(progress, startProgress);
                break;
            case THUMB_SPLIT:
                splitProgress = progress;
                break;
            default:
                indicatorProgress = progress;
                break;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes no touches.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackingThumb = thumbAt(event.getX());
                // Keeps a scrolling parent from taking the drag away once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    // Start is reported before the jump, so the listener still sees the thumb's
                    // old value if it reads it.
                    listener.onStartTracking(this, trackingThumb);
                }
                // The thumb jumps to the finger on the down event itself, not only on the first
                // move.
                moveThumb(trackingThumb, progressOf(event.getX()));
                if (listener != null) {
                    // Reports the stored value after moveThumb's limits, not the finger's:
                    // dragging start to 0.9 while end is at 0.6 reports 0.6.
                    listener.onProgressTracking(this, trackingThumb, progressOfThumb(trackingThumb));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down, where trackingThumb is -1, changes nothing.
                if (trackingThumb >= 0) {
                    moveThumb(trackingThumb, progressOf(event.getX()));
                    if (listener != null) {
                        listener.onProgressTracking(this, trackingThumb, progressOfThumb(trackingThumb));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trackingThumb >= 0) {
                    int thumb = trackingThumb;
                    // Cleared before the callbacks run, so isSeeking is already false inside them.
                    trackingThumb = -1;
                    if (listener != null) {
                        listener.onStopTracking(this, thumb, progressOfThumb(thumb));
                        listener.onTrackUpdate(this, thumb);
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, go to View's handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar fills the middle half of the height, and thumbs have radius height/6. For
        // example, with a height of 60 the bar runs from 15 to 45 and the radius is 10.
        float top = getHeight() * 0.25f;
        float bottom = getHeight() * 0.75f;
        float left = barLeft();
        float right = barLeft() + barWidth();
        canvas.drawRect(left, top, right, bottom, barPaint);
        float radius = getHeight() / 6f;
        float middle = getHeight() / 2f;
        if (operationType == 2) {
            for (float split : splits) {
                canvas.drawLine(xOf(split), top, xOf(split), bottom, thumbPaint);
            }
            canvas.drawCircle(xOf(splitProgress), middle, radius, thumbPaint);
        } else {
            // Type 0 highlights the kept range between the thumbs; otherwise the two parts outside
            // them are highlighted.
            if (operationType == 0) {
                canvas.drawRect(xOf(startProgress), top, xOf(endProgress), bottom, rangePaint);
            } else {
                canvas.drawRect(left, top, xOf(startProgress), bottom, rangePaint);
                canvas.drawRect(xOf(endProgress), top, right, bottom, rangePaint);
            }
            canvas.drawCircle(xOf(startProgress), middle, radius, thumbPaint);
            canvas.drawCircle(xOf(endProgress), middle, radius, thumbPaint);
        }
        // Drawn last so the play position stays above the bar, the ranges and the thumbs.
        canvas.drawLine(xOf(indicatorProgress), 0, xOf(indicatorProgress), getHeight(), indicatorPaint);
    }
}
