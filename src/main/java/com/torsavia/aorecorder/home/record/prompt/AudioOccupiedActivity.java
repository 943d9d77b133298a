/*
 * Prompt screen with a confirm button and a tappable background: confirming marks the
 * occupied-audio warning to be ignored and retries recording, while tapping the background just
 * closes it. Floating windows are restored, with a delay, whenever the screen is destroyed.
 */
package com.torsavia.aorecorder.home.record.prompt;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.ScreenshotHelper;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.ActivityUtils;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;

@Route(path = "/home/audiooccupied")
public class AudioOccupiedActivity extends BaseActivity implements View.OnClickListener {

    private TextView confirmView;
    private FrameLayout closeView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ignore flag is set before retryRecording, and the activity finishes first so the
        // retry starts with this prompt already closing.
        if (id == ResourceIds.btn_confirm) {
            AppConfig.getInstance().setIgnoreAudioOccupied(true);
            finish();
            ScreenshotHelper.INSTANCE.retryRecording(this);
        } else if (id == ResourceIds.root_layout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_audio_occupied);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so restoration is scheduled whichever button closed the
        // screen.
        FloatingService.restoreFloatWindowsDelayed();
        super.onDestroy();
    }

    public void initViews() {
        ActivityUtils.setupWindow(this);
        confirmView = (TextView) findViewById(ResourceIds.btn_confirm);
        closeView = (FrameLayout) findViewById(ResourceIds.root_layout);

        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }
}
