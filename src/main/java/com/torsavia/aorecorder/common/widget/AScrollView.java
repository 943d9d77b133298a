/*
 * Scroll view that forwards each scroll position change to a single listener after the parent's
 * own handling.
 */
package com.torsavia.aorecorder.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that reports each change of its scroll position to one listener.
 */
public class AScrollView extends NestedScrollView {
    private Callbacks callbacks;

    public AScrollView(Context context) {
        super(context);
    }

    public AScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        // Only one listener is kept; a new one replaces the old, and null stops reporting.
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent's handling runs first, so the listener sees the view already scrolled.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface Callbacks {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }
}
