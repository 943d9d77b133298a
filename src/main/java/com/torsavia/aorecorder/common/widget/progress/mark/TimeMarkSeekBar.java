/*
 * Combines three VideoSeekBar views from an inflated layout into one control. primaryBar takes
 * progress, secondary progress and the drawable; seekBar is moved by its thumb; markBar only
 * displays marks. setData gives the same time marks to all three, while setDuraion reaches only
 * seekBar and markBar. Change events from primaryBar and seekBar pass through this class to a
 * single optional OnSeekChangeListener.
 */
package com.torsavia.aorecorder.common.widget.progress.mark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.torsavia.aorecorder.common.widget.progress.VideoSeekBar;

import java.util.List;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class TimeMarkSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;

    private VideoSeekBar primaryBar;
    private VideoSeekBar seekBar;
    private VideoSeekBar markBar;

    public TimeMarkSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeMarkSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as parent, so the layout's views become children of this
        // LinearLayout and are found through the returned view.
        View view = inflater.inflate(LayoutIds.timeMarkSeekBar, this);

        primaryBar = view.findViewById(ViewIds.primaryBar);
        seekBar = view.findViewById(ViewIds.seekBar);
        markBar = view.findViewById(ViewIds.markBar);
        // markBar only shows marks, and disabling it keeps it from reacting to touch.
        markBar.setEnabled(false);
        markBar.setClickable(false);

        primaryBar.setOnSeekBarChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Returning true consumes an event before SeekBar handles it. Each touch event reaches
        // seekBar only when isOnThumb is true for its x, so taps elsewhere on the track do
        // nothing.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();// 点击的位置

                if (seekBar.isOnThumb(x)) {// 如果点中滑块
                    return false;
                }

                return true;
            }
        });
    }

    public Drawable getProgressDrawable() {
        return primaryBar.getProgressDrawable();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both primaryBar and seekBar report here, and the seekBar argument tells the listener
        // which one moved. With no listener set, the event is dropped.
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    public void setData(List<VideoSeekBar.TimeMark> times) {
        // All three bars receive the same list of marks.
        seekBar.setData(times);
        primaryBar.setData(times);
        markBar.setData(times);
    }

    public void setDuraion(long duration) {
        // primaryBar is not given the duration.
        markBar.setDuraion(duration);
        seekBar.setDuraion(duration);
    }

    OnSeekChangeListener listener;

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Progress, the drawable and secondary progress affect primaryBar only.
     */
    public void setProgress(int progress) {
        primaryBar.setProgress(progress);
    }


    public void setProgressDrawable(Drawable mSplitTrackDrawable) {
        primaryBar.setProgressDrawable(mSplitTrackDrawable);
    }

    public void setSecondaryProgress(int progress) {
        primaryBar.setSecondaryProgress(progress);
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
