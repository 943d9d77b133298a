/*
 * Opacity panel with one seek bar. It starts the bar from a float opacity argument scaled to a
 * 0–100 progress. It then posts an OpacityChangedEvent with the raw progress on every change, and
 * an OpacityChangeFinishedEvent when a drag ends. The icon view is always hidden.
 */
package com.jalralin.instashot.fragment.common;

import unnamed.BaseFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.instashot.filter.ui.SeekBarWithTextView;

import unnamed.SeekBarChangeAdapter;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.OpacityChangedEvent;
import unnamed.OpacityChangeFinishedEvent;

public class OpacityFragment extends BaseFragment {

    private SeekBarWithTextView opacitySeekBar;

    private AppCompatImageView iconView;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_opacity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        iconView.setVisibility(View.GONE);
        // Runs before the listener is attached, so setting the starting value posts no event.
        applyOpacityArgument();

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                OpacityChangedEvent event = new OpacityChangedEvent();
                // Progress is posted as is, on the 0–100 scale, and fromUser is not checked, so
                // programmatic changes are posted too.
                event.opacity = progress;
                eventBus.post(event);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                eventBus.post(new OpacityChangeFinishedEvent());
            }
        });
    }

    private void bindViews(View view) {
        opacitySeekBar = (SeekBarWithTextView) view.findViewById(IdRes.opacity_seek_bar);
        iconView = (AppCompatImageView) view.findViewById(IdRes.opacity_icon);
    }

    private void applyOpacityArgument() {
        if (getArguments() != null) {
            // A missing key means fully opaque (progress 100); 0.5 gives 50, and the int cast
            // truncates, so 0.456 gives 45.
            float opacity = getArguments().getFloat("Key.Sticker.Opacity", 1.0f);
            opacitySeekBar.setSeekBarCurrent((int) (opacity * 100));
        }
    }
}
