/*
 * A FrameLayout in which one child, chosen with setDragView, can be dragged vertically through a
 * ViewDragHelper. A DragCallback sets the allowed range and the clamped top, and decides which
 * touch points drag, lock or pass through. Touch points are made relative to the drag view before
 * the callback is asked. After a release, and during each animated scroll, the child's bounds are
 * stored in boundAfterDrag. Each layout pass then shifts the child so its center returns to that
 * stored rectangle, which stops a relayout from snapping it back.
 */
package com.jalralin.baseutils.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import unnamed.FileLogger;

/**
 * 上下拖动的FrameLayout
 * 使用方法：
 * 通过setDragView设置拖动的View
 */
public class DragFrameLayout extends FrameLayout {
    private final String TAG = "DragFrameLayout";
    private DragCallback dragCallback;

    private ViewDragHelper dragHelper;
    private View dragView;
    /**
     * The last position of the drag view, kept across layouts. Empty means nothing is stored;
     * setDragCallback and resetBound clear it.
     */
    private Rect boundAfterDrag;
    private float downX = -1, downY = -1;
    private int initialLeft = -1;
    private int initialTop = -1;

    /**
     * Set when a move happens outside the drag area. While it is set, the helper captures nothing,
     * clamps to the current top and reports zero range, so that gesture cannot turn into a drag.
     * Each ACTION_DOWN clears it.
     */
    private boolean dragging = false;
    /**
     * When true, onInterceptTouchEvent claims every event before any other check.
     */
    private boolean interceptLocked = false;

    /**
     * A scratch rectangle reused by syncBoundAfterDrag so that each layout pass does not allocate
     * a new one.
     */
    private Rect tempRect = new Rect();

    private boolean isOutsideDragArea(float x, float y) {
        return dragCallback == null || dragCallback.isOutsideDragArea(x, y);
    }

    public void resetBound() {
        boundAfterDrag.setEmpty();
    }

    private void alignViewCenter(Rect from, Rect to) {
        // Moves the drag view by the distance between the two centers. For example, going from
        // center (100,300) to (100,360) moves it 60 px down. A zero delta skips that offset call.
        int dx = to.centerX() - from.centerX();
        int dy = to.centerY() - from.centerY();
        if (dx != 0) {
            ViewCompat.offsetLeftAndRight(dragView, dx);
        }
        if (dy != 0) {
            ViewCompat.offsetTopAndBottom(dragView, dy);
        }
    }

    private void syncBoundAfterDrag(View view) {
        if (view != null) {
            tempRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            // Realigns only when a stored bound exists, the view has a nonzero size and the two
            // rectangles differ. An unmoved view or a newly set callback therefore leaves the
            // layout as it is.
            if (!boundAfterDrag.isEmpty() && !tempRect.isEmpty() && !boundAfterDrag.equals(tempRect)) {
                FileLogger.log(TAG, "mTempRect=" + tempRect + ", mBoundAfterDragged=" + boundAfterDrag);
                alignViewCenter(tempRect, boundAfterDrag);
            }
        }
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boundAfterDrag = new Rect();
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        // A sensitivity of 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, dragHelperCallback);
    }

