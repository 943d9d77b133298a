/*
 * Makes RecyclerView smooth scrolls stop with the target item in the middle of the list instead of
 * at an edge. smoothScrollToPosition builds a new CenterSmoothScroller for each request. That
 * scroller replaces the fit calculation so the two centers line up, and takes its speed from the
 * millisecondsPerInch field and the screen density.
 */
package com.jalralin.baseutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterLayoutManager extends LinearLayoutManager {

    // This determines how quickly/slowly we want to scroll after it's touched
    private float millisecondsPerInch = 100f;

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {super(context);}

        // Scrolls so that the target view's center lines up with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box center minus the view center and ignores snapPreference. For
            // example, a box of 0..1000 and a view at 600..800 give 500 - 700 = -200, which moves
            // the view 200 px toward the start. Halves of odd lengths are truncated by integer
            // division.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Gives milliseconds per pixel. At 100 ms per inch and a densityDpi of 400, each pixel
            // takes 0.25 ms.
            return millisecondsPerInch / displayMetrics.densityDpi;
        }
    }
}
