package com.jalralin.instashot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text panel's input: tells its listener when the Back key arrives while the keyboard is up
 * (first onPreBackKey, then onBackKey), so the panel can close the keyboard and the edit together.
 */
public class MyEditText extends AppCompatEditText {

    public interface OnBackKeyListener {
        void onPreBackKey(TextView view);

        void onBackKey(TextView view);
    }

    private OnBackKeyListener backKeyListener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackKeyListener(OnBackKeyListener listener) {
        this.backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyListener.onPreBackKey(this);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                backKeyListener.onBackKey(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
