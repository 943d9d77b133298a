/*
 * Edit text whose right compound drawable acts as a clear button. The button is shown only while
 * there is text, and a touch released inside its area empties the field. setResetDrawable swaps in
 * a different clear icon at runtime.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText {

    /**
     * The right drawable captured at setup; it is kept even while hidden, so it can be shown again
     * when text returns.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 获取DrawableRight，判断是否为空，初始化清空按钮 */
        initClearIcon();
    }

    private void initClearIcon() {
        /* 获取DrawableRight，判断是否为空，初始化清空按钮 */
        clearDrawable = getCompoundDrawables()[2];
        updateClearIcon(getText());
    }

    /**
     * Only the right slot changes, and the other three drawables are passed back as they are.
     * setCompoundDrawables reuses the bounds the drawable already has. The null check also covers
     * calls from the parent constructor, made before this field is set.
     */
    private void updateClearIcon(CharSequence text) {
        if (clearDrawable != null) {
            boolean visible = text != null && text.length() > 0;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    visible ? clearDrawable : null,
                    getCompoundDrawables()[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null) {
            float xPoint = event.getX();
            float yPoint = event.getY();
            // The hit area is the drawable's intrinsic size in the bottom-right corner of the
            // padded box. For example, a width of 300, right padding of 10 and an icon 24 wide
            // accept x between 266 and 290.
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            boolean hit = xPoint < right && xPoint > right - clearDrawable.getIntrinsicWidth()
                    && yPoint < bottom && yPoint > bottom - clearDrawable.getIntrinsicHeight();
            if (hit) {
                // Clearing the text goes through onTextChanged, which hides the icon again.
                setText("");
            }
        }
        // The event is always passed on, so normal cursor and focus handling still happens after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * Sets the new drawable with its intrinsic bounds, then reads it back as the clear icon, so it
     * is shown or hidden according to the current text.
     */
    public void setResetDrawable(int resource) {
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                getContext().getDrawable(resource),
                getCompoundDrawables()[3]);
        initClearIcon();
    }
}
