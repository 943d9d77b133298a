/*
 * Makes smoothScrollToPosition stop with the target item aligned to the start edge of the list on
 * either axis. Each call builds a new PointSmoothScroller, which borrows the outer manager's
 * scroll vector to know which way to move.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                   int position) {
        RecyclerView.SmoothScroller smoothScroller = new PointSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    class PointSmoothScroller extends LinearSmoothScroller {

        PointSmoothScroller(Context context) {
            super(context);
        }

        // Snaps to the start in both directions
        @Override
        protected int getHorizontalSnapPreference() {
            // -1 is LinearSmoothScroller.SNAP_TO_START, which lines the item's left edge up with
            // the parent's.
            return -1;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // It also lines the item's top edge up with the parent's top.
            return -1;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager, which gives the direction toward targetPosition.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }
    }
}
