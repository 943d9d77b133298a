/*
 * Checks the permission chosen by the int extra "StartRequestPermissionActivityType", requests it
 * if needed, then starts the follow-up action and finishes. Camera (type 3) and record-audio (type
 * 5) requests are handled directly. Every other type first needs media or storage access and then
 * the microphone, unless the type is external (2). handlePermissionFlow starts from onCreate and
 * calls one request method. Its answer arrives in onRequestPermissionsResult under code 101
 * (camera), 102 (storage), 104 (microphone after storage) or 105 (microphone for the audio type),
 * and each branch either moves to the next step or finishes. A permission is asked for once,
 * recorded under a preference key. If the system then stops showing the rationale, checkPermission
 * sets usePermissionDialog and the request methods show the app's permission dialog instead.
 * PermissionEvent(true) is posted on resume, and PermissionEvent(false) after each result and on
 * destroy.
 */
package com.torsavia.aorecorder.home.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.PermissionEvent;
import unnamed.ScreenRecorder;
import unnamed.ScreenshotHelper;
import unnamed.StringRes;

@Route(path = "/home/rqpermission")
public class RequestPermissionActivity extends BaseActivity {
    private int requestCode = -5;
    /**
     * Set once a permission the user was already asked for is refused for good; the request then
     * goes through the settings dialog instead of the system prompt.
     */
    private boolean usePermissionDialog;

    /**
     * Requested on Android 13 and later in place of PermissionUtils.STORAGE_PERMISSIONS.
     */
    private final String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Type values come from the launching intent: 5 means audio, 3 camera and 2 external. The
     * default of 1 matches none of them, so it takes the storage path.
     */
    private boolean isAudioType() {
        return this.getIntent().getIntExtra("StartRequestPermissionActivityType",
                1) == 5;
    }

    private boolean isCameraType() {
        return this.getIntent().getIntExtra("StartRequestPermissionActivityType",
                1) == 3;
    }

    private boolean isExternalType() {
        return this.getIntent().getIntExtra("StartRequestPermissionActivityType",
                1) == 2;
    }

    /**
     * Compares the request-code extra, not the type. Only code 2 gets a GrantCameraPermission
     * result, and a missing extra defaults to -5.
     */
    private boolean isCameraRequestCode() {
        return this.getIntent().getIntExtra("StartRequestPermissionWithRequestCode",
                -5) == 2;
    }

    /**
     * Type 1023 shows the capture tip, 1024 the overlay, and anything else, including a missing
     * extra (-5), starts screen capture with this activity. Callbacks can arrive after finish(),
     * hence the early return.
     */
    private void startScreenFeature() {
        if (isFinishing()) {
            return;
        }
        int type = this.getIntent().getIntExtra("StartRequestPermissionActivityType", -5);
        if (type == 1023) {
            ScreenshotHelper.INSTANCE.showCaptureTip();
        } else if (type == 1024) {
            ScreenshotHelper.INSTANCE.showCaptureOverlay();
        } else {
            ScreenshotHelper.INSTANCE.startScreenCapture(this);
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * requestCode is sent both as an extra and as the result code, so the caller's
     * onActivityResult sees it.
     */
    public static void start(Context context, int type, int requestCode) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("StartRequestPermissionActivityType", type);
        intent.putExtra("StartRequestPermissionWithRequestCode", requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The result code is always RESULT_OK; whether the grant succeeded is carried only in the
     * boolean extra.
     */
    private void setCameraResult(boolean success) {
        Intent data = new Intent();
        data.putExtra("GrantCameraPermission", success);
        setResult(Activity.RESULT_OK, data);
    }

    private void openCameraAndFinish() {
        LanguageUtils.putBoolean("OpenCamera", true);
        FloatingFaceCamService.launch(this, "");
        finish();
    }

    /**
     * Premium users also see a toast. All users get the finish.
     */
    private void finishAudioPermission() {
        if (AppConfig.getInstance().getBillingInfo().isPremium()) {
            ToastUtils.showToast(StringRes.audio_permission_granted_tip);
        }
        finish();
    }

    /**
     * The external type only finishes here. Every other type runs startScreenFeature first.
     */
    private void runFeatureThenFinish() {
        if (!isExternalType()) {
            startScreenFeature();
        }
        finish();
    }

    private void requestScreenCapturePermission() {
        if (isFinishing()) {
            return;
        }
        // Dismissing the dialog starts the screenshot-view float action and finishes, whether or
        // not access was granted.
        if (usePermissionDialog) {
            PermissionUtils.showPermissionDialog(this,
                    null,
                    true,
                    1,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            FloatingService.startFloatAction(AppContext.getContext(),
                                    "ACTION_SHOW_SCREEN_SHOT_VIEW");
                            finish();
                        }
                    });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Code 102 is used for both the Android 13 media set and the older storage set, so the
            // result handler does not need to tell them apart.
            requestPermissions(mediaPermissions,
                    102);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PermissionUtils.STORAGE_PERMISSIONS,
                    102);
        }
    }

