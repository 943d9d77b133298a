/*
 * Draws the selection box over a timeline RecyclerView for the selected clip and turns handle
 * drags into trims of that clip. The box is made of an offscreen bitmap of thumbnail cells, a
 * bordered frame, two trim handles and a duration label. A seek state kept in the style picks the
 * mode: -1 inactive, 0 and 1 trimming the left or right edge, 2 scaling, 3 plain scrolling. A
 * touch runs handleTouchDown to pick a handle, then beginMove, repeated onDragMove calls and
 * endDrag, which slides the box back to the playhead. Dragging past the on-screen bounds starts a
 * main-looper Handler loop that keeps extending the trim in fixed steps. draw rebuilds the cell
 * list only when needsRedraw is set, then repaints the bitmap and copies it to the canvas.
 */
package com.jalralin.track.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AnimatorEndListener;
import unnamed.BaseOverlay;
import unnamed.BitmapRectHelper;
import unnamed.BitmapUtils;
import unnamed.CellAdapter;
import unnamed.CellClip;
import unnamed.CellList;
import unnamed.CellSourceFactory;
import unnamed.ClipChangeEvent;
import unnamed.ClipChangeListener;
import unnamed.ClipTimeline;
import unnamed.DensityUtils;
import unnamed.DrawableIds;
import unnamed.BackForwardManager;
import unnamed.EdgeHelper;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.FileLogger;
import unnamed.FrameFetchRequest;
import unnamed.ImageRequestFactory;
import unnamed.LongRange;
import unnamed.MediaClip;
import unnamed.PlayheadUtils;
import unnamed.TimeFormatter;
import unnamed.TrackState;
import unnamed.UnitUtils;
import unnamed.VideoPlaybackController;
import unnamed.ImageCache;

public class TimelineSelectDrawable extends BaseOverlay implements ClipChangeListener {
    /**
     * Message "what" code for the auto-scroll loop. It is static and not final, so all instances
     * share it.
     */
    private static int autoScrollMessage = 1000;
    private final String TAG = "TimelineSelectDrawable";
    /**
     * Touch areas for the handles, filled by updateHandleBounds from handle drawables 0 to 3, each
     * grown by 3px. Hit tests only read the first two.
     */
    private final RectF[] mHandleBar = new RectF[]{
            new RectF(), new RectF(), new RectF(), new RectF()};
    /**
     * Cells from the last rebuild, keyed by cell id in a TreeMap, so iteration follows id order.
     * rebuildItems replaces the whole map at its end, and cancelLoads walks it.
     */
    private final Map<Integer, RenderedItem> renderedItems = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Cells that are actually drawn. onBitmapLoaded fills in their bitmaps, and code that walks
     * this map locks on it.
     */
    private final Map<Integer, RenderedItem> pendingItems = Collections.synchronizedMap(new TreeMap<>());
    /**
     * Set as the callback of every handle drawable in layoutHandles. It is built from the seek bar
     * view.
     */
    private final Drawable.Callback handleCallback;
    /**
     * for draw item bitmap
     */
    private Bitmap placeholderBitmap;
    /**
     * for clip bitmap in select rect
     */
    private Bitmap canvasBitmap;

    /**
     * Used both for cell thumbnails and for copying canvasBitmap to the view canvas.
     */
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Dark fill for a cell that has no bitmap yet.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * fitTextSize changes this paint's text size, so the size stays set from the last label
     * measured.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half-transparent grey background behind the duration label.
     */
    private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // information of the border paint
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Screen x thresholds, set in the constructor. A dragged edge that goes past either one starts
     * auto-scroll toward that side.
     */
    private float leftBoundX;
    private float rightBoundX;
    /**
     * Base box rect in view pixels from the last commit. The live rect comes from
     * computeSelectRect, which adds the clip's time change since clipSnapshot.
     */
    private RectF selectRect = new RectF();
    /**
     * Top y of every cell rect, 6dp.
     */
    private float itemTopY;
    /**
     * Cell layout for the selected clip, loaded by reloadItems from the provider or from the
     * adapter.
     */
    private Map<Integer, List<Integer>> indexMap;
    private List<CellClip> items;
    private CellSourceProvider clipProvider;
    private CellSourceFactory clipManager;
    private PositionCalculator renderHelper;
    /**
     * The clip being edited. Trims write new times into it through clipManager.
     */
    private MediaClip currentClip;
    /**
     * Copy of currentClip taken at selection, at drag start and at each commit. Every trim delta
     * is measured from it.
     */
    private MediaClip clipSnapshot;
    /**
     * 0 when not auto-scrolling, 1 while scrolling toward leftBoundX, 2 while scrolling toward
     * rightBoundX.
     */
    private int dragMode;
    /**
     * Seek state saved when scaling begins. onScaleEnd restores it and then sets it to -1.
     */
    private int savedDragMode;
    /**
     * Sum of snapped finger deltas since beginMove. It does not change while auto-scrolling.
     */
    private float dragDistance;
    /**
     * Sum of auto-scroll steps (±40px per tick) since the last reset.
     */
    private float dragOffset;
    /**
     * Pixel offset from the most recent applyTrimDelta call.
     */
    private float pendingOffset;
    /**
     * Milliseconds between auto-scroll ticks.
     */
    private int messageDelay = 10;
    /**
     * Half-transparent black painted over the cell bitmap when style.maskEnabled is set.
     */
    private int maskColor = Color.argb(128, 0, 0, 0);
    /**
     * A loop that posts itself again. While autoScrolling is true, each delivered message is
     * re-posted after messageDelay. It runs until stopAutoScroll clears the flag and removes
     * queued messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int category = msg.what;
            int what = msg.arg1;
            int arg2 = msg.arg2;
            // Only the auto-scroll code does work, but any message is re-posted while scrolling.
            if (autoScrolling && category == TimelineSelectDrawable.autoScrollMessage) {
                handleAutoScroll(what, arg2);
            }
            if (autoScrolling) {
                // A copy is posted because the delivered Message goes back to the pool once
                // handleMessage returns.
                Message message = Message.obtain(msg);
                sendMessageDelayed(message, messageDelay);
            }
        }
    };
    private boolean autoScrolling = false;
    private SelectStyle style;
    /**
     * Distance of the last release animation. selectClip sets it back to 0.
     */
    private float animOffset;
    private BitmapRectHelper drawMatrixHelper;
    /**
     * Set by requestRedraw and cleared in draw after rebuildItems. It is volatile so a write from
     * another thread is seen at the next draw.
     */
    private volatile boolean needsRedraw = false;
    /**
     * Maps a clip index to the x where that clip's last cell ends and the next clip begins.
     * getTransitionOffsets hands out this live map.
     */
    private Map<Integer, Float> transitionOffsets = new TreeMap<>();
    private EdgeHelper edgeHelper;
    /**
     * False while the release animation runs, so a second endDrag cannot start another.
     */
    private boolean animationIdle = true;
    /**
     * Scroll offset at which the cell bitmap was last rendered. In scroll mode, draw shifts the
     * bitmap by scrollBase - scrollOffset, so it follows scrolling without a rebuild.
     */
    private float scrollBase = 0f;
    private TrackState trackState;
    /**
     * True when the clip's start (or end) equals its bound. Drawing then uses handle drawable 5
     * (or 6), and the flag stops the edge callback from firing again.
     */
    private boolean atLeftEdge = false;
    private boolean atRightEdge = false;
    private TimelineSeekBar seekBar;
    private CellAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private boolean interactionLocked = false;
    /**
     * Static, so all instances share it. Each constructor sets it to 8sp, and fitTextSize starts
     * shrinking from it.
     */
    private static float baseTextSize;

