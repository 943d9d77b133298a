/*
 * Hosts the app rating dialog in its own activity: start launches it with a dialog type extra,
 * onCreate shows the dialog, and type 2 is the only type that shows anything. A configuration
 * change dismisses the current dialog and shows a fresh one, with configChanging telling the
 * dismiss listener not to finish the activity for that dismissal. The activity finishes when it is
 * restarted and releases the RateManager singleton on destroy.
 */
package com.torsavia.aorecorder.home.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import com.zjsoft.rate.RateManager;

import unnamed.BaseActivity;
import unnamed.RecorderLayouts;

public class RateActivity extends BaseActivity {

    private boolean configChanging;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * From a non-Activity context such as a service or receiver, Android refuses startActivity
     * without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RateActivity.class);
        intent.putExtra("rateDialogType", type);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanging = true;
        RateManager.getInstance().dismiss(true);
        if (getIntent().getIntExtra("rateDialogType", -1) == 2) {
            DlgUtils.showRateDialog(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_rate);
        showRateDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RateManager.getInstance().release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    public void showRateDialog() {
        setStatusBarColor(Color.TRANSPARENT);
        if (dismissListener == null) {
            dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dismissal caused by a configuration change leaves the activity open; the
                    // flag is cleared afterwards so the next dismissal finishes it.
                    if (!configChanging) {
                        RateActivity.this.finish();
                    }
                    configChanging = false;
                }
            };
        }
        // A missing extra yields -1, which shows no dialog.
        int type = getIntent().getIntExtra("rateDialogType", -1);
        if (isFinishing()) return;
        if (type == 2) {
            try {
                DlgUtils.showRateDialog(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
