/*
 * Hosts the picker: on creation it sets app status flags and clears the video-compress preference,
 * and it routes the back key to a shared helper.
 */
package com.jalralin.videoglitch.picker;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppPreferences;
import unnamed.AppStatus;
import unnamed.BackPressHelper;

public class PickerActivity extends AppCompatActivity {
    private int pendingRequest = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatus.getInstance().setFlags(true, false);
        AppPreferences.setFromVideoCompress(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // If the helper throws, the activity just finishes; the key is consumed either
                // way, so the default back handling never runs.
                BackPressHelper.handleBackPress(this);
            } catch (Throwable t) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
