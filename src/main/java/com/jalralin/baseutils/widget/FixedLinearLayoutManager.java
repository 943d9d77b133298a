/*
 * A LinearLayoutManager that stops layout and scroll failures from spreading. Prefetch, scrolling
 * and child layout run the superclass inside try blocks that catch any Throwable, log or print it,
 * and go on. It also notifies one optional listener each time a layout pass completes.
 * setOnLayoutListener and setLayoutCompletedListener write the same field, so whichever is called
 * last wins.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.FileLogger;

public class FixedLinearLayoutManager extends LinearLayoutManager {

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted();
    }

    private OnLayoutCompletedListener layoutCompletedListener;

    public void setOnLayoutListener(OnLayoutCompletedListener listener) {
        this.layoutCompletedListener = listener;
    }

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            // A failure here is logged without the exception, and the frame continues with
            // whatever positions were registered before it.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable e) {
            FileLogger.log("FixedLinearLayoutManager", "collectAdjacentPrefetchPositions: ");
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                  RecyclerView.State state){
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure it reports zero pixels scrolled, so RecyclerView treats this step as
            // producing no movement.
            return 0;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                  RecyclerView.State state){
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
            // As in the horizontal case, a failure reports no vertical movement.
            return 0;
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }

    public void setLayoutCompletedListener(OnLayoutCompletedListener layoutCompletedListener) {
        this.layoutCompletedListener = layoutCompletedListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                    RecyclerView.State state){
        try {
            // A failed layout pass is printed and not rethrown.
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state){
        super.onLayoutCompleted(state);
        // Runs after the superclass's own handling at the end of each layout pass, so the listener
        // sees final child positions.
        if (layoutCompletedListener != null) {
            layoutCompletedListener.onLayoutCompleted();
        }
    }
}
