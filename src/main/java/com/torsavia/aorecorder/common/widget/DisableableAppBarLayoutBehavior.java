/*
 * App bar behaviour whose nested-scroll handling can be turned off, enabled by default.
 */
package com.torsavia.aorecorder.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's scrolling behaviour, whose response to the list's scrolling can be switched off.
 */
public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private boolean dragEnabled = true;

    public DisableableAppBarLayoutBehavior() {
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        // Read only when a nested scroll starts, so a change takes effect from the next gesture.
        dragEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Returning false declines the nested scroll, so the bar receives none of that gesture's
        // scroll events and neither collapses nor expands.
        return dragEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
