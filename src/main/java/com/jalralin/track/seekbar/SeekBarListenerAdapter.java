package com.jalralin.track.seekbar;

import android.view.View;

/**
 * What the main seek bar (TimelineSeekBar) tells the panels that listen to it
 * (addOnSeekBarChangeListener); every method does nothing unless overridden.
 */
public class SeekBarListenerAdapter {
    /** A clip was selected on the bar (dispatchSelected). */
    public void onSelectionChanged(View view, int selectIndex, int clipIndex) {
    }

    /** The bar started scrolling at clipIndex, timeUs into it (dispatchScrollStart). */
    public void onSeekStart(View view, int clipIndex, long timeUs) {
    }

    /** The bar scrolled to clipIndex, timeUs into it, by dx pixels (dispatchScrollProgress). */
    public void onSeekProgress(View view, int clipIndex, long timeUs, int dx, boolean fromUser) {
    }

    /** The bar stopped scrolling at clipIndex, timeUs into it (dispatchScrollEnd). */
    public void onSeekFinished(View view, int clipIndex, long timeUs) {
    }

    /** The bar's RecyclerView scroll state changed (dispatchScrollStateChanged). */
    public void onScrollStateChanged(View view, int clipIndex, int state) {
    }

    /** A finger went down on or up from the bar (MotionEvent action in state). */
    public void onTouchStateChanged(View view, int clipIndex, int state) {
    }
}
