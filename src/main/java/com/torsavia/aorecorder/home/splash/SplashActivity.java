package com.torsavia.aorecorder.home.splash;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;

import unnamed.BaseActivity;
import unnamed.LanguageUtils;

/**
 * The entry screen after SplashBeforeActivity: the overlay-permission onboarding until the user has the
 * permission or asked not to see it again, the main screen otherwise.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showGuide = !LanguageUtils.getBoolean("DoNotShowFloatViewGuide", false)
                && !FloatWindowManager.getInstance().hasOverlayPermission(this);
        ARouter.getInstance().build(showGuide ? "/home/sysfloatguide" : "/home/main").navigation(this);
        finish();
    }
}
