/*
 * Handles the recorder's notification-bar button broadcasts, dispatching on the intent action to
 * start, pause, resume or stop recording, take a screenshot, open the home screen or tools window,
 * or exit the app. Most branches log an analytics event and collapse the status bar through
 * collapseStatusBar. The four recording-control actions fall out of the switch to queryStatus,
 * which asks the recorder service for its current state; all other actions return before it, as
 * does a start request made while already recording. Recorder service commands go through
 * ScreenRecorderManager.sendAction, and failures there are logged rather than thrown.
 */
package com.torsavia.aorecorder.home.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.home.record.start.StartRecordUtils;

import org.greenrobot.eventbus.EventBus;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.home.splash.SplashActivity;

import java.lang.reflect.Method;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.LanguageUtils;
import unnamed.ScreenRecorderManager;
import unnamed.ActivityUtils;
import unnamed.FloatingToolsWindow;
import unnamed.ScreenRecorder;
import unnamed.AppContext;
import unnamed.StopRecordEvent;

public class SelfReceiver extends BroadcastReceiver {

    /**
     * Per receiver instance, this lets the new-user stop event be logged at most once.
     */
    private boolean clickStopPending = true;

    /**
     * Closes the notification shade by broadcasting ACTION_CLOSE_SYSTEM_DIALOGS; if sending
     * throws, the exception is logged and StatusBarManager.collapsePanels is invoked by reflection
     * on the statusbar service, giving up quietly when that service is null or the call fails.
     */
    public static void collapseStatusBar(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            Analytics.logException(e);
            // Fall back to collapsing the panels through StatusBarManager via reflection
            Object statusBarService = context.getSystemService("statusbar");
            if (statusBarService == null) return;
            try {
                Method collapse = Class.forName("android.app.StatusBarManager").getMethod("collapsePanels");
                collapse.setAccessible(true);
                collapse.invoke(statusBarService);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // An intent without an action cannot be matched, and every branch needs the context.
        if (intent == null || intent.getAction() == null || context == null) {
            return;
        }
        final String action = intent.getAction();
        switch (action) {
            case "ActionRecorderStart":
                Analytics.logEvent("NotificationBar", "Record");
                collapseStatusBar(context);
                // A start tap while already recording ends here, so neither startRecord nor
                // queryStatus runs.
                if (AppConfig.getInstance().isRecording()) {
                    return;
                }
                startRecord(context);
                break;
            case "ActionCloseBackgroundRecorder":
                Analytics.logEvent("NotificationBar", "Exit");
                // The exiting flag and exit listener run before the floating services are stopped
                // and activities finished.
                AppConfig.getInstance().setExiting(true);
                if (AppConfig.getInstance().getExitListener() != null) {
                    AppConfig.getInstance().getExitListener().onExit();
                }
                FloatingFaceCamService.stopFloating(context);
                FloatingService.stopFloatingService(context);
                exitApp(context);
                return;
            case "Action83fZWwoB":
                openHome(context);
                return;
            case "ActionGoTools":
                openTools(context);
                return;
            case "ActionScreenShot":
                Analytics.logEvent("NotificationBar", "Screenshot");
                collapseStatusBar(context);
                takeScreenshot(context);
                return;
            case "ActionRecorderPause":
                Analytics.logEvent("NotificationBar", "Pause");
                pauseRecord(context);
                collapseStatusBar(context);
                FloatingService.startFloatAction(context, "ACTION_PAUSE_RECORD");
                break;
            case "ActionRecorderResume":
                Analytics.logEvent("NotificationBar", "Resume");
                resumeRecord(context);
                collapseStatusBar(context);
                FloatingService.startFloatAction(context, "ACTION_RESUME_RECORD");
                break;
            case "ActionRecorderStop":
                Analytics.logEvent("NotificationBar", "Stop");
                stopRecord(context);
                collapseStatusBar(context);
                FloatingService.startFloatAction(context, "ACTION_STOP_RECORD");
                break;
            default:
                return;
        }
        queryStatus(context);
    }

    /**
     * Clears the stored and in-memory camera-open state, then finishes MainActivity. When
     * MainActivity is alive it is first started again with the exit extra and
     * FLAG_ACTIVITY_NEW_TASK, since a receiver context is not an Activity.
     */
    private void exitApp(Context context) {
        LanguageUtils.putBoolean("OpenCamera", false);
        AppConfig.getInstance().setCameraOpened(false);
        if (!ActivityManager.getInstance().isActivityExists(MainActivity.class)) {
            finishMainActivity();
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("exit", true);
            context.startActivity(intent);
            finishMainActivity();
        }
    }

    /**
     * When shouldStopOnHome is set, a StopRecordEvent is posted on EventBus instead of opening any
     * screen. Otherwise, with no live MainActivity the app goes through SplashActivity; with one,
     * ARouter opens /home/main with defaultSelectTabPositionFlag 1. The shade is collapsed and the
     * event logged in every case.
     */
    private void openHome(Context context) {
        if (AppConfig.getInstance().shouldStopOnHome()) {
            EventBus.getDefault().post(new StopRecordEvent());
        } else {
            if (!ActivityManager.getInstance().isActivityExists(MainActivity.class)) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivitySafely(context, intent);
            } else {
                Postcard postcard = ARouter.getInstance().build("/home/main");
                postcard.withInt("defaultSelectTabPositionFlag", 1);
                if (!(context instanceof Activity)) {
                    postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                postcard.navigation();
            }
        }
        collapseStatusBar(context);
        Analytics.logEvent("NotificationBar", "Home");
    }

    private void openTools(Context context) {
        FloatingToolsWindow.show(context);
        collapseStatusBar(context);
        Analytics.logEvent("NotificationBar", "Tools");
    }

    /**
     * The Handler binds to the calling thread's looper, which for onReceive is the main thread;
     * the shot action reaches FloatingService 500 ms later, after the caller's collapse request.
     * The buffer size is set to 103 just before that action is sent.
     */
    private void takeScreenshot(final Context context) {
        if (context != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenRecorder.getInstance().setBufferSize(103);
                    FloatingService.startFloatAction(context, "ACTION_START_SHOT_FROM_EXTERNAL");
                }
            }, 500);
        }
    }

    private void startRecord(Context context) {
        // The auto-start flag is set before the permission check, so it stays set even when the
        // permission screen opens instead of recording.
        ScreenRecorder.getInstance().setAutoStart(true);
        // Recording needs both the overlay permission and RECORD_AUDIO; missing either routes to
        // /home/rqpermission with type 1 and records nothing here.
        if (!FloatWindowManager.getInstance().hasOverlayPermission(AppContext.getContext())
                || !PermissionUtils.hasPermission(AppContext.getContext(), Manifest.permission.RECORD_AUDIO)) {
            Postcard postcard = ARouter.getInstance().build("/home/rqpermission");
            postcard.withInt("StartRequestPermissionActivityType", 1);
            if (!(context instanceof Activity)) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            postcard.navigation();
            return;
        }
        if (context != null) {
            StartRecordUtils.INSTANCE.startRecord(context);
            FloatingService.startFloatAction(context, "ACTION_RECYCLE_FLOAT_VIEW");
        }
    }

    private void stopRecord(Context context) {
        try {
            if (clickStopPending && AppConfig.getInstance().isNewUser()) {
                Analytics.logFlowEvent("NewUserFlow", "ClickStopRecord");
                clickStopPending = false;
            }
            final String event;
            final String mode;
            // A buffer size of 102 selects the GIF event names; any other value logs the regular
            // stop event.
            if (ScreenRecorder.getInstance().getBufferSize() == 102) {
                event = "GIFRecording";
                mode = "StopGIFRecording";
            } else {
                event = "RecordSuccessRate";
                mode = "ClickStopRecord";
            }
            Analytics.logFlowEvent(event, mode);
            ScreenRecorder.getInstance().setSourceType(0);
            ScreenRecorderManager.getInstance().sendAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Pause, resume and status query each send one command string to the recorder service, logging
     * any exception so the receiver does not crash.
     */
    private void pauseRecord(Context context) {
        try {
            ScreenRecorderManager.getInstance().sendAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void resumeRecord(Context context) {
        try {
            ScreenRecorderManager.getInstance().sendAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void queryStatus(Context context) {
        try {
            ScreenRecorderManager.getInstance().sendAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Shared by both exitApp branches, so MainActivity is finished whether or not it was
     * relaunched with the exit extra.
     */
    private void finishMainActivity() {
        ActivityManager.getInstance().finishActivity(MainActivity.class);
    }

}
