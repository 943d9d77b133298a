/*
 * Plays one recorded video full screen, reading its settings from intent extras or saved state,
 * and routes the user onward when playback ends or they leave. onCreate sets up the SRVideoPlayer
 * and, when the caller asks for it, stores the clip and its time marks in the database off the
 * main thread. Player events and the back key close the screen; only when no source page was given
 * do they also open the home screen. While the screen is shown it pauses the floating services. On
 * exit it may show a full-screen ad and a rate prompt, and on stop it may bring the face camera
 * back.
 */
package com.torsavia.aorecorder.home.detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.adcool.ad.FullScreenAdManager;
import com.torsavia.aorecorder.common.player.SkinConfig;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper;
import com.torsavia.aorecorder.home.rate.RateActivity;
import com.torsavia.aorecorder.home.rate.RateUtils;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.ActivityUtils;
import unnamed.ColorIds;
import unnamed.CollectionReadyEvent;
import unnamed.DateFormats;
import unnamed.GuideManager;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.RecorderPathUtils;
import unnamed.PlayerEvent;
import unnamed.PlayerManager;
import unnamed.PlayerStoppedEvent;
import unnamed.RecorderMarkStore;
import unnamed.ResourceIds;

@Route(path = "/home/fullscreen")
public class FullScreenActivity extends BaseActivity {
    SRVideoPlayer player;
    public String mediaUrl, mediaTitle, mediaThumb;
    /**
     * -1 unless the caller or saved state supplies a value; it is passed straight to
     * player.setState.
     */
    public int playbackState = -1;
    /**
     * Static, so the value is shared by every instance. It is also written to saved state, so a
     * recreated screen starts playback the same way.
     */
    static boolean autoStart;
    /**
     * -1 when no source page was passed. navigateHome acts only in that case, and a value of 200
     * suppresses the rate prompt.
     */
    private int fromPage;
    /**
     * Cleared as soon as the save thread starts and saved in that cleared form, so a recreated
     * screen does not insert the clip a second time.
     */
    private boolean checkVideoState;
    private boolean cbrimEnabled;
    private boolean canRate;
    protected static SkinConfig sharedState;
    /**
     * While this is false, onDestroy releases all players; onCreate and each PlayerStoppedEvent
     * reset it to false.
     */
    private boolean paramChanged = false;
    private ArrayList<Integer> timeMarks;
    private long mediaModifyTime;

    /**
     * When needEvaluation is true, the deletion time is first reported to EvaluationHelper. The
     * flag then travels to the main screen as the deleteNeedEvaluat extra, with the first tab
     * selected.
     */
    private void navigateHome(final boolean needEvaluation) {
        if (fromPage == -1) {
            if (needEvaluation) {
                EvaluationHelper.getInstance().onVideoDeleted(mediaModifyTime, true);
            }
            ARouter.getInstance().build("/home/main")
                    .withInt("defaultSelectTabPositionFlag", 0)
                    .withBoolean("deleteNeedEvaluat", needEvaluation)
                    .navigation();
        }
    }

