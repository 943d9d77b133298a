/*
 * Inflates activity_gesture_control once and looks up its views by id into final fields, so
 * callers reach them without repeated lookups. Instances come only from inflate, as the
 * constructor is private.
 */
package com.torsavia.aorecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavia.aorecorder.R;

/**
 * View binding of activity_gesture_control.
 */
public final class ActivityGestureControlBinding {
    public final View root;
    public final SwitchCompat enableSwitch;
    public final RecyclerView recyclerView;
    public final SeekBar sensitivitySeekBar;
    public final View tipView;
    public final LottieAnimationView animationView;

    private ActivityGestureControlBinding(View root) {
        this.root = root;
        // findViewById returns null when the layout has no view with that id, so any field can be
        // null for such a layout.
        enableSwitch = root.findViewById(R.id.enable_switch);
        recyclerView = root.findViewById(R.id.recycler_view);
        sensitivitySeekBar = root.findViewById(R.id.sensitivity_seek_bar);
        tipView = root.findViewById(R.id.tip_view);
        animationView = root.findViewById(R.id.animation_view);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityGestureControlBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied until the caller attaches
        // getRoot to a container.
        return new ActivityGestureControlBinding(inflater.inflate(R.layout.activity_gesture_control, null, false));
    }
}
