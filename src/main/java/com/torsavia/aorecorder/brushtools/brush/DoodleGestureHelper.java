/*
 * Routes touch events on a DoodleView into strokes on the current doodle item. For a single
 * pointer, down, move and up build one path. Events with more pointers go to a versioned gesture
 * detector, whose drag, scroll, scale and rotate callbacks are empty here. Strokes are accepted
 * only while the active item is a doodle item and the optional brush listener does not intercept.
 * The paint-mode flag and the item's eraser state are read again at every step of a stroke, so
 * changing either one mid-stroke mixes shape points and curve points on one path.
 */
package com.torsavia.aorecorder.brushtools.brush;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.torsavia.aorecorder.brushtools.gestures.GestureDetector;
import com.torsavia.aorecorder.brushtools.gestures.RotateGestureDetector;
import com.torsavia.aorecorder.brushtools.gestures.VersionedGestureDetector;
import com.torsavia.aorecorder.brushtools.utils.BasePath;
import com.torsavia.aorecorder.brushtools.utils.ItemHolder;
import com.torsavia.aorecorder.brushtools.utils.ItemUtils;
import com.torsavia.aorecorder.common.gesture.OnGestureListener;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

public class DoodleGestureHelper implements OnGestureListener {

    private DoodleView doodleView;
    private GestureDetector gestureDetector;

    private OnHandleBrushListener brushListener;

    private float startX = 0;
    private float startY = 0;
    private float brushSize = 12;
    private int brushColor = Color.RED;
    public boolean enabled = true;

    private boolean paintMode;

    public DoodleGestureHelper(DoodleView doodleView) {
        this.doodleView = doodleView;
        gestureDetector = VersionedGestureDetector.createWithRotate(doodleView.getContext(), this, new RotateListener());
    }

    /**
     * Returns false, leaving the event unconsumed, when the active item is not a doodle item, when
     * no current doodle item exists, or when the brush listener intercepts. Otherwise it returns
     * true for every event. The view is invalidated after each single-pointer event so the growing
     * stroke is redrawn.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!ItemUtils.isDoodleItem(ItemHolder.getInstance().getActiveItem())) {
            return false;
        }
        DoodleItem item = ItemUtils.getCurrentDoodleItem();
        if (item == null || (brushListener != null && brushListener.interceptBrush())) {
            return false;
        }
        // With one pointer the pointer-index bits of getAction are zero, so the unmasked action
        // matches DOWN, MOVE and UP directly.
        if (event.getPointerCount() == 1) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beginStroke(item, x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(item, x, y);
                    break;
                // The up point is added before onBrushDrawn is reported, so the listener sees the
                // finished path.
                case MotionEvent.ACTION_UP:
                    endStroke(item, x, y);
                    if (brushListener != null) {
                        brushListener.onBrushDrawn();
                    }
                    break;
            }
            doodleView.invalidate();
        } else {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Paint mode with a non-eraser item starts a shape path, whose shape id is read from the
     * stored CurrentBrushShape preference with 0 as the default. Otherwise a free curve starts.
     * The down point is also added as the first point, so a tap with no move leaves a one-point
     * path, which DoodleItem draws as a dot.
     */
    private void beginStroke(DoodleItem item, float x, float y) {
        if (paintMode && !item.isEraser()) {
            item.beginShapePath(x, y, SPUtils.getDefaultInt("CurrentBrushShape", 0));
            item.addShapePoint(new PointF(x, y));
        } else {
            item.beginPath(x, y);
            item.addPoint(new PointF(x, y));
        }
    }

    private void continueStroke(DoodleItem item, float x, float y) {
        ItemUtils.setEnabled(true);
        if (paintMode && !item.isEraser()) {
            item.addShapePoint(new PointF(x, y));
        } else {
            item.addPoint(new PointF(x, y));
        }
    }

    /**
     * Appends the up point to the last path directly, and only when that path already has points;
     * a missing or empty path gets nothing. Shape paths take the point with addPoint and free
     * paths with drawCurve, matching continueStroke.
     */
    private void endStroke(DoodleItem item, float x, float y) {
        BasePath path = item.getLastPath();
        if (path != null && path.getPointCount() > 0) {
            if (paintMode && !item.isEraser()) {
                path.addPoint(new PointF(x, y));
            } else {
                path.drawCurve(new PointF(x, y));
            }
        }
    }

    /**
     * Optional. When it is null there is no interception check and no onBrushDrawn callback.
     */
    public void setBrushListener(OnHandleBrushListener brushListener) {
        this.brushListener = brushListener;
    }

    public void setPaintMode(boolean paintMode) {
        this.paintMode = paintMode;
    }

    @Override
    public void onDrag(MotionEvent e, float rawX, float rawY) {

    }

    @Override
    public void onScroll(MotionEvent e, float distanceX, float distanceY, float rawX, float rawY) {

    }

    @Override
    public void onScale(MotionEvent e, float scaleFactor, float focusX, float focusY) {

    }

    /**
     * Keeps every default from SimpleOnRotateGestureListener, so a rotation begins but onRotate
     * returns false.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

    }
}