    private void requestAudioPermission() {
        if (isFinishing()) {
            return;
        }
        // No dialog here. When usePermissionDialog is set, API 29 and later still calls the system
        // request, and older versions skip the microphone and run the feature.
        if (usePermissionDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestPermissions(PermissionUtils.AUDIO_PERMISSIONS,
                        104);
            } else {
                runFeatureThenFinish();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Result code 104. Its handler runs the feature whether or not the microphone was
            // granted.
            requestPermissions(PermissionUtils.AUDIO_PERMISSIONS,
                    104);
        } else {
            runFeatureThenFinish();
        }
    }

    private void requestCameraPermission() {
        if (isFinishing()) {
            return;
        }
        if (usePermissionDialog) {
            PermissionUtils.showPermissionDialog(this,
                    null,
                    true,
                    3,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Only launches with request code 2 get a result here, and then only a
                            // false one when the camera is still denied after the dialog.
                            if (isCameraRequestCode()) {
                                if (!PermissionUtils.hasPermission(
                                        RequestPermissionActivity.this, Manifest.permission.CAMERA)) {
                                    setCameraResult(false);
                                }
                            }
                            finish();
                        }
                    });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PermissionUtils.CAMERA_PERMISSIONS,
                    101);
        }
    }

    private void requestAudioRecordPermission() {
        if (isFinishing()) {
            return;
        }
        // Code 105 belongs to the audio type only. Its handler finishes without running a screen
        // feature.
        if (usePermissionDialog) {
            PermissionUtils.showPermissionDialog(this,
                    null,
                    true,
                    2,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PermissionUtils.AUDIO_PERMISSIONS,
                    105);
        }
    }

    /**
     * Order matters. Camera and audio types are handled first. For other types, granted storage
     * goes straight to the microphone check; otherwise storage is requested first and the
     * microphone is asked for once that is granted.
     */
    public void handlePermissionFlow() {
        if (isCameraType()) {
            if (checkPermission(Manifest.permission.CAMERA, "firstRequestPOpenCamera")) {
                openCameraAndFinish();
            } else {
                requestCameraPermission();
            }
        } else if (isAudioType()) {
            if (checkPermission(Manifest.permission.RECORD_AUDIO, "firstRequestPRecordAudio")) {
                finishAudioPermission();
            } else {
                requestAudioRecordPermission();
            }
        } else if (PermissionUtils.hasStoragePermission(this)) {
            if (isExternalType()) {
                finish();
            } else {
                if (checkPermission(Manifest.permission.RECORD_AUDIO, "firstRequestPRecordAudio")) {
                    runFeatureThenFinish();
                } else {
                    requestAudioPermission();
                }
            }
        } else {
            requestScreenCapturePermission();
        }
    }

    /**
     * Codes 102 and 104 run the feature once storage is granted and otherwise finish. Code 101
     * opens the camera when granted, or else sets the camera result and finishes. Code 105
     * finishes, with the premium toast when the microphone is granted. Any other code, or any code
     * below API 23, returns without finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 ||
                requestCode == 104) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                if (PermissionUtils.hasStoragePermission(this)) {
                    runFeatureThenFinish();
                    return;
                }
            }
        } else if (requestCode == 101) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                // checkPermission also updates usePermissionDialog as a side effect.
                if (checkPermission(Manifest.permission.CAMERA, "firstRequestPOpenCamera")) {
                    openCameraAndFinish();
                    return;
                } else {
                    if (isCameraRequestCode()) {
                        setCameraResult(PermissionUtils.hasPermission(this,
                                Manifest.permission.CAMERA));
                    }
                }
            }
        } else if (requestCode == 105) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                if (checkPermission(Manifest.permission.RECORD_AUDIO, "firstRequestPRecordAudio")) {
                    finishAudioPermission();
                    return;
                }
            }
        } else {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setStatusBarColor(Color.TRANSPARENT);
        setContentView(RecorderLayouts.activity_request_permission);
        // The flow starts right in onCreate, so the system prompt or dialog appears over this
        // transparent-status-bar layout.
        handlePermissionFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the true event from onResume, so listeners always get a closing false event.
        EventBus.getDefault().post(new PermissionEvent(false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that arrive while finishing are ignored completely, including the preference
        // writes below.
        if (isFinishing()) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventBus.getDefault().post(new PermissionEvent(false));

        if (requestCode == 102) {
            // Records that storage was asked for under "firstRequestP". No checkPermission call in
            // this class reads that key.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putInt("firstRequestP", 1)
                    .apply();
            // On grant, the external type starts the external shot action. Other types go to the
            // microphone check, which runs the feature or asks again under code 104.
            if (PermissionUtils.allGranted(grantResults)) {
                if (isExternalType()) {
                    FloatingService.startFloatAction(this, "ACTION_START_SHOT_FROM_EXTERNAL");
                    finish();
                } else if (checkPermission(Manifest.permission.RECORD_AUDIO, "firstRequestPRecordAudio")) {
                    runFeatureThenFinish();
                } else {
                    requestAudioPermission();
                }
                return;
            } else {
                // On denial, the floating windows are restored after a delay, and the external
                // type also gets the screenshot view. The method then finishes at the end.
                FloatingService.restoreFloatWindowsDelayed();
                if (isExternalType()) {
                    FloatingService.startFloatAction(AppContext.getContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW");
                }
            }
        } else if (requestCode == 104) {
            // Only a granted microphone changes the audio source. The feature runs and the
            // activity finishes in both cases.
            if (PermissionUtils.allGranted(grantResults)) {
                resetAudioSource();
            }
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putInt("firstRequestPRecordAudio", 1)
                    .apply();
            runFeatureThenFinish();
            return;
        } else if (requestCode == 101) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putInt("firstRequestPOpenCamera", 1)
                    .apply();
            // On denial, launches with request code 2 get GrantCameraPermission set from the
            // current state, and the activity then finishes at the end.
            if (PermissionUtils.allGranted(grantResults)) {
                openCameraAndFinish();
                return;
            } else {
                if (isCameraRequestCode()) {
                    setCameraResult(PermissionUtils.hasPermission(this,
                            Manifest.permission.CAMERA));
                }
            }
        } else if (requestCode == 105) {
            // Uses the activity as the context, not the application context. The default
            // preferences file is the same either way.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putInt("firstRequestPRecordAudio", 1)
                    .apply();
            if (PermissionUtils.allGranted(grantResults)) {
                resetAudioSource();
                finishAudioPermission();
                return;
            }
        } else {
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PermissionEvent(true));
    }

    /**
     * FROM_NONE and FROM_MUTE become FROM_MIC, and every other source is stored unchanged.
     * Example: FROM_MUTE becomes FROM_MIC. setAudioEnabled(false) runs whatever the source was.
     */
    public void resetAudioSource() {
        RecordAudioSource source = ScreenRecorder.getInstance().getInputSource();
        int type = source.getValue();
        if (type == RecordAudioSource.FROM_NONE.getValue() || type == RecordAudioSource.FROM_MUTE.getValue()) {
            source = RecordAudioSource.FROM_MIC;
        }
        ScreenRecorder.getInstance().setInputSource(source);
        ScreenRecorder.getInstance().setAudioEnabled(false);
    }

    /**
     * True when the permission is granted. Otherwise, after a first request (recorded under
     * firstRequestKey) that the system will no longer prompt for, usePermissionDialog is set.
     */
    private boolean checkPermission(String permission, String firstRequestKey) {
        if (PermissionUtils.hasPermission(this, permission)) {
            return true;
        }
        // The field is overwritten on each call, so the last check decides. Example: key 1 with
        // the rationale no longer shown gives true. Key 0, meaning never asked, gives false. Key 1
        // with the rationale still shown also gives false, so the system prompt is used again.
        usePermissionDialog = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(firstRequestKey, 0) == 1
                && !shouldShowRequestPermissionRationale(permission);
        return false;
    }
}
