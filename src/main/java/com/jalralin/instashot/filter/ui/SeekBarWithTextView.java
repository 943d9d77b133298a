package com.jalralin.instashot.filter.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a label above its thumb showing the value (as the text listener formats it).
 * The label shows while the thumb is dragged, or always after setAlwaysShowText(true). Values run
 * from the range's minimum to its maximum; the change listener gets the inner SeekBar, whose
 * progress counts from 0.
 */
public class SeekBarWithTextView extends LinearLayout {

    /** Formats a value for the label. */
    public interface SeekBarTextListener {
        String getProgressText(int progress);
    }

    private final TextView textView;
    private final SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener changeListener;
    private SeekBarTextListener textListener;
    private int minValue;
    private boolean alwaysShowText;
    private boolean tracking;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(INVISIBLE);
        FrameLayout textHolder = new FrameLayout(context);
        textHolder.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateText();
                if (changeListener != null) {
                    changeListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                updateText();
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                updateText();
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(bar);
                }
            }
        });
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateText());
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setSeekBarTextListener(SeekBarTextListener listener) {
        this.textListener = listener;
        updateText();
    }

    /** Values run from min to max. */
    public void setSeekBarRange(int min, int max) {
        minValue = min;
        seekBar.setMax(Math.max(0, max - min));
        updateText();
    }

    public void setRange(int min, int max) {
        setSeekBarRange(min, max);
    }

    public void setSeekBarMax(int max) {
        setSeekBarRange(minValue, max);
    }

    /** The highest value above the minimum (the inner SeekBar's max). */
    public int getMax() {
        return seekBar.getMax();
    }

    /** Shows the value. */
    public void setSeekBarCurrent(int value) {
        seekBar.setProgress(value - minValue);
        updateText();
    }

    public int getSeekBarCurrent() {
        return seekBar.getProgress() + minValue;
    }

    /** The value above the minimum (the inner SeekBar's progress). */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setAlwaysShowText(boolean alwaysShowText) {
        this.alwaysShowText = alwaysShowText;
        updateText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void updateText() {
        int value = getSeekBarCurrent();
        String text = textListener != null ? textListener.getProgressText(value) : String.valueOf(value);
        // Set only when it changes: a new text lays the bar out again, and this runs on each layout.
        if (!android.text.TextUtils.equals(text, textView.getText())) {
            textView.setText(text);
        }
        textView.setVisibility(alwaysShowText || tracking ? VISIBLE : INVISIBLE);
        int trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (trackWidth <= 0) {
            return;
        }
        float fraction = seekBar.getMax() > 0 ? (float) seekBar.getProgress() / seekBar.getMax() : 0f;
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float x = seekBar.getLeft() + seekBar.getPaddingLeft() + trackWidth * fraction - textView.getMeasuredWidth() / 2f;
        View holder = (View) textView.getParent();
        x = Math.max(0, Math.min(holder.getWidth() - textView.getMeasuredWidth(), x));
        textView.setTranslationX(x);
    }
}
