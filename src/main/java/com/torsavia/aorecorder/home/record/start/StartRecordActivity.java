/*
 * Starts a screen recording or a screenshot from the screen-capture consent the user gives through
 * MediaProjection. Callers use open(), which resets state, closes older instances, may wait on an
 * audio-occupied check, and then goes to launchWithType(). launchWithType() either reuses stored
 * consent or launches this activity. In onCreate the activity asks for consent with request code 1
 * for recording or 2 for screenshot. onActivityResult passes the result to FloatingService or
 * ScreenRecorderManager. The AppConfig and ScreenRecorder singletons hold the shared projection
 * manager, projection intent and result code between these calls.
 */
package com.torsavia.aorecorder.home.record.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import java.util.Collections;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.ActivityUtils;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.AudioPreparer;
import unnamed.BaseActivity;
import unnamed.EncodeParams;
import unnamed.FloatWindowManager;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.OverlayPermissionUtils;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;
import unnamed.StringRes;

@Route(path = "/home/startrecorde")
public class StartRecordActivity extends BaseActivity implements EncodeParams {

    // 1 = record, 2 = screenshot
    private int actionType = 1;
    /**
     * Lets prepareAudio create at most one preparer per activity instance; it turns false only
     * when a preparer is actually built.
     */
    private boolean needsAudioInit = true;

    /**
     * Saves the granted consent, then either starts the countdown through the floating service or
     * starts the recorder service at once.
     */
    private static void startCapture(int resultCode, int requestCode, Intent data, Context context) {

        boolean canDrawOverlays = OverlayPermissionUtils.canDrawOverlay(context);
        boolean isCountdownEnabled = isCountdownEnabled();

        // A set overlay flag is cleared and startBackgroundKill runs before the new consent is
        // stored.
        if (ScreenRecorder.getInstance().isOverlayEnabled()) {
            ScreenRecorder.getInstance().setOverlayEnabled(false);
            ScreenRecorder.getInstance().startBackgroundKill(context, true);
        }

        // Keeping the result code and intent lets requestProjection and restartCapture reuse this
        // consent later without prompting the user again.
        AppConfig.getInstance().setResultCode(resultCode);
        AppConfig.getInstance().setProjectionIntent(data);

        // The countdown is used only when the setting is on and overlay drawing is allowed;
        // otherwise recording starts immediately.
        if (isCountdownEnabled && canDrawOverlays) {
            FloatWindowManager.FloatWindowController controller = FloatWindowManager.controller;
            controller.getWindow().hide();

            // The float window is hidden first and is shown again only when startFloatAction
            // returns true.
            if (FloatingService.startFloatAction(context, "ACTION_RECYCLE_FLOAT_VIEW_AND_COUNT_DOWN")) {
                controller.getWindow().show();
            }

        } else {
            if (!ScreenRecorder.getInstance().isDeviceSupported()) {
                FloatingService.startFloatAction(context, "ACTION_NORMAL");
            }

            // The stored "BasicScreenRecorderMode" value replaces the record mode, with the
            // current mode as its default.
            AppConfig.getInstance().setRecordMode(LanguageUtils.getString("BasicScreenRecorderMode", AppConfig.getInstance().getRecordMode()));
            try {
                // A failure to start the service is caught and reported to Analytics, so the
                // calling result handler still reaches finish().
                ScreenRecorderManager.getInstance().startAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START");
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(new Exception("IllegalStateException: ScreenRecorderService"));
            }
        }
    }

    private void startScreenshot(int resultCode, int requestCode, Intent data) {
        AppConfig.getInstance().setResultCode(resultCode);
        AppConfig.getInstance().setProjectionIntent(data);
        FloatingService.startFloatAction(getApplicationContext(), "ACTION_START_SHOT");
    }

