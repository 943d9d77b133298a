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
    private final DoodleItem item = new DoodleItem();
    private final DoodleGestureHelper gestureHelper;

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

    /** Takes every stroke and shape off. */
    public void clear() {
        item.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
