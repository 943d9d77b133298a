/*
 * Routes a launch either to the floating-recorder service or to SplashActivity, then closes
 * itself. attachBaseContext runs one-time startup work before onCreate, and onCreate calls
 * routeToNextScreen. That method reads the overlay and camera permissions and stored booleans, may
 * launch the face-camera service, and triggers AppConfig initialization if it is still pending. It
 * also clears the background-closed flag that the notification trampoline sets.
 */
package com.torsavia.aorecorder.home.splash.pre;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.home.splash.SplashActivity;

import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.DebugFlags;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ScreenRecorder;
import unnamed.StartupHelper;
import unnamed.ValueStore;

@Route(path = "/home/splashbefore")
public class SplashBeforeActivity extends BaseActivity {

    /**
     * Static, so the startup work runs once while this class stays loaded, not once per activity
     * instance.
     */
    private static boolean splashShown = false;

    private void initAppOnce() {
        if (splashShown) {
            return;
        }
        splashShown = true;

        // The key is written only with debug flags on and only when absent, so an existing value
        // is kept.
        if (DebugFlags.enabled && !ValueStore.contains("KK2C9ZzC")) {
            ValueStore.putInt("KK2C9ZzC", 2);
        }
        StartupHelper.init(this);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        initAppOnce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Touch the decor view before the base class sets up the window.
        getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_splash_before);
        routeToNextScreen();
    }

    public void routeToNextScreen() {
        AppConfig.getInstance().setBackgroundClosed(false);
        boolean showFloat = FloatWindowManager.getInstance().hasOverlayPermission(this);
        boolean openCamera = LanguageUtils.getBoolean("OpenCamera", false);
        boolean showScreenShot = false;
        boolean showCamera = false;
        // Camera permission and the screenshot option are read only when overlay permission
        // exists; otherwise both stay false.
        if (showFloat) {
            showCamera = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
            showScreenShot = LanguageUtils.getBoolean("OpenScreenShotView", false);
        }

        // Example: overlay granted, camera denied and OpenCamera true means the stored choice is
        // reset and the face camera is not launched. With both permissions granted it is launched
        // instead.
        if (openCamera && (!showFloat || !showCamera)) {
            LanguageUtils.putBoolean("OpenCamera", false);
        } else {
            if (openCamera) {
                FloatingFaceCamService.launch(this, "");
            }
        }

        if (showFloat && showScreenShot) {
            AppConfig.getInstance().setShowScreenShotView(true);
        }
        // The fast path needs no required splash, overlay permission, nothing in progress, no
        // notified flag and no running recording. Basic permissions plus HaveEntryApp then choose
        // between the floating service and the splash screen.
        if (!AppConfig.getInstance().isSplashRequired() && showFloat && !AppState.inProgress && !ScreenRecorder.getInstance().isNotified() && !FloatingService.isScreenRecording()) {
            boolean haveRecordPermission = PermissionUtils.hasBasicPermissions(this) && LanguageUtils.getBoolean("HaveEntryApp", false);
            if (haveRecordPermission) {
                FloatingService.startFloatAction(this, "ACTION_NORMAL_WITH_OPTION_OPEN");

            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        // This is cleared only after the check above, so a set notified flag diverts just this one
        // launch to the splash screen.
        ScreenRecorder.getInstance().setNotified(false);
        if (!AppConfig.getInstance().getInitState().isDone()) {
            AppConfig.getInstance().initialize();
        }
        finish();
    }
}
