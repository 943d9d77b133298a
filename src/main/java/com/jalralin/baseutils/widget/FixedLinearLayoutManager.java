package com.jalralin.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger2;

/**
 * Several superclass calls are wrapped so that a Throwable is logged or printed instead of
 * escaping.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted();
    }

    private OnLayoutCompletedListener layoutCompletedListener;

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
    public void J(int dx, int dy, RecyclerView.a0 state, RecyclerView.o.c layoutPrefetchRegistry) {
        try {
            super.J(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable e) {
            // The exception is swallowed; nothing is collected for this call.
            Logger2.log("FixedLinearLayoutManager", "collectAdjacentPrefetchPositions: ");
        }
    }

    @Override
    public int Q1(int dx, RecyclerView.v recycler,
                  RecyclerView.a0 state){
        try {
            return super.Q1(dx, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
            // 0 is returned in place of the super result when it throws.
            return 0;
        }
    }

    @Override
    public int S1(int dy, RecyclerView.v recycler,
                  RecyclerView.a0 state){
        try {
            return super.S1(dy, recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
            // Same fallback as the call above: 0 on failure.
            return 0;
        }
    }

    @Override
    public void Z2(int position, int offset) {
        super.Z2(position, offset);
    }

    public void setLayoutCompletedListener(OnLayoutCompletedListener layoutCompletedListener) {
        this.layoutCompletedListener = layoutCompletedListener;
    }

    @Override
    public void q1(RecyclerView.v recycler,
                    RecyclerView.a0 state){
        try {
            super.q1(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void r1(RecyclerView.a0 state){
        super.r1(state);
        // The listener runs after the superclass has finished, and only if one is set.
        if (layoutCompletedListener != null) {
            layoutCompletedListener.onLayoutCompleted();
        }
    }
}
