/*
 * Error screen for a recording: its message tells whether the recording was still saved, based on
 * the RecordSavedPath extra from the launching or a newer intent. Tapping the background or OK
 * closes it; on destroy the floating controls are set back to normal, the screenshot view is
 * shown, and when a path exists the result screen opens for it with mode 1 and the current buffer
 * size.
 */
package com.torsavia.aorecorder.home.record.prompt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.ResultNavigator;
import unnamed.BaseActivity;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;
import unnamed.ScreenRecorder;
import unnamed.StringRes;

@Route(path = "/home/recorderror")
public class RecordErrorActivity extends BaseActivity implements View.OnClickListener {

    private TextView messageView;
    private String savedPath;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.root_layout || id == ResourceIds.btn_ok) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_record_error);
        // initViews must run first because it assigns messageView; it shows the unsaved text until
        // the extra is read.
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            savedPath = intent.getStringExtra("RecordSavedPath");
            updateMessage();
        }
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; the new path replaces the old
        // one and the message is redrawn.
        setIntent(intent);
        if (intent != null) {
            savedPath = intent.getStringExtra("RecordSavedPath");
            updateMessage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("RecordSavedPath", savedPath);
    }

    public void updateMessage() {
        // A null or empty path shows the unsaved message; any other path shows the saved one.
        messageView.setText(getString(TextUtils.isEmpty(savedPath)
                ? StringRes.record_error_unsaved : StringRes.record_error_saved));
    }

    public void initViews() {
        // 0x22000000 is black at alpha 0x22 out of 0xFF, a faint translucent tint; the no-argument
        // ColorDrawable is fully transparent.
        setStatusBarColor(0x22000000);
        View backgroundView = findViewById(ResourceIds.root_layout);
        messageView = (TextView) findViewById(ResourceIds.tv_message);

        backgroundView.setBackgroundDrawable(new ColorDrawable());
        backgroundView.setOnClickListener(this);
        findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        updateMessage();
    }
}
