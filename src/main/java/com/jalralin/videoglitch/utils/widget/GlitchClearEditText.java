/*
 * Edit text whose right compound drawable acts as a clear button: it is visible only while the
 * field has text, and a touch released over it empties the field. Unlike ClearEditText, the icon
 * is fixed at construction.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class GlitchClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public GlitchClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 获取DrawableRight，判断是否为空，初始化清空按钮 */
        initClearIcon();
    }

    private void initClearIcon() {
        /* 获取DrawableRight，判断是否为空，初始化清空按钮 */
        clearDrawable = getCompoundDrawables()[2];
        // Applies visibility right away, so text present at inflation shows the icon.
        updateClearIcon(getText());
    }

    /**
     * Replaces only the right slot; setCompoundDrawables keeps the bounds the drawable already
     * has. The null check also covers calls from the parent constructor, made before the field is
     * set.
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
            // The hit box is the icon's intrinsic width and height measured back from the
            // bottom-right padded corner, with strict bounds on every side.
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            boolean hit = xPoint < right && xPoint > right - clearDrawable.getIntrinsicWidth()
                    && yPoint < bottom && yPoint > bottom - clearDrawable.getIntrinsicHeight();
            if (hit) {
                // The resulting onTextChanged hides the icon, since the text is now empty.
                setText("");
            }
        }
        // Passed to the parent even after a clear, so normal touch handling still applies.
        return super.onTouchEvent(event);
    }
}