    private ViewDragHelper.Callback dragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !dragging && dragCallback != null && dragView == child;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragging || dragCallback == null) {
                return child.getTop();
            }
            return dragCallback.clampTop(top, dy);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragging || dragCallback == null ? 0 : dragCallback.getDragRange();
        }

        @Override
        public int getOrderedChildIndex(int childIndex) {
            // Reverses the search order so the topmost, last-drawn child is found first under a
            // touch.
            return getChildCount() - 1 - childIndex;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the left edge fixed, which limits drags to the vertical axis.
            return child.getLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Records where the child was let go; the next onLayout centers the child on this
            // rectangle again.
            boundAfterDrag.set(releasedChild.getLeft(), releasedChild.getTop(), releasedChild.getRight(), releasedChild.getBottom());
        }
    };

    private boolean isLockedAt(float x, float y) {
        return dragCallback != null && dragCallback.isLockedAt(x, y);
    }

    private boolean isDraggableAt(float x, float y) {
        return dragCallback != null && dragCallback.isDraggableAt(x, y);
    }

    private void scrollDragView(View view, int dx) {
        // When nothing is stored yet, starts from the view's current bounds. It then shifts the
        // stored rectangle vertically by the step and moves the drag view to match.
        if (boundAfterDrag.isEmpty()) {
            boundAfterDrag.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        boundAfterDrag.offset(0, dx);
        syncBoundAfterDrag(dragView);
    }

    private void setEnabledLockedItem(boolean enabled) {
        if (dragCallback != null) {
            dragCallback.onLockedItemChanged(enabled);
        }
    }

    public void animateScrollTo(int dy) {
        if (dragView == null) {
            return;
        }
        // Animates a total vertical shift of dy over 200 ms. Each frame passes only the change
        // since the previous frame, so values 0, 30, 80 give steps of 30 and then 50.
        ObjectAnimator animator = ObjectAnimator.ofInt(dragView,
                new ScrollProperty("scroll"), 0, dy).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    private class ScrollProperty extends Property<View, Integer> {
        /**
         * The last value the animator set, which lets set work out the per-frame delta. Each
         * animation creates a new property, so this starts at zero.
         */
        private int offset = 0;

        ScrollProperty(String name) {
            super(Integer.class, name);
        }

        @Override
        public Integer get(View object) {
            return offset;
        }

        @Override
        public void set(View object, Integer value) {
            scrollDragView(object, value - offset);
            FileLogger.log(TAG, "setValue, newValue=" + value + ", oldValue=" + offset + ", dx=" + (value - offset) + ", bound=" + boundAfterDrag);
            offset = value;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptLocked) {
            return true;
        }
        if (dragView == null) {
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getActionMasked();
        // Each new gesture starts out not dragging and records its down point.
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downX = event.getX();
            downY = event.getY();
        }
        // Coordinates relative to the drag view's top-left corner, which is what every
        // DragCallback query receives.
        float x = event.getX() - dragView.getLeft();
        float y = event.getY() - dragView.getTop();
        // Touches outside the drag area get normal handling. A move there marks the gesture so the
        // helper will not capture it later.
        if (isOutsideDragArea(x, y)) {
            if (action == MotionEvent.ACTION_MOVE) {
                dragging = true;
            }
            return super.onInterceptTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A down on a point that cannot be dragged tells the callback that a locked item is
            // active; up or cancel switches it off again.
            if (!isDraggableAt(x, y)) {
                setEnabledLockedItem(true);
            }
        }
        // A down on a locked point is left to the children so their own touch handling runs.
        if (action == MotionEvent.ACTION_DOWN && isLockedAt(x, y)) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setEnabledLockedItem(false);
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Ending the gesture resets the state and cancels the helper, so no capture carries
            // over into the next gesture.
            dragging = false;
            dragHelper.cancel();
            return false;
        }
        // If the helper throws, the exception is printed and the default intercept result is
        // returned.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Puts the stored drag position back after the framework has laid the child out at its
        // usual place.
        syncBoundAfterDrag(dragView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without both a drag view and a callback, touches are handled as in a plain FrameLayout.
        if (dragView == null || dragCallback == null) {
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downX = event.getX();
            downY = event.getY();
        }
        float x = event.getX() - dragView.getLeft();
        float y = event.getY() - dragView.getTop();
        if (isOutsideDragArea(x, y)) {
            if (action == MotionEvent.ACTION_MOVE) {
                dragging = true;
            }
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setEnabledLockedItem(false);
        }
        // The helper captures and moves the child. The event counts as consumed even if the helper
        // throws.
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
        // Clears any stored position so the new callback starts from the child's laid-out place.
        boundAfterDrag.setEmpty();
    }

    public View getDragView() {
        return dragView;
    }

    public void setDragView(View view) {
        // A null view is ignored and the current drag view stays.
        if (view != null) {
            dragView = view;
            initialLeft = dragView.getLeft();
            initialTop = dragView.getTop();
        }
    }

    /**
     * All coordinates passed in are relative to the drag view. clampTop returns the allowed top
     * for a proposed top and its step, and getDragRange supplies the helper's vertical range.
     */
    public interface DragCallback {
        int clampTop(int top, int dy);
        int getDragRange();
        boolean isOutsideDragArea(float x, float y);
        boolean isLockedAt(float x, float y);
        boolean isDraggableAt(float x, float y);
        void onLockedItemChanged(boolean enabled);
    }
}