    public static void open(Context context, int actionType) {

        if (actionType == 1) {
            ScreenRecorder.getInstance().setFrameCount(0);
        }

        // Any open instance is closed so that only the new one handles the consent flow.
        ActivityManager.getInstance().finishActivities(Collections.singletonList(StartRecordActivity.class));

        if (!ScreenRecorderManager.isSupported()) {
            Postcard postcard = ARouter.getInstance().build("/home/spacewarn");
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            postcard.navigation();
            return;
        }

        // We should wait the result of whether the audio channel is occupied
        if (actionType == 1
                && !AppConfig.getInstance().isAudioOccupied()
                && ScreenRecorder.getInstance().getInputSource() != RecordAudioSource.FROM_MUTE
        ) {
            // The check runs only for recording, when audio is not already flagged occupied and
            // the source is not mute. Its callback either shows the occupied page or continues the
            // launch.
            CheckAudioStateWhenStartRecord.Companion.getInstance().startRecordWithCheckAudioOccupied(new CheckAudioStateWhenStartRecord.AudioStateListener() {
                @Override
                public void onResult(int appId, boolean occupied) {
                    if (occupied) {
                        Analytics.trackPage("AudioOccupiedPage");
                        Postcard postcard = ARouter.getInstance().build("/home/audiooccupied");
                        if (!(context instanceof Activity)) {
                            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        postcard.navigation();
                    } else {
                        launchWithType(context, actionType);
                    }
                }
            });
        } else {
            launchWithType(context, actionType);
        }
    }

    private static boolean isCountdownEnabled() {
        // The default of 1 keeps the countdown on unless 0 has been stored.
        int mode = LanguageUtils.getInt("CountdownBeforeStart", 1);
        return mode != 0;
    }

    private static void launchWithType(Context context, int actionType) {
        // Reuse is tried only for recording when both a projection manager and a projection intent
        // are stored.
        boolean isSwitch2Shot = actionType == 1
                && AppConfig.getInstance().getProjectionManager() != null
                && AppConfig.getInstance().getProjectionIntent() != null;

        if (isSwitch2Shot) {
            // When stopProjection returns false, the stored consent is reused and no activity
            // opens. When it returns true, stats are logged and the code falls through to ask
            // again.
            boolean projectionInvalid = ScreenRecorder.getInstance().stopProjection();
            if (!projectionInvalid) {
                restartCapture(context);
                return;
            } else {
                Analytics.logEvent("MediaProjectionInvalid", ScreenRecorder.getInstance().getStatsSummary());
            }
        }

        Intent intent = new Intent(context, StartRecordActivity.class);
        // requestProjection reads this extra back, with 1 as its default.
        intent.putExtra("StartRecordActivityActionType", actionType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivitySafely(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before any request-code check, so it happens for every result, including a
        // cancelled one.
        FloatingService.startFloatAction(this, "ACTION_SHOW_SCREEN_SHOT_VIEW");

        super.onActivityResult(requestCode, resultCode, data);

        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                startCapture(resultCode, requestCode, data, this);
            } else {
                FloatingService.startFloatAction(StartRecordActivity.this, "ACTION_NORMAL");
                // Clearing the manager makes requestProjection ask for fresh consent next time.
                AppConfig.getInstance().setProjectionManager(null);
                showRecordExplain();

                // In auto-start mode the activity stays open while the explain page is shown; the
                // flag is then reset so it applies only once.
                if (!ScreenRecorder.getInstance().isAutoStart()) {
                    finish();
                }

                ScreenRecorder.getInstance().setAutoStart(false);

                return;
            }

        } else if (2 == requestCode) {
            FloatingService.startFloatAction(this, "ACTION_NORMAL");

            if (resultCode == RESULT_OK) {
                // Audio is prepared before the screenshot flow starts; onDestroy calls
                // prepareAudio again, but needsAudioInit stops a second preparer once one is
                // built.
                prepareAudio();
                startScreenshot(resultCode, requestCode, data);

            } else {
                AppConfig.getInstance().setProjectionManager(null);
                showRecordExplain();
                if (!ScreenRecorder.getInstance().isAutoStart()) {
                    finish();
                }
                ScreenRecorder.getInstance().setAutoStart(false);

                return;
            }
        }

        // Only granted results reach this point; other request codes also finish here.
        finish();
    }

    private void showRecordExplain() {
        if (ScreenRecorder.getInstance().isAutoStart()) {
            // Registers this activity so that onEncodeParams can reopen the flow with the same
            // actionType.
            ScreenRecorder.getInstance().setEncodeParams(this);
            ARouter.getInstance().build("/home/recordexplain").navigation();
        } else {
            ToastUtils.showToast(getString(StringRes.projection_unavailable));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_start_record);
        applyStatusBarStyle();

        requestProjection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screenshot instances prepare audio as they close, unless an earlier call already built
        // the preparer.
        if (actionType == 2) {
            prepareAudio();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void requestProjection() {
        actionType = getIntent().getIntExtra("StartRecordActivityActionType", 1);

        if (actionType != 2) {
            // Stored consent is passed straight to startCapture as request code 1, with no prompt.
            if (AppConfig.getInstance().getProjectionManager() != null && AppConfig.getInstance().getProjectionIntent() != null) {
                startCapture(AppConfig.getInstance().getResultCode(), 1, AppConfig.getInstance().getProjectionIntent(), this);
            } else {
                MediaProjectionManager manager = (MediaProjectionManager) AppContext.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                AppConfig.getInstance().setProjectionManager(manager);
                Intent captureIntent = manager.createScreenCaptureIntent();
                // When no activity can handle the capture intent, a toast is shown and the
                // activity finishes.
                if (getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivityForResult(captureIntent, 1);
                    return;
                } else {
                    ToastUtils.showToast(getString(StringRes.projection_unavailable));
                }
            }

        } else {
            // In screenshot mode, an existing manager makes this return without prompting and
            // without finishing.
            if (AppConfig.getInstance().getProjectionManager() != null) {
                return;
            }

            MediaProjectionManager manager = (MediaProjectionManager) AppContext.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            AppConfig.getInstance().setProjectionManager(manager);
            Intent captureIntent = manager.createScreenCaptureIntent();
            if (getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivityForResult(captureIntent, 2);
                return;
            } else {
                ToastUtils.showToast(getString(StringRes.projection_unavailable));
                // The manager is cleared so a later screenshot attempt asks again.
                AppConfig.getInstance().setProjectionManager(null);
            }
        }
        // Reached only when no consent prompt was launched.
        finish();
    }

    public void applyStatusBarStyle() {
        // ARGB value: black with alpha 0x22, about 13% opacity.
        setStatusBarColor(0x22000000);
    }

    @Override
    public void onEncodeParams(Context context) {
        // Restarts the whole open() flow with this instance's action type.
        open(context, actionType);
    }

    private void prepareAudio() {
        if (!needsAudioInit) {
            return;
        }

        // The flag is cleared only when a preparer is built, so a call made while none is needed
        // does not block a later one.
        if (AppConfig.getInstance().getAudioRecorder() == null && AppConfig.getInstance().needsAudio()) {
            // Only initialize ONCE
            needsAudioInit = false;
            AppConfig.getInstance().setPreparing(false);
            AudioPreparer preparer = new AudioPreparer(AppContext.getContext());
            preparer.prepare();
            AppConfig.getInstance().setAudioRecorder(preparer);
        }
    }

    private static void restartCapture(Context context) {
        // Replays the stored result code and intent as a recording request (code 1).
        startCapture(AppConfig.getInstance().getResultCode(), 1, AppConfig.getInstance().getProjectionIntent(), context);
    }
}
