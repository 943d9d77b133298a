package com.jalralin.baseutils.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void d2(RecyclerView recyclerView, RecyclerView.a0 state,
                   int position) {
        RecyclerView.z smoothScroller = new PointSmoothScroller(recyclerView.getContext());
        smoothScroller.p(position);
        e2(smoothScroller);
    }

    /**
     * Both preference overrides return -1, so horizontal and vertical lists align the same way.
     */
    class PointSmoothScroller extends n {

        PointSmoothScroller(Context context) {
            super(context);
        }

        // Snaps to the start in both directions
        @Override
        protected int B() {
            return -1;
        }

        @Override
        protected int z() {
            return -1;
        }

        @Override
        public PointF a(int targetPosition) {
            // Direction comes from the enclosing manager rather than from this scroller.
            return LinearLayoutManagerWithSmoothScroller.this.f(targetPosition);
        }
    }
}
