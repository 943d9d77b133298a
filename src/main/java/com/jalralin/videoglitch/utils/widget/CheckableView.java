/*
 * Plain view with two independent drawable states, checked and a custom mask state. Each is set by
 * its own method, and both are merged when the drawable state is rebuilt.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import unnamed.Attrs;

public class CheckableView extends View implements Checkable {
    private static final int[] CHECKED_STATE = {
            android.R.attr.state_checked
    };

    /**
     * A custom state attribute from the app's resources, so drawables can style the view while the
     * mask is shown.
     */
    private static final int[] MASK_STATE = {
            Attrs.state_mask
    };

    private boolean checked;
    private boolean maskVisible;

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    /**
     * Independent of the checked state; both can be on at once.
     */
    public void setMaskVisible(boolean visible) {
        maskVisible = visible;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The requested extra space is two more than the caller asked for, one for each merged state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        // Checked and mask are merged separately, so any of the four combinations can appear.
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        if (maskVisible) {
            mergeDrawableStates(drawableState, MASK_STATE);
        }
        return drawableState;
    }
}
