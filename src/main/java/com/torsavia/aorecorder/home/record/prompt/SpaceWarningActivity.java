/*
 * Dismissible prompt closed by tapping the background or OK. It keeps the RecordSavedPath extra
 * from the launching or newest intent, and on destroy returns the floating controls to normal,
 * shows the screenshot view and, when the path is non-empty, opens the result screen for it with
 * mode 1 and the current buffer size.
 */
package com.torsavia.aorecorder.home.record.prompt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.ResultNavigator;
import unnamed.BaseActivity;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;
import unnamed.ScreenRecorder;

@Route(path = "/home/spacewarn")
public class SpaceWarningActivity extends BaseActivity implements View.OnClickListener {
    
    private View backgroundView, closeButton;
    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_space_warning);
        initViews();
        // Unlike RecordErrorActivity, no text depends on the path; it is only used when the
        // activity is destroyed.
        Intent intent = getIntent();
        if (intent != null) {
            savedPath = intent.getStringExtra("RecordSavedPath");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while open replaces the stored path, so only the newest recording is opened
        // on destroy.
        setIntent(intent);
        if (intent != null) {
            savedPath = intent.getStringExtra("RecordSavedPath");
        }
    }

    public void initViews() {
        // The status bar gets a faint black tint at alpha 0x22, and the background's no-argument
        // ColorDrawable is transparent.
        setStatusBarColor(0x22000000);
        backgroundView = findViewById(ResourceIds.root_layout);
        closeButton = findViewById(ResourceIds.btn_ok);

        backgroundView.setBackgroundDrawable(new ColorDrawable());
        backgroundView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingService.startFloatAction(this, "ACTION_NORMAL");
        FloatingService.startFloatAction(this, "ACTION_SHOW_SCREEN_SHOT_VIEW");
        if (!TextUtils.isEmpty(savedPath)) {
            ResultNavigator.Companion.getInstance().navigateToResult(this, savedPath, 1, ScreenRecorder.getInstance().getBufferSize());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.root_layout || id == ResourceIds.btn_ok) {
            finish();
        }
    }
    
}
