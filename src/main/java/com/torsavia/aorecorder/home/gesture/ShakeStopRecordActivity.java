/*
 * Shows a prompt after a recording and lets the user either close it or turn off shake control.
 * The file path comes from the launching intent, or from the saved state when the activity is
 * recreated. The stop button switches shake control off in both ShakeController and
 * ScreenRecorder, then finishes. When the screen closes, onPause records that the prompt has been
 * shown. onDestroy then opens the result screen for the file if it still exists.
 */
package com.torsavia.aorecorder.home.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.utils.ToastUtils;

import unnamed.BaseActivity;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.MediaFolders;
import unnamed.ResourceIds;
import unnamed.ScreenRecorder;
import unnamed.ShakeController;
import unnamed.ShakeControlMode;
import unnamed.ResultNavigator;
import unnamed.StringRes;

@Route(path = "/home/shakestopremind")
public class ShakeStopRecordActivity extends BaseActivity implements View.OnClickListener {
    private View containerView;
    private ImageView iconView, stopIconView;
    private TextView titleText, hintText, tipText;
    private View backButton, stopButton;
    /**
     * Read in initViews and written back in onSaveInstanceState, so a recreated activity still
     * knows which file to offer in onDestroy.
     */
    private String filePath;
    private boolean discarded;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.iv_close) {
            finish();
        } else if (id == ResourceIds.tv_stop_and_close) {
            disableShakeAndStop();
        }
    }

    /**
     * Stops sensor listening and stores the disabled mode on the recorder before finishing.
     * Because it ends in finish(), onDestroy still runs the result-screen check afterwards.
     */
    private void disableShakeAndStop() {
        ShakeController.getInstance().setSensorListening(false, null);
        ScreenRecorder.getInstance().setShakeControlState(ShakeControlMode.SHAKE_CONTROL_DISABLE);
        ToastUtils.showToast(StringRes.shake_control_disabled_tip);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_shake_to_stop);
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Offers the recorded file for sharing as the screen finishes, unless discarded is set or
        // nothing exists at filePath.
        if (isFinishing() && !discarded && MediaFolders.exists(filePath)) {
            ResultNavigator.Companion.getInstance()
                    .navigateToResult(this, filePath, 1, ScreenRecorder.getInstance().getBufferSize());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped when the activity is only covered or going to the background. The flag is
        // written only when the activity is closing, whether by either button or by leaving the
        // screen.
        if (isFinishing()) {
            LanguageUtils.putBooleanSync("HaveShowShakeToStopRecordActivity", true);
            ScreenRecorder.getInstance().setShakeHintShown(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FilePath", filePath);
    }

    public void initViews(Bundle savedInstanceState) {
        // A saved bundle takes priority over the intent. The bundle lookup falls back to an empty
        // string, while the intent lookup can return null when the extra is absent.
        String path = savedInstanceState != null ? savedInstanceState.getString("FilePath", "") :
                getIntent().getStringExtra("FilePath");
        filePath = path;
        containerView = findViewById(ResourceIds.rl_shake_to_stop_container);
        iconView = findViewById(ResourceIds.iv_error_record);
        stopIconView = findViewById(ResourceIds.iv_stop);
        titleText = findViewById(ResourceIds.tv_shake_title);
        hintText = findViewById(ResourceIds.tv_record_stop_hint);
        tipText = findViewById(ResourceIds.tv_device_shake_to_stop_hint);
        backButton = findViewById(ResourceIds.iv_close);
        stopButton = findViewById(ResourceIds.tv_stop_and_close);
        backButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
    }
}