    /**
     * The RecyclerView must be a TimelineSeekBar with a CellAdapter and a LinearLayoutManager, or
     * the casts throw. The constructor registers with BackForwardManager, and release undoes that.
     */
    TimelineSelectDrawable(
            Context context,
            RecyclerView seekBarRecyclerView,
            SelectStyle selectStyle,
            CellSourceProvider clipProvider,
            TrackState trackState) {
        super(context);
        this.context = context;
        style = selectStyle;
        seekBar = (TimelineSeekBar) seekBarRecyclerView;

        adapter = (CellAdapter) seekBar.getAdapter();
        layoutManager = (LinearLayoutManager) seekBar.getLayoutManager();

        textPaint.setColor(0xFFFFFFFF);
        baseTextSize = UnitUtils.sp2px(this.context, 8);
        textPaint.setTextSize(baseTextSize);
        textPaint.setFakeBoldText(true);

        // Half-transparent grey for the label background.
        int _color1 = Color.argb(128, 128, 128, 128);
        overlayPaint.setColor(_color1);
        overlayPaint.setStyle(Paint.Style.FILL);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#313131"));

        borderPaint.setColor(selectStyle.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(selectStyle.borderWidth);
        handleCallback = new HandleDrawableCallback(seekBarRecyclerView);
        clipManager = CellSourceFactory.getInstance(this.context);
        this.clipProvider = clipProvider;
        renderHelper = new PositionCalculator(context);
        leftBoundX = UnitUtils.dp2px(this.context, 85f);
        // Right bound is the screen width minus 50dp. For example, a 1080px screen at 3x density
        // gives 1080 - 150 = 930.
        int _width = UnitUtils.getScreenWidth(this.context) - UnitUtils.dp2px(this.context, 50f);
        rightBoundX = _width;

        itemTopY = UnitUtils.dp2px(this.context, 6f);

        this.trackState = trackState;
        drawMatrixHelper = new BitmapRectHelper();
        placeholderBitmap = BitmapUtils.decodeResource(this.context.getResources(), DrawableIds.cell_placeholder);
        // Registers for clip change events that call onClipChanged. release removes the
        // registration.
        BackForwardManager.getInstance().addListener(this);
        initEdgeHelper();
    }

    /* Select Box Stick To Boundary */
    private void notifyLeftEdge() {
        atLeftEdge = true;
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onLeftEdge(selectedIndex);
        }
    }

    /**
     * Turns the total pixel drag into a new start or end time for currentClip, measured from
     * clipSnapshot and clamped to the clip's bounds and a minimum length. It returns the clamped
     * change back in pixels, so the caller always gets the offset that was applied rather than the
     * finger distance.
     */
    private float applyTrimDelta(float delta, int mode) {
        // A zero delta or a missing clip or snapshot returns 0 and leaves the clip unchanged.
        if (currentClip == null || clipSnapshot == null || delta == 0) {
            return 0;
        }
        long clipStart = clipSnapshot.getStartTime();
        long clipEnd = clipSnapshot.getEndTime();
        long clipMax = clipSnapshot.getEndBound();
        // The current length. onTrimLimit fires only if the clip is not already at the minimum, so
        // holding it there does not repeat the callback.
        long clipDuration = currentClip.getEndTime() - currentClip.getStartTime();
        // Minimum length is 100000 times the clip speed, in clip time units. At speed 2 that is
        // 200000.
        long minDuration = (long) (100000 * clipSnapshot.getSpeed());
        float offset = 0;
        long offsetTime;
        if (isLeftMode()) {
            updateLeftEdgeFlag();
            // Pixels become timeline time and are then scaled by speed to source time. For
            // example, a delta worth 500000 at speed 2 moves the start by 1000000.
            offsetTime = (long) (CellItemHelper.offsetConvertTimestampUs(delta) * clipSnapshot.getSpeed());
            clipStart = clipSnapshot.getStartTime() + offsetTime;
            // A start before its bound is pinned there, and the left-edge callback fires.
            if (clipStart < clipSnapshot.getStartBound()) {
                clipStart = clipSnapshot.getStartBound();
                if (!atLeftEdge) {
                    notifyLeftEdge();
                }

            } else if (clipStart + minDuration > clipSnapshot.getEndTime()) {
                clipStart = clipSnapshot.getEndTime() - minDuration;
                if (clipDuration != minDuration) {
                    notifyTrimLimit();
                }
            }
            // The offset is worked out again from the clamped start, so the returned pixels match
            // the time actually set.
            offsetTime = clipStart - clipSnapshot.getStartTime();
            offset = CellItemHelper.timestampUsConvertOffset(offsetTime);
        } else if (isRightMode()) {
            updateRightEdgeFlag();
            offsetTime = (long) (CellItemHelper.offsetConvertTimestampUs(delta) * clipSnapshot.getSpeed());
            clipEnd = clipSnapshot.getEndTime() + offsetTime;
            // An end past its bound is pinned there, and the right-edge callback fires.
            if (clipEnd > clipMax) {
                clipEnd = clipMax;
                if (!atRightEdge) {
                    notifyRightEdge();
                }
            } else if (clipEnd - minDuration < clipSnapshot.getStartTime()) {
                // too small
                clipEnd = clipSnapshot.getStartTime() + minDuration;

                if (clipDuration != minDuration) {
                    notifyTrimLimit();
                }
            }
            offsetTime = clipEnd - clipSnapshot.getEndTime();
            offset = CellItemHelper.timestampUsConvertOffset(offsetTime);
        }
        // If the state is neither trim mode, clipStart and clipEnd are still the snapshot values,
        // so the clip goes back to the snapshot times.
        clipManager.updateClipTime(currentClip, clipStart, clipEnd, false);
        return offset;
    }

