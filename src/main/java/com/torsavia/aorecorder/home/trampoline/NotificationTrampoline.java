/*
 * Dispatches notification-bar buttons, which arrive as the intent action, to the recorder service
 * and the floating services, then closes. onCreate rejects an empty action and handleAction
 * switches on the rest. Most branches send commands through ScreenRecorderManager or
 * FloatingService and finish at once. The screenshot branch finishes from a delayed task. State is
 * read from and written to the shared AppConfig and ScreenRecorder singletons.
 */
package com.torsavia.aorecorder.home.trampoline;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.home.record.start.StartRecordUtils;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.BackgroundTaskManager;
import unnamed.BaseActivity;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ScreenRecorder;
import unnamed.ScreenRecorderManager;
import unnamed.FloatingToolsWindow;

@Route(path = "/home/notifytrampoline")
public class NotificationTrampoline extends BaseActivity {

    /**
     * Kept per instance, so the new-user stop event is logged at most once for this activity
     * object.
     */
    private boolean firstStopPending = true;

    /**
     * Clears both the stored and the in-memory camera flags. MainActivity is started with an exit
     * extra only if it exists, and finishActivity is called for it in either case.
     */
    private void resetCameraAndOpenMain() {
        LanguageUtils.putBoolean("OpenCamera", false);
        AppConfig.getInstance().setCameraOpened(false);
        if (ActivityManager.getInstance().isActivityExists(MainActivity.class)) {
            Intent backIntent = new Intent(this, MainActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backIntent.putExtra("exit", true);
            startActivity(backIntent);
        }
        ActivityManager.getInstance().finishActivity(MainActivity.class);
    }

    private void goToTools() {
        FloatingToolsWindow.show(AppContext.get());
        Analytics.logEvent("NotificationBar", "Tools");
        finish();
    }

    /**
     * Each recorder command goes through ScreenRecorderManager with the app context. Exceptions
     * are logged rather than thrown, so the caller still reaches finish().
     */
    private void sendPauseAction() {
        try {
            ScreenRecorderManager.getInstance().sendAction(AppContext.get(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void queryRecorderStatus() {
        try {
            ScreenRecorderManager.getInstance().sendAction(AppContext.get(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void sendResumeAction() {
        try {
            ScreenRecorderManager.getInstance().sendAction(AppContext.get(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * The auto-start flag is set before the permission check, so it holds on both branches.
     * Missing basic or audio permission opens the permission request screen (type 1, new task).
     * Otherwise recording starts, unless this activity is already finishing, and the floating view
     * is told to recycle.
     */
    private void startRecordingFlow() {
        ScreenRecorder.getInstance().setAutoStart(true);
        if (!PermissionUtils.hasBasicPermissions(AppContext.get()) ||
            !PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
            Postcard card = ARouter.getInstance()
                    .build("/home/rqpermission");
            card.withInt("StartRequestPermissionActivityType", 1);
            card.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            card.navigation();
        } else {
            if (!isFinishing()) {
                StartRecordUtils.INSTANCE.startRecord(AppContext.get());
                FloatingService.startFloatAction(AppContext.get(),
                        "ACTION_RECYCLE_FLOAT_VIEW");
            }
        }
    }

    /**
     * The shot waits 500 ms and the activity finishes inside the delayed task, so it stays alive
     * until the shot action is sent. If it is already finishing, nothing is posted.
     */
    private void startShotDelayed() {
        if (!isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenRecorder.getInstance().setBufferSize(103);
                    FloatingService.startFloatAction(AppContext.get(),
                            "ACTION_START_SHOT_FROM_EXTERNAL");
                    finish();
                }
            }, 500L);
        }
    }

    private void sendStopAction() {
        try {
            // The new-user event fires only on the first stop in this instance and only for new
            // users.
            if (firstStopPending && AppConfig.getInstance().isNewUser()) {
                Analytics.logStatEvent("NewUserFlow", "ClickStopRecord");
                firstStopPending = false;
            }
            // The buffer size picks the stat event: 102 logs the GIF stop event, and any other
            // value logs the general stop event.
            if (ScreenRecorder.getInstance().getBufferSize() == 102) {
                Analytics.logStatEvent("GIFRecording", "StopGIFRecording");
            } else {
                Analytics.logStatEvent("RecordSuccessRate", "ClickStopRecord");
            }
            ScreenRecorderManager.getInstance().sendAction(AppContext.get(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void handleAction(String action) {
        switch (action) {
            case "ActionCloseBackgroundRecorder":
                // Closing sets background-closed, releases the controller if present and stops the
                // face camera, background tasks and floating service. It then resets camera state
                // before finishing; SplashBeforeActivity clears the same flag on its next launch.
                AppConfig.getInstance().setBackgroundClosed(true);
                if (AppConfig.getInstance().getController() != null) {
                    AppConfig.getInstance().getController().release();
                }
                FloatingFaceCamService.stopFloating(AppContext.get());
                BackgroundTaskManager.Companion.getInstance().stop(AppContext.get());
                FloatingService.stopFloatingService(AppContext.get());
                resetCameraAndOpenMain();
                finish();
                break;

            case "ActionScreenShot":
                startShotDelayed();
                break;

            case "ActionRecorderStart":
                // When a recording is already running, nothing is sent and the activity only
                // finishes.
                if (AppConfig.getInstance().isRecording()) {
                    finish();
                    break;
                }
                startRecordingFlow();
                // On the start, stop, pause and resume paths the status query is sent after the
                // command.
                queryRecorderStatus();
                finish();
                break;

            case "ActionRecorderStop":
                sendStopAction();
                FloatingService.startFloatAction(AppContext.get(),
                        "ACTION_STOP_RECORD");
                queryRecorderStatus();
                finish();
                break;

            case "ActionRecorderPause":
                sendPauseAction();
                FloatingService.startFloatAction(AppContext.get(),
                        "ACTION_PAUSE_RECORD");
                queryRecorderStatus();
                finish();
                break;

            case "ActionRecorderResume":
                sendResumeAction();
                FloatingService.startFloatAction(AppContext.get(),
                        "ACTION_RESUME_RECORD");
                queryRecorderStatus();
                finish();
                break;

            case "ActionGoTools":
                goToTools();
                break;

            // Unknown actions just close the trampoline.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setSystemBarColor(Color.TRANSPARENT);
        setContentView(RecorderLayouts.activity_notification_trampoline);
        String action = getIntent().getAction();
        // An intent with no action has nothing to dispatch, so the activity closes at once.
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }
        handleAction(action);
    }
}