    /**
     * Below API 33 there is no READ_MEDIA_AUDIO permission, so the check passes; from API 33 on,
     * the grant must be held.
     */
    private boolean hasAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils.hasPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
        }
        return true;
    }

    /**
     * With permission, it hands the path to GuideManager and closes this screen. Without
     * permission on API 33 or later, it asks the system again with request code 106 when a
     * rationale should be shown; otherwise it opens the app's own permission dialog.
     */
    private void proceedWithFile(String inputPath) {
        if (TextUtils.isEmpty(inputPath)) {
            return;
        }
        if (hasAudioPermission()) {
            GuideManager.getInstance().start(this, inputPath, true);
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_AUDIO)) {
                requestPermissions(PermissionUtils.AUDIO_PERMISSIONS, 106);
            } else {
                PermissionUtils.showPermissionDialog(this, null, true, 4, null);
            }
        }
    }

    private void onPathSelected(String inputPath) {
        proceedWithFile(inputPath);
    }

    /**
     * All three conditions must hold: the OpenCamera setting, overlay permission and camera
     * permission. If any one is missing, it returns false.
     */
    private boolean canUseCamera() {
        if (!LanguageUtils.getBoolean("OpenCamera", false)) {
            return false;
        }
        if (!FloatWindowManager.getInstance().hasOverlayPermission(this)) {
            return false;
        }
        return PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
    }

    /**
     * Only rate types 1 and 2 open RateActivity. Any other value, a false canRate, or a visit from
     * page 200 shows nothing.
     */
    private void showRateIfNeeded() {
        if (!canRate)
            return;
        if (fromPage == 200) {
            return;
        }
        int action = RateUtils.getRateType(false);
        if (action == 1 || action == 2) {
            RateActivity.start(this, action);
        }
    }

    /**
     * The flag is cleared on the main thread before the thread starts, so a second call does
     * nothing. The thread turns mediaUrl into a file path and stamps the entry with the current
     * time in milliseconds as text. It uses the marks passed in, falls back to RecorderMarkStore
     * when they are null or empty, and posts CollectionReadyEvent after the insert.
     */
    private void saveClipInBackground() {
        if (!checkVideoState)
            return;
        checkVideoState = false;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String orgTime = DateFormats.formatPath(mediaUrl);
                NewVideoBean item = new NewVideoBean(RecorderPathUtils.fileOf(orgTime), System.currentTimeMillis() + "", 1);
                List<Integer> marks = timeMarks;
                if (marks == null || marks.size() <= 0) {
                    marks = RecorderMarkStore.getInstance().getMarks();
                }
                item.setTimeMarks(marks);
                DataBaseImpl.getInstance().insert(item);
                EventBus.getDefault().post(new CollectionReadyEvent());
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeManualParam(PlayerStoppedEvent event) {
        paramChanged = false;
    }

    /**
     * Every result is passed on to the player unchanged; nothing is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (player != null)
            player.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this screen closes itself before navigateHome.
        player.stopPlayback();
        finish();
        navigateHome(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before onStart. onStart checks isRegistered because EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        ActivityManager.getInstance().addActivity(this);
        // requestWindowFeature must run before the setContentView call below, or Android rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // From API 28 on, the video may draw into the display cutout area along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        // Saved state takes priority over the intent, so a recreated screen keeps the values it
        // had; both sources use the same keys and defaults.
        if (savedInstanceState != null) {
            fromPage = savedInstanceState.getInt("FromPageToFullScreenActivity", -1);
            checkVideoState = savedInstanceState.getBoolean("NeedCheckVideoState", false);
            cbrimEnabled = savedInstanceState.getBoolean("cbrim1", false);
            playbackState = savedInstanceState.getInt("fullScreenStateKey", -1);
            mediaUrl = savedInstanceState.getString("fullScreenUrlKey");
            mediaTitle = savedInstanceState.getString("fullScreenTitleKey");
            mediaThumb = savedInstanceState.getString("fullScreenThumbKey");
            autoStart = savedInstanceState.getBoolean("fullScreenIsStart", false);
            canRate = savedInstanceState.getBoolean("fullScreenCanRate", false);
            mediaModifyTime = savedInstanceState.getLong("mediaModifyTime", 0);
            timeMarks = savedInstanceState.getIntegerArrayList("fullScreenTimeMarks");
        } else {
            fromPage = getIntent().getIntExtra("FromPageToFullScreenActivity", -1);
            checkVideoState = getIntent().getBooleanExtra("NeedCheckVideoState", false);
            cbrimEnabled = getIntent().getBooleanExtra("cbrim1", false);
            playbackState = getIntent().getIntExtra("fullScreenStateKey", -1);
            mediaUrl = getIntent().getStringExtra("fullScreenUrlKey");
            mediaTitle = getIntent().getStringExtra("fullScreenTitleKey");
            mediaThumb = getIntent().getStringExtra("fullScreenThumbKey");
            autoStart = getIntent().getBooleanExtra("fullScreenIsStart", false);
            canRate = getIntent().getBooleanExtra("fullScreenCanRate", false);
            mediaModifyTime = getIntent().getLongExtra("mediaModifyTime", 0);
            timeMarks = getIntent().getIntegerArrayListExtra("fullScreenTimeMarks");
        }
        setContentView(RecorderLayouts.activity_full_screen);
        player = findViewById(ResourceIds.video_player);
        // A path chosen in the player's editor goes through onPathSelected to the permission check
        // and then to GuideManager.
        player.setEditListener(extractedSubmitPath -> onPathSelected(extractedSubmitPath));
        if (sharedState != null) {
            player.setSkinConfig(
                    sharedState.titleColorRes,
                    sharedState.timeColorRes,
                    sharedState.progressDrawableRes,
                    sharedState.bottomBarColorRes,
                    sharedState.skinIconRes,
                    sharedState.thumbPlaceholderRes);
        }
        player.setVideoData(mediaUrl, mediaThumb, mediaTitle);
        player.setState(playbackState);
        PlayerManager.getInstance().setCurrentKey(player.videoKey);
        player.setTimeMarks(timeMarks);
        player.setShowEdit(true);
        paramChanged = false;
        if (FullScreenActivity.autoStart) {
            // Starts playback through the button's own click handling, once the view is attached
            // and hears the player's events (a file that cannot be opened answers at once).
            player.post(player.playPauseButton::performClick);
        }
        // Preloading here lets onPause show an ad when the screen finishes; both steps depend on
        // cbrimEnabled.
        if (cbrimEnabled)
            FullScreenAdManager.getInstance().preloadIfNeeded();
        saveClipInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!paramChanged) {
            SRVideoPlayer.inFullscreen = false;
            SRVideoPlayer.releaseAll();
        }
        EventBus.getDefault().unregister(this);
        ActivityManager.getInstance().removeActivity(getClass());
    }

    /**
     * Both event types close the screen and pass the event's flag to navigateHome as the
     * evaluation request, so the home screen opens only when fromPage is -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerEvent event) {
        switch (event.type) {
            case 366006:
            case 366012:
                finish();
                navigateHome(event.flag);
                break;
        }
    }

    /**
     * Playback pauses on every pause. The ad and the rate prompt run only when the screen is
     * actually finishing, not when another screen covers it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.pausePlayback();
        if (isFinishing()) {
            if (cbrimEnabled) {
                // fall back to the second source when the first one shows nothing
                if (!FullScreenAdManager.getInstance().showAd(this))
                    FullScreenAdManager.getProInstance().showAd(this);
            }
            showRateIfNeeded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreen("VideoViewPage");
        final Context appContext = AppContext.get();
        // While this screen is visible, the floating window keeps only its notification and the
        // face camera closes for the time being. onStop brings the camera back when canUseCamera
        // allows it.
        FloatingService.startFloatAction(appContext, "ACTION_ONLY_KEEP_NOTIFICATION_SHOW");
        FloatingFaceCamService.launch(this, "ACTION_CLOSE_FACECAM_TEMP");
        ActivityUtils.setStatusBarColor(this, getResources().getColor(ColorIds.statusBar));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("FromPageToFullScreenActivity", fromPage);
        outState.putBoolean("NeedCheckVideoState", checkVideoState);
        outState.putBoolean("cbrim1", cbrimEnabled);
        outState.putInt("fullScreenStateKey", playbackState);
        outState.putString("fullScreenUrlKey", mediaUrl);
        outState.putString("fullScreenTitleKey", mediaTitle);
        outState.putString("fullScreenThumbKey", mediaThumb);
        outState.putBoolean("fullScreenIsStart", autoStart);
        outState.putBoolean("fullScreenCanRate", canRate);
        outState.putLong("mediaModifyTime", mediaModifyTime);
        outState.putIntegerArrayList("fullScreenTimeMarks", timeMarks);
    }

    /**
     * This registers the screen again after onStop unregistered it. On the first start onCreate
     * has already registered it, so the check skips the call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // An empty action relaunches the face camera service that onResume closed, but only when
        // the setting and both permissions allow it.
        if (canUseCamera()) {
            FloatingFaceCamService.launch(this, "");
        }
    }
}