    private void notifyRightEdge() {
        atRightEdge = true;
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onRightEdge(selectedIndex);
        }
    }
    /* Select Box Stick to Boundary: End */

    /**
     * Animate effects when clip released
     */
    private void animateSelectRectBack(float distance) {
        // A call made while an animation is running is logged and ignored.
        if (!animationIdle) {
            FileLogger.log("TimelineSelectDrawable",
                    "The animation is already running, ignore this operation");
            return;
        }

        animOffset = distance;
        animationIdle = false;
        ValueAnimator selectAnim = ValueAnimator.ofFloat(0F, distance)
                .setDuration(100);
        // A fixed copy of the start rect, so each frame is offset from the start and not from the
        // rect the last frame already moved.
        RectF clipRect = new RectF();
        clipRect.set(selectRect);
        selectAnim.addUpdateListener(animation -> onAnimUpdate(clipRect, animation));
        selectAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag first lets a new endDrag animate even if a callback below
                // triggers one.
                animationIdle = true;
                setSeekState(3);
                notifyTrimFinished();
                requestRedraw();
                invalidate();
            }
        });
        selectAnim.start();
    }

    private void notifyTrimLimit() {
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onTrimLimit(selectedIndex);
        }
    }

    /**
     * Places the handles on the live rect. The left handle ends 2dp inside the box's left edge and
     * the right handle starts 2dp inside its right edge, both centred vertically. Example: box
     * left 300, handle width 30, 2dp = 6px, so the left handle spans 276 to 306. Drawables 0 and 5
     * (left) and 1 and 6 (right) are the normal and at-bound variants, sharing the same bounds.
     */
    private void layoutHandles() {
        RectF rectF = getSelectRect();
        final int _bL = (int) (rectF.left - style.handleSize.getWidth() +
                DensityUtils.dpToPx(context, 2));
        final int _tL = (int) (rectF.top + (rectF.height() - style.handleSize.getHeight()) / 2f);
        style.handleDrawables[0].setBounds(_bL, _tL, _bL + style.handleSize.getWidth(), _tL + style.handleSize.getHeight());
        style.handleDrawables[0].setCallback(handleCallback);
        style.handleDrawables[5].setBounds(_bL, _tL, _bL + style.handleSize.getWidth(), _tL + style.handleSize.getHeight());
        style.handleDrawables[5].setCallback(handleCallback);

        final int _bR = (int) (rectF.right - DensityUtils.dpToPx(context, 2));
        style.handleDrawables[1].setBounds(_bR, _tL, _bR + style.handleSize.getWidth(), _tL + style.handleSize.getHeight());
        style.handleDrawables[1].setCallback(handleCallback);
        style.handleDrawables[6].setBounds(_bR, _tL, _bR + style.handleSize.getWidth(), _tL + style.handleSize.getHeight());
        style.handleDrawables[6].setCallback(handleCallback);

        // Touch areas must follow the drawable bounds just set.
        updateHandleBounds();
    }

    private void notifySelectChanged() {
        RectF rect = getSelectRect();
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onSelectRectChanged(selectedIndex, rect);
        }
    }

    /**
     * Stores the given object itself, so callers pass a rect they no longer change.
     */
    private void setSelectRect(RectF rect) {
        selectRect = rect;
    }

    /**
     * Starts the tick loop: mode 1 moves 40px left per tick and mode 2 moves 40px right, every
     * messageDelay ms. It does nothing without a clip or with mode 0, which onDragMove passes when
     * the finger moves away from the bound.
     */
    private void startAutoScroll(int dragMode) {
        if (currentClip == null || dragMode == 0) {
            return;
        }
        Message message = new Message();
        this.dragMode = dragMode;
        message.what = autoScrollMessage;
        message.arg1 = dragMode;
        int i;
        if (dragMode == 1) {
            i = -40;
        } else {
            i = 40;
        }
        message.arg2 = i;

        handler.sendMessageDelayed(message, messageDelay);
        autoScrolling = true;

    }

    private void setSeekState(int newState) {
        style.setSeekState(newState);
    }

    /**
     * Playhead position in view pixels.
     */
    private float getPlayheadX() {
        return PlayheadUtils.getPlayheadOffset();
    }

    /**
     * Rebuilds the base rect from the current layout. If the helper returns null, the old rect is
     * kept.
     */
    private void updateSelectRect() {
        RectF rect = renderHelper.getSelectRect(trackState, seekBar, selectedIndex);
        if (null == rect) {
            return;
        }
        setSelectRect(rect);
    }

    private void requestRedraw() {
        needsRedraw = true;
    }

    /**
     * Commits the live rect as the new base, then takes a new snapshot of the clip so later deltas
     * start from zero. currentClip must not be null here.
     */
    private void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeMessages(autoScrollMessage);
        }
        setSelectRect(getSelectRect());
        dragMode = 0;
        autoScrolling = false;
        clipSnapshot = currentClip.copy();
        dragDistance = 0;
        dragOffset = 0;
    }

    // calculate the rect of the selected frame
    private RectF getSelectRect() {
        return computeSelectRect(true);
    }

    /**
     * Starts from selectRect and moves the dragged edge by the pixel value of the clip's time
     * change since clipSnapshot, divided by speed. With needExtend it also applies the lock-mode
     * scale. If there is no clip, no snapshot or the box is inactive, it returns an empty rect.
     */
    private RectF computeSelectRect(boolean needExtend) {
        RectF newSelectRect = new RectF();
        if (clipSnapshot == null || currentClip == null ||  !isActive()) {
            return newSelectRect;
        }
        newSelectRect.set(selectRect);
        long offsetStart = currentClip.getStartTime() - clipSnapshot.getStartTime();
        long offsetEnd = currentClip.getEndTime() - clipSnapshot.getEndTime();
        // Time back to pixels at timeline speed. For example, a start shift of 1000000 at speed 2
        // becomes the pixel value of 500000.
        float startOffset = CellItemHelper.timestampUsConvertOffset(offsetStart) / currentClip.getSpeed();
        float endOffset = CellItemHelper.timestampUsConvertOffset(offsetEnd) / currentClip.getSpeed();
        if (isLeftMode()) {
            // While auto-scrolling, the dragged edge stays pinned at the bound and the other edge
            // takes the rest of the shift. Example: left 800, rightBoundX 930, startOffset 200
            // gives left 930 and right moved back by 200 - 130 = 70.
            if (dragMode == 2) {
                /* When dragging to the far-right border */
                newSelectRect.left = rightBoundX;
                newSelectRect.right -= (startOffset - (newSelectRect.left - selectRect.left));
            } else if (dragMode == 1) {
                /* When dragging to the far-left border */
                newSelectRect.left = leftBoundX;
                // Example: left 300, leftBoundX 255, startOffset -100 gives left 255 and right +
                // (100 - 45) = right + 55.
                newSelectRect.right += (-startOffset - (selectRect.left - newSelectRect.left));
            } else {
                newSelectRect.left += startOffset;
            }
        } else if (isRightMode()) {
            if (dragMode == 2) {
                /* When dragging to the far-right border */
                newSelectRect.right = rightBoundX;
                newSelectRect.left -= (endOffset - (newSelectRect.right - selectRect.right));
            } else if (dragMode == 1) {
                /* When dragging to the far-left border */
                newSelectRect.right = leftBoundX;
                newSelectRect.left += (-endOffset - (selectRect.right - newSelectRect.right));
            } else {
                newSelectRect.right += endOffset;
            }
        }
        // Scales both edges' distance from the playhead. Example: playhead 540, left 440, right
        // 740, scale 2 gives 340 and 940.
        if (isLockMode() && needExtend) {
            // scale the rect around the playhead
            float playheadX = getPlayheadX();
            float extendL = playheadX - newSelectRect.left;
            float extendR = newSelectRect.right - playheadX;
            newSelectRect.left = playheadX - extendL * scaleFactor;
            newSelectRect.right = playheadX + extendR * scaleFactor;
        }
        return newSelectRect;
    }

    /**
     * Works out whether the clip end sits exactly on its bound. With no selection or no clip it is
     * false.
     */
    private void updateRightEdgeFlag() {
        atRightEdge = false;
        if (selectedIndex < 0 || currentClip == null) {
            return;
        }
        atRightEdge = currentClip.getEndTime() == currentClip.getEndBound();
    }

    /**
     * Lowers the text size 1px at a time from baseTextSize until the label fits the width, and
     * leaves textPaint at that size for later measuring and drawing. It returns 0 once the size
     * would drop to 2 or below. Example: base 24 tries 24, 23, and so on.
     */
    private float fitTextSize(int weight, String label) {
        int maxW = weight;
        float baseSize = baseTextSize;
        float test = baseSize + 1.0F;
        do {
            test--;
            if (test <= 2.0f) {
                return 0;
            }
            textPaint.setTextSize(test);
        } while (textPaint.measureText(label) > (float) maxW);

        return Math.max(0, test);

    }

    /**
     * Builds the label background at the top right inside the border: text width plus 10px wide,
     * text height plus 10px tall, with the right edge held within the seek bar. Returns an empty
     * rect when no usable size fits.
     */
    private RectF computeLabelRect(String label) {

        Rect textBound = new Rect();
        RectF textRect = new RectF();

        RectF selectRect = getSelectRect();
        // Room is the smaller of the box width and the space from the box left to the view's right
        // edge, minus 10px padding and both borders.
        float labelWidth = Math.min((selectRect.width()) -
                        10.0F - style.borderWidth * 2,
                seekBar.getWidth() - selectRect.left - 10.0F - style.borderWidth * 2);
        if (labelWidth < style.borderWidth * 2) {
            return new RectF();
        }
        if (fitTextSize((int) labelWidth, label) == 0) {
            return new RectF();
        }
        float textWidth = textPaint.measureText(label) + 10.0F;
        textPaint.getTextBounds(label, 0, label.length(), textBound);
        textRect.top = selectRect.top + style.borderWidth;
        textRect.bottom = textRect.top + textBound.height() + 10.0F;
        textRect.right = Math.min(seekBar.getWidth(), selectRect.right - style.borderWidth);
        textRect.left = textRect.right - textWidth;
        return textRect;
    }

    /**
     * Only left and top of the result are used, as the drawText start point. x centres the
     * measured text in the rect.
     */
    private Rect computeTextPosition(RectF textRect, String text) {
        Rect position = new Rect();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int textX = (int) (textRect.left + (textRect.width() - textPaint.measureText(text)) / 2.0f);
        // Baseline offset that centres the font box on the rect's middle: half the font height,
        // minus the descent below the baseline.
        int i = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        position.left = textX;
        int textY = (int) (textRect.top + textRect.height() / 2 + i);
        position.top = textY;
        return position;
    }

    /**
     * Works out whether the clip start sits exactly on its bound. With no selection or no clip it
     * is false.
     */
    private void updateLeftEdgeFlag() {
        atLeftEdge = false;
        if (selectedIndex < 0 || currentClip == null) {
            return;
        }
        atLeftEdge = currentClip.getStartTime() == currentClip.getStartBound();
    }

    /**
     * A product of two differences is negative only when the two values lie on opposite sides of
     * the line. So this is true when any edge of the box crosses x = 0 or x = view width between
     * the old and new rect. Example: left going from 10 to -5 gives 10 × -5 < 0.
     */
    private boolean crossesBounds(RectF left, RectF right) {
        /* Check to see if it exceeds the left or right borders */
        float zero = 0;
        float width = seekBar.getWidth();
        return (left.left - zero) * (right.left - zero) < 0
                || (left.left - width) * (right.left - width) < 0
                || (left.right - zero) * (right.right - zero) < 0
                || (left.right - width) * (right.right - width) < 0;
    }

    /**
     * Off screen means the box starts past the right edge or ends before 40dp from the left.
     */
    private boolean isOffscreen(RectF rect) {
        int width = seekBar.getWidth();
        int minRight = UnitUtils.dp2px(context, 40.0F);
        return rect.left > width || rect.right < minRight;
    }

    /**
     * Built with 10dp and 15dp. computeSnapDelta passes every drag step through it, and
     * notifyTrimFinished resets it.
     */
    private void initEdgeHelper() {
        edgeHelper = new EdgeHelper(DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 15));
    }

    /**
     * Reports the live trim times during a drag or an auto-scroll tick.
     */
    private void notifyClipChanged() {
        if (currentClip == null) {
            return;
        }
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onClipTrimming(selectedIndex, currentClip.getStartTime(), currentClip.getEndTime());
        }
    }

    /**
     * Resets edgeHelper before reporting, so the next drag starts with a fresh helper.
     */
    private void notifyTrimFinished() {
        if (currentClip == null) {
            return;
        }
        edgeHelper.reset();
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onClipTrimmed(selectedIndex, currentClip.getStartTime(), currentClip.getEndTime());
        }
    }

    /**
     * Reports only in trim states 0 and 1, telling the listener which side is being dragged.
     */
    private void notifyDragTypeChanged() {
        if (currentClip == null || !isTrimmable()) {
            return;
        }
        SelectListener fragmentBase = (SelectListener) getListener();
        if (null != fragmentBase) {
            fragmentBase.onDragTypeChanged(selectedIndex, isLeftMode());
        }
    }

    /**
     * When false, beginMove, endDrag, onDragMove and hitTestHandles return early, and
     * drawSelectFrame hides the handles.
     */
    void setTrimEnabled(boolean enabled) {
        style.trimEnabled = enabled;
    }

    void setSelectEnabled(boolean enabled) {
        style.selectEnabled = enabled;
    }

    void setScaleEnabled(boolean enabled) {
        style.scaleEnabled = enabled;
    }

    void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
    }

    /* Auto Scrolling Effects */
    private boolean isAtDragLimit(float delta) {
        if (currentClip == null) {
            return false;
        }
        /* Check if the left edge is sticky to the boundary*/
        boolean _isLeft = delta < 0 && isLeftMode();
        if (_isLeft && currentClip.getStartBound() == currentClip.getStartTime()) {
            return true;
        }
        /* Check if the right edge is sticky to the boundary*/
        long clipMax = currentClip.getEndBound();
        boolean _isRight = delta > 0 && isRightMode();
        if (_isRight && clipMax == currentClip.getEndTime()) {
            return true;
        }

        long minDuration = (long) (100000 * clipSnapshot.getSpeed());
        long _duration = currentClip.getEndTime() - currentClip.getStartTime();
        return delta > 0 && isLeftMode() && _duration <= minDuration
                || delta < 0 && isRightMode() && _duration <= minDuration;
    }

    /**
     * Seek state 0 means trimming the left edge.
     */
    private boolean isLeftMode() {
        return style.getSeekState() == 0;
    }

    /**
     * Seek state 1 means trimming the right edge.
     */
    private boolean isRightMode() {
        return style.getSeekState() == 1;
    }

    /**
     * Each frame offsets the fixed start rect by the animated value, then tells the listener and
     * redraws.
     */
    private void onAnimUpdate(RectF clipRect, ValueAnimator animation) {
        float animDistance = (float) animation.getAnimatedValue();
        RectF newRect = new RectF();
        newRect.set(clipRect);
        newRect.offset(animDistance, 0);
        setSelectRect(newRect);
        notifySelectChanged();
        requestRedraw();
        invalidate();
    }

    /**
     * Picks the box edge nearer the playhead and its signed distance from it, then lets edgeHelper
     * turn the raw step x into the step used. Example: left 500, right 700, playhead 540: 40 > 160
     * is false, so the left edge is used with distance -40.
     */
    private float computeSnapDelta(float left, float right, float x) {
        float _x = getPlayheadX();
        float _d = Math.abs(left - _x) > Math.abs(right - _x) ? right : left;
        _d -= _x;
        return edgeHelper.adjust(x, _d);
    }

    /**
     * Seek state 3 is plain scrolling with a selected box.
     */
    private boolean isScrollMode() {
        return style.getSeekState() == 3;
    }

    /**
     * Asks renderHelper for the cells of the current mode, keyed by x, and builds a RenderedItem
     * with a thumbnail for each. It also records where the clip index changes, then copies the
     * result into renderedItems. Trim and scroll states use the live rect and the selected clip.
     * Lock state uses the unscaled rect, or, with no selection, the seek bar's current clip and
     * the adapter's cells.
     */
    private void rebuildItems() {
        if (layoutManager == null || items == null || adapter == null) {
            return;
        }
        Map<Float, CellClip> calculatedItems = null;
        boolean trimmable = isTrimmable();
        if (trimmable || isScrollMode()) {
            RectF _rect = getSelectRect();
            if (currentClip != null && clipSnapshot != null) {
                calculatedItems = renderHelper.calculateCells
                        (seekBar, trackState, clipProvider,
                                _rect, indexMap, items, currentClip, selectedIndex, style.getSeekState());
            }
        } else if (isLockMode()) {
            RectF visibleRect = computeSelectRect(false);
            int currentClipIndex = selectedIndex;
            MediaClip mediaClip;
            Map<Integer, List<Integer>> clipIndexMap;
            List<CellClip> clipItems;
            if (currentClipIndex > -1) {
                clipIndexMap = indexMap;
                clipItems = items;
                mediaClip = currentClip;
            } else {
                currentClipIndex = seekBar.getCurrentClipIndex();
                mediaClip = clipManager.getClip(currentClipIndex);
                visibleRect = renderHelper.getClipRect(trackState,
                        seekBar,
                        currentClipIndex);
                if (visibleRect == null) {
                    return;
                }
                clipIndexMap = adapter.getIndexMap();
                clipItems = adapter.getCells();
            }
            calculatedItems = renderHelper.calculateCells
                    (seekBar, trackState, clipProvider,
                            visibleRect, clipIndexMap,
                            clipItems, mediaClip, currentClipIndex, style.getSeekState());
        }
        if (calculatedItems == null) {
            return;
        }

        // Cancels the previous cells' loads before the new list replaces them.
        cancelLoads();
        pendingItems.clear();
        transitionOffsets.clear();
        // Each cell's neighbour is the next key in the map's iteration order.
        final List<Float> floats = new ArrayList<>(calculatedItems.keySet());
        for (int i = 0; i < floats.size(); i++) {
            final CellClip current = calculatedItems.get(floats.get(i));
            CellClip neighbor = null;
            if (i + 1 < floats.size()) {
                neighbor = calculatedItems.get(floats.get(i + 1));
            }

            // Check neighbor
            if (null != current) {
                RenderedItem itemModel = new RenderedItem();
                itemModel.cell = current;
                // A cell whose clip cannot be fetched is left out of the list.
                MediaClip clip = clipManager.getClip(current.clipIndex);
                if (clip != null) {
                    itemModel.left = floats.get(i);
                    // The item goes in before loadThumbnail, because a bitmap returned at once is
                    // passed to onBitmapLoaded, which looks it up in pendingItems.
                    pendingItems.put(current.id, itemModel);
                    itemModel.bitmap = loadThumbnail(itemModel, clip);
                    if (neighbor != null && current.clipIndex != neighbor.clipIndex) {
                        // End x of a clip's last cell, where the next clip starts.
                        transitionOffsets.put(current.clipIndex, floats.get(i) + current.width);
                    }
                }
            }
        }
        renderedItems.clear();
        renderedItems.putAll(pendingItems);
    }

    /**
     * Cancels each cell's request, using the same async and no-memory-cache settings as
     * loadThumbnail.
     */
    private void cancelLoads() {
        for (Map.Entry<Integer, RenderedItem> entry : renderedItems.entrySet()) {
            final FrameFetchRequest request = ImageRequestFactory.create(entry.getValue().cell, null);
            request.setAsync(true);
            request.setUseMemoryCache(false);
            ImageLoader.getInstance().cancel(request);
        }
    }

    /**
     * Blank clips get the placeholder. Other clips ask the loader, which may return a bitmap now
     * or later through onSuccess. A bitmap returned at once goes through onSuccess too, so other
     * pending cells with the same frame get it. A null result falls back to ImageCache. Failures
     * are ignored, so the cell keeps the dark fill.
     */
    private Bitmap loadThumbnail(final RenderedItem renderedItem, final MediaClip clip) {
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onFailure(FrameFetchRequest request, Throwable e) {
            }

            @Override
            public void onSuccess(FrameFetchRequest request, Bitmap bitmap) {
                onBitmapLoaded(clip, renderedItem.cell, bitmap);
            }
        };
        FrameFetchRequest request = ImageRequestFactory.create(renderedItem.cell, null);
        request.setUseMemoryCache(false);
        request.setAsync(true);
        request.setScaleToFit(true);
        Bitmap bitmap = !clip.isBlank() ?
                ImageLoader.getInstance().load(context, request, callback) :
                placeholderBitmap;
        if (bitmap != null) {
            callback.onSuccess(request, bitmap);
        } else {
            bitmap = ImageCache.INSTANCE.getBitmap(request);
        }
        return bitmap;
    }

    /**
     * The bitmap is made once, at the seek bar's size on the first call. After that it is only
     * cleared: dark grey when active, transparent otherwise.
     */
    private void resetCanvasBitmap() {
        try {
            if (canvasBitmap == null) {
                int width = seekBar.getWidth();
                int height = seekBar.getHeight();
                canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (isActive()) {
                canvasBitmap.eraseColor(Color.parseColor("#272727"));
            } else {
                canvasBitmap.eraseColor(Color.TRANSPARENT);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Grows the drawable bounds by 3px at top and bottom and on the outer side only. destRect is
     * reused when given.
     */
    private RectF inflateHandleRect(Rect sourceRect, RectF destRect, boolean extendLeft) {
        if (destRect == null) {
            destRect = new RectF();
        }
        destRect.set(sourceRect);
        destRect.top -= 3f;
        if (extendLeft) {
            destRect.left -= 3f;
        } else {
            destRect.right += 3f;
        }
        destRect.bottom += 3f;
        return destRect;
    }

    /**
     * Each tick adds the step to dragOffset and applies the trim again from the snapshot using
     * dragDistance + dragOffset. For example, 10 ticks in mode 2 add +400px to the drag. It stops
     * once the step would push past a limit.
     */
    private void handleAutoScroll(int dragMode, int offset) {
        this.dragMode = dragMode;
        dragOffset += offset;
        if (isTrimmable()) {
            float delta = dragDistance + dragOffset;
            pendingOffset = applyTrimDelta(delta, this.dragMode);
        }
        // The sign of the step gives the direction for the limit check. Stopping commits the rect
        // and takes a new snapshot.
        if (isAtDragLimit(offset)) {
            stopAutoScroll();
            requestRedraw();
        } else {
            requestRedraw();
            notifyClipChanged();
            notifySelectChanged();
        }
        invalidate();
    }

    /**
     * update handler position
     */
    private void updateHandleBounds() {
        mHandleBar[0] = inflateHandleRect(style.handleDrawables[0].getBounds(), mHandleBar[0], true);
        mHandleBar[1] = inflateHandleRect(style.handleDrawables[1].getBounds(), mHandleBar[1], false);
        mHandleBar[2] = inflateHandleRect(style.handleDrawables[2].getBounds(), mHandleBar[2], true);
        mHandleBar[3] = inflateHandleRect(style.handleDrawables[3].getBounds(), mHandleBar[3], false);
    }

    /**
     * Draws a cell at its stored, unscaled position, clipped to renderHelper's rounded path, with
     * the bitmap fitted to the rect by drawMatrixHelper.
     */
    private void drawItem(Canvas canvas, RenderedItem itemModel) {
        if (itemModel == null) {
            return;
        }
        CellClip item = itemModel.cell;
        RectF drawRect = getItemRect(itemModel);
        if (drawRect.isEmpty()) {
            return;
        }
        Path clipRectWithRoundCorner =
                renderHelper.getClipPath(drawRect, itemModel.cell);
        canvas.save();
        canvas.clipPath(clipRectWithRoundCorner);
        Bitmap itemBmp = itemModel.bitmap;
        if (itemBmp != null) {
            canvas.drawBitmap(itemBmp, drawMatrixHelper.getMatrix(itemBmp, drawRect, item.frameInfo), bitmapPaint);
        } else {
            canvas.drawRect(drawRect, fillPaint);
        }
        canvas.restore();
    }

    /**
     * Copies the keys while holding the lock, so a bitmap callback cannot change the map during
     * the pass.
     */
    private void drawAllItems() {
        if (!BitmapUtils.isValid(canvasBitmap)) {
            return;
        }
        Canvas bmpCanvas = new Canvas(canvasBitmap);
        synchronized (pendingItems) {
            List<Integer> keyList = new ArrayList<>(pendingItems.keySet());
            for (int i = 0; i < keyList.size(); i++) {
                RenderedItem itemModel = pendingItems.get(keyList.get(i));
                if (itemModel != null) {
                    drawItem(bmpCanvas, itemModel);
                }
            }
        }
    }

    /**
     * Shows the clip's formatted duration only while the box is active and the text is not empty.
     */
    private void drawLabel(Canvas canvas) {
        if (currentClip == null) {
            return;
        }
        String label = TimeFormatter.formatDuration(currentClip.getDuration());
        if (!isActive() || TextUtils.isEmpty(label)) {
            return;
        }
        RectF background = computeLabelRect(label);
        if (background.isEmpty()) {
            return;
        }

        Rect textPos = computeTextPosition(background, label);
        float dp4 = style.cornerRadius;
        canvas.drawRoundRect(background, dp4, dp4, overlayPaint);
        canvas.drawText(label, textPos.left, textPos.top, textPaint);

    }

    /**
     * Draws the frame at the live rect. The stroke is moved inside by half its width so it stays
     * within the box. A box no wider than the border is filled solid instead. Handles are drawn
     * only when trimming is enabled, in their at-bound form when the clip sits on that bound.
     */
    private void drawSelectFrame(Canvas canvas) {
        if (!isActive()) {
            return;
        }
        RectF rectF = getSelectRect();
        if (rectF.width() - style.borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            float stroke = style.borderWidth;
            // getSelectRect returns a new rect, so this inset does not change selectRect.
            rectF.inset(stroke / 2, stroke / 2);
            float corner = style.cornerRadius;
            canvas.drawRoundRect(rectF, corner / 1.5f, corner / 1.5f, borderPaint);
        } else {
            borderPaint.setStyle(Paint.Style.FILL);
            float corner = style.cornerRadius;
            canvas.drawRoundRect(rectF, corner, corner, borderPaint);
        }

        if (!style.trimEnabled) {
            return;
        }
        (atLeftEdge ?
                style.handleDrawables[5] : style.handleDrawables[0]).draw(canvas);
        (atRightEdge ?
                style.handleDrawables[6] : style.handleDrawables[1]).draw(canvas);
    }

    /**
     * Clears the bitmap, then draws cells at stored positions in trim or scroll state, or at
     * scaled positions in lock state.
     */
    private void redrawCanvas() {
        resetCanvasBitmap();
        if (isTrimmable() || isScrollMode()) {
            drawAllItems();
        } else if (isLockMode()) {
            drawVisibleItems();
        }
    }

    /**
     * Moves the base rect sideways in place.
     */
    private void shiftSelectRect(float dx) {
        if (selectRect == null) {
            return;
        }
        selectRect.offset(dx, 0);
    }

    /**
     * Lock-mode drawing: each cell's rect is scaled around the playhead, cells off the bitmap are
     * skipped, and every right edge is collected to work out transitionOffsets again.
     */
    private void drawVisibleItems() {
        if (!BitmapUtils.isValid(canvasBitmap)) {
            return;
        }

        Map<Float, CellClip> calculatedItems =
                new TreeMap<>();
        Canvas bmpCanvas = new Canvas(canvasBitmap);
        for (Map.Entry<Integer, RenderedItem> entry : pendingItems.entrySet()) {
            RenderedItem model = entry.getValue();
            RectF rect = computeItemRect(model);
            // Recorded before the visibility check, so off-screen cells still count for clip
            // boundaries.
            calculatedItems.put(rect.right, model.cell);
            if (rect.right < 0 || rect.left > canvasBitmap.getWidth()) {
                continue;
            }
            Path clipPath = renderHelper.getClipPath(rect, model.cell);
            bmpCanvas.save();
            // clipPath returns false when the clip area is empty, so nothing is drawn.
            if (bmpCanvas.clipPath(clipPath)) {
                Bitmap bitmap = model.bitmap;
                if (bitmap != null) {
                    bmpCanvas.drawBitmap(bitmap,
                            drawMatrixHelper.getMatrix(bitmap, rect, model.cell.frameInfo),
                            bitmapPaint);
                } else {
                    bmpCanvas.drawRect(rect, fillPaint);
                }
            }
            bmpCanvas.restore();
        }
        computeGapOffsets(calculatedItems);
    }

    /**
     * The keys are right edges in ascending TreeMap order. Where the next cell belongs to another
     * clip, the edge plus transitionWidth is stored, which brings back the full scaled end that
     * computeItemRect shortened.
     */
    private void computeGapOffsets(Map<Float, CellClip> calculatedItems) {
        transitionOffsets.clear();
        final List<Float> floats = new ArrayList<>(calculatedItems.keySet());
        for (int i = 0; i < floats.size(); i++) {
            final CellClip current = calculatedItems.get(floats.get(i));
            CellClip neighbor = null;
            if (i + 1 < floats.size()) {
                neighbor = calculatedItems.get(floats.get(i + 1));
            }

            // Check neighbor
            if (null != current
                    && null != neighbor && current.clipIndex != neighbor.clipIndex) {
                transitionOffsets.put(current.clipIndex, floats.get(i) + current.transitionWidth);
            }

        }
    }

    /**
     * Scales the cell's distance from the playhead. Example: playhead 540, left 440, scale 1.5
     * gives left 390. Width 100 × 1.5 = 150, minus transitionWidth 10, puts the right edge at 530.
     */
    private RectF computeItemRect(RenderedItem itemModel) {
        RectF newRect = new RectF();
        if (null == itemModel) {
            return newRect;
        }
        float scrollX = getPlayheadX();
        float offset = scrollX - itemModel.left;
        float left = scrollX - offset * scaleFactor;
        float width = itemModel.cell.width * scaleFactor;
        newRect.left = left;
        newRect.top = itemTopY;
        newRect.bottom = newRect.top + itemModel.cell.height;
        newRect.right = newRect.left + width - itemModel.cell.transitionWidth;
        return newRect;
    }

    /**
     * Unscaled rect at the stored left, using the cell's draw width.
     */
    private RectF getItemRect(RenderedItem itemModel) {
        if (null == itemModel) {
            return new RectF();
        }
        RectF newRect = new RectF();
        newRect.left = itemModel.left;
        newRect.top = itemTopY;
        newRect.bottom = newRect.top + itemModel.cell.height;
        newRect.right = newRect.left + itemModel.cell.getDrawWidth();
        return newRect;
    }

    /**
     * A negative index turns the box off (state -1); otherwise the state becomes scroll (3). It
     * clears the cells, takes a snapshot, reloads the layout, resets scrolling and redraws only
     * when selecting. It is ignored while selection is disabled.
     */
    public void selectClip(int index) {
        if (!style.selectEnabled) {
            return;
        }
        animOffset = 0;
        pendingItems.clear();
        this.selectedIndex = index;
        currentClip = clipManager.getClip(selectedIndex);
        clipSnapshot = null;
        if (currentClip != null) {
            clipSnapshot = currentClip.copy();
        }
        setSeekState(index >= 0 ? 3 : -1);
        reloadItems();
        updateSelectRect();
        layoutHandles();
        scrollOffset = 0;
        scrollBase = 0;
        if (index >= 0) {
            requestRedraw();
        }
        notifySelectChanged();
        invalidate();
    }

    /**
     * Asks for a rebuild and repaint while active.
     */
    void refresh() {
        if (!isActive()) {
            return;
        }
        requestRedraw();
        invalidate();
    }

    /**
     * The base rect is rebuilt only when not trimming, because during a trim it follows the drag.
     * Then the scroll is reset to 0.
     */
    void resetSelectPosition() {
        if (!isActive()) {
            return;
        }
        if (!isTrimmable()) {
            updateSelectRect();
        }
        onScrollTo(0f);
    }

    /**
     * Enters trim state 0 or 1 when the touch falls in the left or right handle area, after
     * truncating to int; otherwise the state is unchanged.
     */
    void handleTouchDown(float x, float y) {
        updateHandleBounds();
        if (mHandleBar[0].contains((int) x, (int) y)) {
            setSeekState(0);
        } else if (mHandleBar[1].contains((int) x, (int) y)) {
            setSeekState(1);
        }
    }

    public float getAnimOffset() {
        return animOffset;
    }

    /**
     * Uses the selected clip's own cells when renderHelper says it has them, otherwise the
     * adapter's shared list. Then the edge flags are updated.
     */
    void reloadItems() {
        if (renderHelper.hasOwnCells(selectedIndex)) {
            CellList fragmentBase = clipProvider.getCells(context, selectedIndex);
            indexMap = fragmentBase.indexMap;
            items = fragmentBase.cells;
        } else {
            items = adapter.getCells();
            indexMap = adapter.getIndexMap();
        }
        updateLeftEdgeFlag();
        updateRightEdgeFlag();
    }

    /**
     * Resets the drag sums and takes a new clip snapshot. currentClip must not be null.
     */
    void beginMove() {
        if (!style.trimEnabled) {
            return;
        }
        dragDistance = 0;
        dragOffset = 0;
        clipSnapshot = currentClip.copy();
        notifyDragTypeChanged();
    }

    /**
     * Commits the live rect, then animates the box by playhead - dragged edge, so that edge ends
     * on the playhead. Example: playhead 540, left 600 gives a -60 slide.
     */
    void endDrag() {
        if (!style.trimEnabled) {
            return;
        }
        if (autoScrolling) {
            stopAutoScroll();
        } else {
            setSelectRect(getSelectRect());
            dragMode = 0;
            if (currentClip != null) {
                clipSnapshot = currentClip.copy();
            }
        }
        scrollOffset = 0;
        scrollBase = 0;
        float offset = 0;
        if (isLeftMode()) {
            offset = getPlayheadX() - selectRect.left;
        } else if(isRightMode()) {
            offset = getPlayheadX() - selectRect.right;
        }
        animateSelectRectBack(offset);
    }

    /**
     * Skips the rebuild while video plays, but still repaints.
     */
    void onScrollEnd() {
        if (!isActive()) {
            return;
        }
        if (!VideoPlaybackController.getInstance().isPlaying()) {
            requestRedraw();
        }
        invalidate();
    }

    /**
     * After scrolling stops, the base rect is rebuilt (unless trimming). The scroll is reset only
     * when playback is idle.
     */
    void onScrollStop() {
        if (!isActive()) {
            return;
        }
        if (!isTrimmable()) {
            updateSelectRect();
        }
        if (!VideoPlaybackController.getInstance().isPlaying()) {
            onScrollTo(0);
        }
    }

    /**
     * Returns the live map, which later rebuilds clear and refill.
     */
    Map<Integer, Float> getTransitionOffsets() {
        return transitionOffsets;
    }

    @Override
    public void release() {
        BackForwardManager.getInstance().removeListener(this);
    }

    /**
     * Does nothing when select, trim and scale are all disabled. The pending rebuild runs first,
     * then the bitmap is repainted. In scroll mode it is shifted by scrollBase - scrollOffset and
     * masked. The canvas is restored before the frame and label, so they are drawn unshifted at
     * the live rect.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!style.selectEnabled
                && !style.trimEnabled
                && !style.scaleEnabled) {
            return;
        }
        canvas.save();
        if (needsRedraw) {
            rebuildItems();
            needsRedraw = false;
        }
        redrawCanvas();
        if (isScrollMode()) {
            canvas.translate(scrollBase - scrollOffset, 0F);
        }
        if (BitmapUtils.isValid(canvasBitmap)) {
            canvas.drawBitmap(canvasBitmap, 0.0f, 0.0f, bitmapPaint);
        }
        if (style.maskEnabled) {
            canvas.drawColor(maskColor);
        }
        canvas.restore();

        // Handles are placed again every frame from the live rect.
        layoutHandles();
        drawSelectFrame(canvas);
        drawLabel(canvas);
    }

    /**
     * x is the finger position and deltaX the step. The snapped step sets the direction (2 right,
     * 1 left). Outside auto-scroll the step adds to dragDistance and the trim is applied from the
     * snapshot. An edge moving past a bound starts auto-scroll that way, and the finger coming
     * more than 5px back inside stops it.
     */
    void onDragMove(float x, float deltaX) {
        if (selectRect == null || !style.trimEnabled) {
            return;
        }
        if (isAtDragLimit(deltaX)) {
            return;
        }

        RectF rectF = getSelectRect();
        float delta = computeSnapDelta(rectF.left, rectF.right, deltaX);
        boolean triggerAutoScroll = false;
        int _mode = 0;
        if (delta > 0) {
            _mode = 2;
        } else if (delta < 0) {
            _mode = 1;
        }
        // While auto-scrolling, handleAutoScroll drives the trim and finger steps are not added.
        if (!autoScrolling) {
            dragDistance += delta;
        }
        float offset = 0;
        if (isLeftMode()) {
            // Past the left bound, only leftward motion keeps its mode. A rightward step becomes
            // 0, so startAutoScroll returns without starting.
            if (rectF.left + delta < leftBoundX) {
                _mode = _mode != 2 ? _mode : 0;
                triggerAutoScroll = true;
            } else if (rectF.left + delta > rightBoundX) {
                _mode = _mode != 1 ? _mode : 0;
                triggerAutoScroll = true;
            }
            if (!autoScrolling) {
                offset = applyTrimDelta(dragDistance + dragOffset, _mode);
                pendingOffset = offset;
            }
        } else if (isRightMode()) {
            if (rectF.right + delta < leftBoundX) {
                _mode = _mode != 2 ? _mode : 0;
                triggerAutoScroll = true;
            } else if (rectF.right + delta > rightBoundX) {
                _mode = _mode != 1 ? _mode : 0;
                triggerAutoScroll = true;
            }

            if (!autoScrolling) {
                offset = (int) applyTrimDelta(dragDistance + dragOffset, _mode);
                pendingOffset = offset;
            }
        }
        if (triggerAutoScroll && !autoScrolling) {
            startAutoScroll(_mode);
        } else if (!triggerAutoScroll && autoScrolling) {
            // Example: rightBoundX 930 and x 920 gives 10 > 5, so scrolling stops.
            boolean needStopScroll = dragMode == 2 && rightBoundX - x > 5
                    || dragMode == 1 && x - leftBoundX > 5;
            if (needStopScroll) {
                stopAutoScroll();
            }
        } else if (!triggerAutoScroll) {
            requestRedraw();
            notifyClipChanged();
            notifySelectChanged();
            invalidate();
        }
    }

    /**
     * True when the touch falls in the left or right handle area and trimming is enabled.
     */
    boolean hitTestHandles(float x, float y) {
        if (!style.trimEnabled) {
            return false;
        }
        updateHandleBounds();
        if (mHandleBar[0].contains((int) x, (int) y)) return true;
        else if (mHandleBar[1].contains((int) x, (int) y)) return true;
        return false;
    }

    boolean isAnimationIdle() {
        return animationIdle;
    }

    /**
     * The box moves against the scroll delta. If an edge crosses the view edge or the playback
     * window overlaps a transition, scrollBase takes the current scroll and a rebuild is
     * requested. If the moved box would be off screen it is hidden and not moved; otherwise it is
     * moved.
     */
    @Override
    public void onScrolled(float delta) {
        super.onScrolled(delta);
        if (selectRect == null) {
            return;
        }
        RectF right = new RectF();
        right.set(selectRect);
        delta = -delta;
        right.offset(delta, 0);
        if (crossesBounds(selectRect, right) || isOverlappingNeighbors()) {
            scrollBase = scrollOffset;
            requestRedraw();
        }
        boolean flag = isOffscreen(right);
        if (flag) {
            seekBar.setSelectVisible(false);
        } else {
            shiftSelectRect(delta);
        }
        notifySelectChanged();
        invalidate();
    }

    /* Whether the visible time range overlaps the transition of the selected clip or the one before it */
    private boolean isOverlappingNeighbors() {
        long time =
                VideoPlaybackController.getInstance().getCurrentPosition();
        long duration = CellItemHelper.offsetConvertTimestampUs(getPlayheadX());
        long start = Math.max(0, time - duration);
        long end = Math.min(clipManager.getTotalDuration(), time + duration);
        try {
            LongRange playbackRange = new LongRange<>(start, end);
            MediaClip previous = clipManager.getClip(selectedIndex - 1);
            long prevStart = previous == null || !previous.getTransition().isValid() ? 0 :
                    ClipTimeline.getInstance().getTransitionStart(selectedIndex - 1);
            long prevEnd = previous == null || !previous.getTransition().isValid() ? 0 :
                    ClipTimeline.getInstance().getTransitionEnd(selectedIndex - 1);
            LongRange prevRange = new LongRange<>(prevStart, prevEnd);
            long currStart = currentClip == null || !currentClip.getTransition().isValid() ? 0 :
                    ClipTimeline.getInstance().getTransitionStart(selectedIndex);
            long currEnd = currentClip == null || !currentClip.getTransition().isValid() ? 0 :
                    ClipTimeline.getInstance().getTransitionEnd(selectedIndex);
            LongRange currRange = new LongRange<>(currStart, currEnd);
            return playbackRange.intersects(prevRange) || playbackRange.intersects(currRange);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the loaded bitmap to every pending cell that shows the same frame. For image or blank
     * clips the match is by path, and the search stops at the first non-matching cell from a later
     * clip. For video the match is by path and timestamp. Empty maps and bad bitmaps are ignored.
     */
    private void onBitmapLoaded(
            MediaClip clip,
            CellClip item,
            Bitmap bitmap) {
        if (item == null || !BitmapUtils.isValid(bitmap)) {
            return;
        }
        if (pendingItems.size() == 0) {
            return;
        }
        synchronized (pendingItems) {
            for (Map.Entry<Integer, RenderedItem> entry : pendingItems.entrySet()) {
                RenderedItem model = entry.getValue();
                if (model == null) {
                    continue;
                }
                if (null == model.cell) {
                    continue;
                }
                if (clip.isImage() || clip.isBlank()) {
                    if (!model.cell.path.equals(item.path)) {
                        if (model.cell.clipIndex > item.clipIndex) {
                            break;
                        }
                        continue;
                    }
                } else if (!model.cell.path.equals(item.path)
                        || model.cell.timestamp != item.timestamp)
                    continue;
                model.bitmap = bitmap;
            }
        }
        invalidate();
    }

    /**
     * Only in scroll state, true when the point is in the box or either handle area.
     */
    boolean hitTestSelect(float x, float y) {
        if (!isScrollMode()) {
            return false;
        }
        boolean selected = selectRect.contains(x, y)
                || mHandleBar[0].contains(x, y)
                || mHandleBar[1].contains(x, y);
        return selected;
    }

    boolean isInteractionLocked() {
        return interactionLocked;
    }

    /**
     * Saves the target as the new render base before the base class scrolls.
     */
    @Override
    public void onScrollTo(float offsetX) {
        scrollBase = offsetX;
        super.onScrollTo(offsetX);
        notifySelectChanged();
    }

    /**
     * True in trim states 0 and 1.
     */
    boolean isTrimmable() {
        return style.getSeekState() == 0 ||
                style.getSeekState() == 1;
    }

    /* Rebuild data when timeline changed */
    @Override
    public void onClipChanged(ClipChangeEvent event) {
        onClipsRefreshed(event);
    }

    /* Scale the box frame */
    @Override
    public void onScaleBegin() {
        if (!style.scaleEnabled) {
            return;
        }
        super.onScaleBegin();
        if (trackState != null && !isLockMode()) {
            savedDragMode = style.getSeekState();
            setSeekState(2);
            requestRedraw();
            invalidate();
        }
    }

    boolean isDragEnabled() {
        return style.selectEnabled;
    }

    /**
     * Restores the saved state. If that is scroll, it clears the cells and rebuilds at the new
     * scale.
     */
    @Override
    public void onScaleEnd() {
        if (!style.scaleEnabled) {
            return;
        }
        super.onScaleEnd();
        if (isLockMode()) {
            setSeekState(savedDragMode);
        }
        if (isScrollMode()) {
            pendingItems.clear();
            requestRedraw();
            invalidate();
        }
        savedDragMode = -1;
    }

    boolean isFlingEnabled() {
        return style.scaleEnabled;
    }

    /**
     * Repaints at the new scale when scaling is enabled.
     */
    @Override
    public void onScale(float scale) {
        if (!style.scaleEnabled) {
            return;
        }
        super.onScale(scale);
        invalidate();
    }

    /**
     * False only in state -1.
     */
    boolean isActive() {
        return style.getSeekState() != -1;
    }

    /**
     * State 2 scales the box around the playhead.
     */
    boolean isLockMode() {
        return style.getSeekState() == 2;
    }

    /**
     * True while the list scrolls or video plays, and only in trim or scroll states.
     */
    boolean isMoving() {
        if (seekBar == null) {
            return false;
        }
        boolean scrolling =
                (seekBar.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                        || VideoPlaybackController.getInstance().isPlaying())
                        && (isTrimmable() || isScrollMode());
        return scrolling;
    }

    /**
     * Fetches the selected clip again after a timeline change. clipSnapshot is left as it was.
     */
    @Override
    public void onClipsRefreshed(ClipChangeEvent event) {
        if (selectedIndex < 0) {
            return;
        }
        if (clipManager != null) {
            currentClip = clipManager.getClip(selectedIndex);
        }
    }


    /**
     * Callbacks for changes of the select box
     */
    public interface SelectListener extends BaseOverlay.Listener {
        /**
         * It tells you whether you're dragging right now?
         *
         * @param left start time of the clip
         * @param right end time of the clip
         */
        void onClipTrimming(int trimIndex, long left, long right);

        /**
         * It tells you if the drag is over
         *
         * @param left start time of the clip
         * @param right end time of the clip
         */
        void onClipTrimmed(int trimIndex, long left, long right);

        /**
         * This mode of dragging has been changed..
         */
        void onDragTypeChanged(int trimIndex, boolean isLeft);

        /**
         * When you have dragged to the far right of the edge
         */
        void onRightEdge(int trimIndex);

        /**
         * Tell the user that the other end has been clamped
         *
         * @param trimIndex the index of clip
         */
        void onTrimLimit(int trimIndex);

        /**
         * When dragging to the far left of the edge,
         */
        void onLeftEdge(int trimIndex);

        /**
         * Tell the user the change of the length of the
         * select box by the change of the select box size
         */
        void onSelectRectChanged(int trimIndex, RectF rect);


    }
}
