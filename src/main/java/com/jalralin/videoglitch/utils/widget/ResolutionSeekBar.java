/*
 * Wraps a RuleSeekbar, inflated from a layout, in a vertical LinearLayout and relays its SeekBar
 * callbacks to one optional external listener. When the user lets go, the progress is snapped to
 * the tick whose tolerance range contains it. The indicator listener then receives that tick's
 * index, and only after that does the external listener get onStopTrackingTouch. The setters pass
 * straight through to the inner bar, which keeps the tick labels and the maximum.
 */
package com.jalralin.videoglitch.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import unnamed.DensityUtils;
import unnamed.Ids;
import unnamed.Layouts;

public class ResolutionSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar.OnSeekBarChangeListener progressChangeListener;
    private OnIndicatorSelectListener indicatorSelectListener;
    /**
     * Inner bar that holds the progress, ticks and labels; set once in init.
     */
    private RuleSeekbar ruleSeekBar;
    private Context context;
    private int density;

    public ResolutionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(Layouts.resolution_seekbar_layout, this);
        ruleSeekBar = (RuleSeekbar) findViewById(Ids.ruler_seekbar);
        density = DensityUtils.getScreenDensity(getContext());
        // Registers this view as the inner bar's listener; outside listeners are reached through
        // the forwarding methods below.
        ruleSeekBar.setOnSeekBarChangeListener(this);
        ruleSeekBar.setOnClickListener(null);
    }

    public void clearIndicatorSelectListener() {
        indicatorSelectListener = null;
    }

    /**
     * Maps the inner progress to a tick index. Returns 0 until the inner bar has tick positions,
     * which it gets from setMax, setIndicatorText or its first draw.
     */
    public int getCurrentIndex() {
        return ruleSeekBar.getIndexForProgress(ruleSeekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Read into a local so the null check and the call use the same reference.
        SeekBar.OnSeekBarChangeListener listener = this.progressChangeListener;
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SeekBar.OnSeekBarChangeListener listener = this.progressChangeListener;
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int snapToTick = ruleSeekBar.snapToTick(seekBar.getProgress());
        // If the value changes, this makes the SeekBar report onProgressChanged with fromUser
        // false before the stop callback below runs.
        seekBar.setProgress(snapToTick);
        OnIndicatorSelectListener selectListener = this.indicatorSelectListener;
        if (selectListener != null) {
            // The index comes from the snapped value. With ticks 0, 25, 50, 75, 100 and tolerance
            // 12, a release at 60 becomes 50 and index 2.
            selectListener.onIndicatorSelect(ruleSeekBar.getIndexForProgress(snapToTick));
        }
        SeekBar.OnSeekBarChangeListener listener = this.progressChangeListener;
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    public void setCurrentProgress(int progress) {
        // The number is matched as text against the labels: 30 becomes "30" and selects that tick,
        // while a value with no matching label leaves the progress unchanged.
        ruleSeekBar.setCurrentProgress(String.valueOf(progress));
    }

    public void setIndicatorText(String[] texts) {
        ruleSeekBar.setIndicatorText(texts);
    }

    public void setMax(int progress) {
        ruleSeekBar.setMax(progress);
    }

    public void setOnIndicatorSelectListener(OnIndicatorSelectListener onIndicatorSelectListener) {
        this.indicatorSelectListener = onIndicatorSelectListener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.progressChangeListener = onSeekBarChangeListener;
    }

    public void setProgress(int progress) {
        ruleSeekBar.setProgress(progress);
    }

    public void setSpeedProgress(float speed) {
        // Maps a speed in steps of 0.1 to a progress offset by 5: speed 1.0 gives round(10) - 5 =
        // 5, and speed 0.5 gives 0.
        ruleSeekBar.setProgress(Math.round(speed / 0.1f) - 5);
    }

    public interface OnIndicatorSelectListener {
        void onIndicatorSelect(int index);
    }
}
