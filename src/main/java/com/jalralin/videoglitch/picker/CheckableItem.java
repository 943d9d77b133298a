/*
 * Ties a checked flag to a label view and its container: checking shows the container and a
 * highlighted label, unchecking clears the label and hides the container. The label text is kept
 * aside so it can be set before the item is checked, and the listener hears of changes unless a
 * change is marked silent.
 */
package com.jalralin.videoglitch.picker;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import unnamed.DrawableIds;

class CheckableItem implements Checkable {
    private final View container;
    private final TextView textView;
    private String label;
    private boolean checked;
    private SelectionListener listener;
    private Object tag;

    public interface SelectionListener {
        void onSelectionChanged(CheckableItem item, boolean checked);
    }

    CheckableItem(TextView textView, View container) {
        this.container = container;
        this.textView = textView;
    }

    /**
     * Does nothing when the state is unchanged, so repeated sets never reach the listener; silent
     * true skips the listener call.
     */
    public void setCheckedState(boolean checked, boolean silent) {
        if (checked != this.checked) {
            this.checked = checked;
            if (checked) {
                container.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(DrawableIds.bg_checked_label);
                textView.setText(label);
            } else {
                textView.setBackground(null);
                textView.setText(null);
                container.setVisibility(View.GONE);
            }
            if (!silent && listener != null) {
                listener.onSelectionChanged(this, checked);
            }
        }
    }

    void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setData(Object tag) {
        this.tag = tag;
    }

    public Object getData() {
        return tag;
    }

    void setIndexText(String label) {
        this.label = label;
        // Shown at once only while checked; otherwise the text waits for the next check.
        if (checked) {
            textView.setText(label);
        }
    }

    public void setVisibility(int visibility) {
        textView.setVisibility(visibility);
        // Keeps an unchecked container hidden: VISIBLE while unchecked gives GONE, while INVISIBLE
        // or GONE pass through unchanged.
        container.setVisibility(visibility == View.VISIBLE && !checked ? View.GONE : visibility);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedState(checked, false);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
