package com.torsavia.aorecorder.brushtools.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torsavia.aorecorder.brushtools.utils.ItemHolder;
import com.torsavia.aorecorder.brushtools.utils.ItemUtils;

/**
 * A surface to draw on with a finger: touches go to DoodleGestureHelper, which adds strokes and
 * shapes to this view's DoodleItem, and the item draws them.
 */
public class DoodleView extends View {
    private DoodleItem item = new DoodleItem();
    private final DoodleGestureHelper gestureHelper;
    private boolean canDraw = true;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureHelper = new DoodleGestureHelper(this);
    }

    /**
     * On, a stroke takes the shape stored under "CurrentBrushShape" (line, arrow, circle,
     * rectangle); off, every stroke is freehand.
     */
    public void setSupportChangeShapeBrush(boolean support) {
        gestureHelper.setPaintMode(support);
    }

    /** Off, touches pass through this view (the photo brush's mosaic under it takes them). */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /** Told of the strokes drawn here. */
    public void setOnHandleBrushListener(OnHandleBrushListener listener) {
        gestureHelper.setBrushListener(listener);
    }

    /** The item this view draws and takes strokes on (the photo brush sets its own brush item). */
    public void setDoodleItem(DoodleItem item) {
        this.item = item;
        invalidate();
    }

    /** Takes every stroke and shape off. */
    public void clear() {
        item.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        // The helper draws on the item that ItemHolder and ItemUtils hold, so this view's item is
        // made the one they hold.
        ItemHolder.getInstance().setActiveItem(item);
        ItemUtils.setCurrentItem(item);
        return gestureHelper.handleTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        item.draw(canvas);
    }
}
