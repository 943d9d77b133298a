/*
 * Explanation screen in the start-recording flow with a single OK button. Confirming sets
 * confirmed, finishes the screen and hands this activity to the recorder's EncodeParams callback;
 * leaving any other way finishes StartRecordActivity through ActivityManager. That cleanup is
 * checked both in onPause, once finishing, and again in onDestroy, and confirmed suppresses it in
 * both places.
 */
package com.torsavia.aorecorder.home.record.prompt;

import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Collections;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.ActivityUtils;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;
import unnamed.ScreenRecorder;
import unnamed.EncodeParams;

@Route(path = "/home/recordexplain")
public class SystRecordPExplainActivity extends BaseActivity implements View.OnClickListener {

    private View confirmButton;
    private ScrollView scrollView;
    private TextView titleView, descView;
    /**
     * Set only by the OK button; while false, closing this screen also closes StartRecordActivity.
     */
    private boolean confirmed;

    private void initViews() {
        scrollView = (ScrollView) findViewById(ResourceIds.scroll_view);
        titleView = (TextView) findViewById(ResourceIds.tv_title);
        confirmButton = findViewById(ResourceIds.btn_ok);
        descView = (TextView) findViewById(ResourceIds.tv_desc);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_ok) {
            Analytics.logEvent("QuickRecordGuidePage", "CancelOk");
            confirmed = true;
            // The params are read before finish and called after it, and a null value simply skips
            // the callback.
            final EncodeParams params = ScreenRecorder.getInstance().getEncodeParams();
            finish();
            if (params != null) {
                params.onEncodeParams(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again for the new configuration, so the view fields must be
        // rebound and the OK listener re-attached; the scroll view is then moved to its bottom.
        setContentView(RecorderLayouts.activity_record_explain);
        initViews();
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_record_explain);
        ActivityUtils.setupWindow(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        redirectToStartRecord();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            redirectToStartRecord();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning to the screen counts again.
        Analytics.logScreen("CancelRecordWindow");
    }

    private void redirectToStartRecord() {
        if (!confirmed) {
            ActivityManager.getInstance().finishActivities(Collections.singletonList(StartRecordActivity.class));
        }
    }
}
