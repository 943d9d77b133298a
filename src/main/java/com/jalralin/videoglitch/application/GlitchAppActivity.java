/*
 * Base activity that keeps a process-wide count of live instances and drives the shared AdManager
 * helper. Each gain of window focus refreshes the helper. The observer registered in onCreate
 * calls applyFocusState(true) from its g callback, which adds a result request.
 */
package com.jalralin.videoglitch.application;

import android.os.Bundle;

import androidx.lifecycle.b;

import unnamed.AdManager;
import unnamed.BaseActivity2;
import unnamed.DensityUtils;
import unnamed.ResultListener;

public abstract class GlitchAppActivity extends BaseActivity2 implements ResultListener.ResultCallback {
    /**
     * Incremented at the start of onCreate and decremented after super.onDestroy. It counts
     * subclass instances created and not yet destroyed, as plain unsynchronized static state.
     */
    public static int activityCount;
    protected AdManager helper = AdManager.getInstance();
    private b lifecycleObserver = new ActivityLifecycleObserver(this);

    /**
     * Refreshes the helper on every call. Only when isFirstFocus is true does it also request a
     * result, passing this activity as both the host and the callback.
     */
    final void applyFocusState(boolean isFirstFocus) {
        helper.refresh(this);
        if (isFirstFocus) {
            helper.requestResult(this, this);
        }
    }

    @Override
    public void onResult(ResultListener.ResultEvent resultEvent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityCount++;
        super.onCreate(savedInstanceState);
        DensityUtils.initActivity(this, false);
        // Registers the observer after super.onCreate, so its g callback can later call
        // applyFocusState(true).
        Y0().a(lifecycleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityCount--;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyFocusState(false);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
