/*
 * Base screen for the dialog shown after a recording or screenshot is saved. Subclasses supply the
 * layout, fill the content and say whether the file is a screenshot. This class stretches the
 * window, binds the shared buttons and routes their clicks to close, share-to-app or share-more
 * handling. The file path and result type come from the launching intent, or after recreation from
 * the saved bundle, and onSaveInstanceState writes them back under the same keys. onDestroy reads
 * whether the user closed the screen and whether share-more was pressed, decides on a rate prompt,
 * then resets both flags.
 */
package com.torsavia.aorecorder.home.result;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.base.BaseActivity;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.rate.RateActivity;
import com.torsavia.aorecorder.home.rate.RateUtils;
import com.torsavia.aorecorder.home.result.screenresul.ScreenShotResultDialogActivity;
import com.torsavia.aorecorder.home.result.videoresult.VideoRecordResultDialogActivity;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import unnamed.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public abstract class RecordResultDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty and is replaced in restoreState. From the intent it becomes null when the extra
     * is absent, which shareToApp's TextUtils.isEmpty check also covers.
     */
    protected String filePath = "";

    protected View outsideView;

    protected TextView titleView;

    protected View closeButton;

    protected View infoView;

    protected AppCompatImageView previewImage;

    protected View backgroundView;

    protected View moreButton;

    protected View contentView;

    protected ProgressBar progressBar;

    private ImageView whatsAppButton;
    /**
     * Set by clearShareMoreFlag; while it is true, onDestroy skips the rate prompt.
     */
    protected boolean shareMoreClicked;
    /**
     * Becomes true only in closeResult, and it is the condition for a rate prompt in audio-only
     * mode. onNewIntent and onDestroy clear it.
     */
    private boolean closedByUser;

    /**
     * Stays 1 when neither the intent nor the saved bundle carries a value.
     */
    private int resultType = 1;

    private FrameLayout adContainer;
    private View telegramButton;

    protected RelativeLayout bottomBar;
    private View instagramButton;
    public AppCompatImageView youTubeButton;
    private ImageView facebookButton;
    public float cornerRadius;

    /**
     * setupLaunchState fills this with the package names of the five share targets, in the order
     * WhatsApp, YouTube, Facebook, Telegram, Instagram.
     */
    public List<String> stringList = new ArrayList<>();

    public abstract boolean isScreenShot();

    /**
     * When true, the YouTube button shares to the most recently used app from UserRecentShare
     * instead.
     */
    public boolean showLastShare;

    /**
     * Runs from onDestroy and does nothing if share-more was pressed. In audio-only mode it also
     * needs a user close; otherwise any destroy qualifies. RateActivity starts only when
     * getRateType(false) returns 1 or 2.
     */
    private void showRateIfNeeded() {
        if (!shareMoreClicked) {
            boolean shouldShowRate = true;
            if (RecordManager.getInstance().isAudioOnly()) {
                shouldShowRate = closedByUser;
            }
            if (shouldShowRate) {
                int rateType = RateUtils.getRateType(false);
                if (rateType == 1 || rateType == 2) {
                    RateActivity.start(this, rateType);
                }
            }
        }
    }

    private void clearPreview() {
        if (previewImage != null) {
            previewImage.setImageBitmap(null);
        }
    }

    private void recycleFloatingView() {
        // The floating service is told to recycle its view only above Android Q and only without
        // overlay permission. This check runs on create and on every new intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !FloatWindowManager.getInstance().hasOverlayPermission(this)) {
            FloatingService.sendAction(this, "ACTION_RECYCLE_FLOAT_VIEW");
        }
    }

    private void shareToApp(String packageName, String appName) {
        // The click is logged before the path check, so an empty path still records the event but
        // shares nothing.
        AnalyticsUtils.logClickEvent("VideoResult", "Share" + appName);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Telegram uses its own helper, so it never reaches the failure toast below.
        if (appName.equals("Telegram")) {
            Utils.shareToTelegram(this, filePath, !isScreenShot() ? "image/png" : "video/mp4");
            return;
        }
        if (!Utils.shareFileToPackage(appName, packageName, this,
                filePath, !isScreenShot() ? "image/png" : "video/mp4")) {
            // A false return from shareFileToPackage shows a toast with the app name formatted
            // into it.
            ToastUtils.showToast(getString(R.string.share_app_failed, new Object[]{appName}));
        }
    }

    protected void closeResult() {
        // This must be set before finish, so that onDestroy, which runs afterwards, sees it when
        // deciding on the rate prompt.
        closedByUser = true;
        finish();
    }

    protected void initViews() {
        Window window = getWindow();
        // The window is stretched to match parent in both directions before the views are bound,
        // so the layout spans the whole screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        backgroundView = findViewById(R.id.G);
        outsideView = findViewById(R.id.M2);
        bottomBar = findViewById(R.id.t1);
        titleView = findViewById(R.id.z3);
        closeButton = findViewById(R.id.z);
        moreButton = findViewById(R.id.e1);
        previewImage = findViewById(R.id.u4);
        infoView = findViewById(R.id.U1);
        adContainer = findViewById(ResourceIds.ad_container);
        progressBar = findViewById(R.id.V4);
        contentView = findViewById(R.id.z1);
        whatsAppButton = findViewById(R.id.g1);
        youTubeButton = findViewById(R.id.h1);
        facebookButton = findViewById(R.id.c1);
        telegramButton = findViewById(R.id.f1);
        instagramButton = findViewById(R.id.d1);

        // All ten views report to this activity's onClick, which tells them apart by the same ids
        // looked up above.
        outsideView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
        youTubeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
    }

    protected abstract void initContent();

    protected abstract void showReadyState();

    protected abstract void showEmptyState();

    protected String getFileName(String filePath) {
        if (filePath != null) {
            int lastIndexOf = filePath.lastIndexOf("/");
            // A slash at index 0 yields "", so "/a.mp4" gives "". "/sdcard/a.mp4" has its last
            // slash at 7, so it returns the substring from 8, "a.mp4". A path ending in "/" gives
            // "" because start equals the length.
            if (lastIndexOf > 0) {
                int start = lastIndexOf + 1;
                if (start < filePath.length()) {
                    return filePath.substring(start);
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.G || id == R.id.z) {
            AnalyticsUtils.logEvent("VideoResult", "Close");
            closeResult();
        } else if (id == R.id.e1) {
            AnalyticsUtils.logEvent("VideoResult", "Share_More");
            // This only marks share-more as pressed; the screen stays open.
            clearShareMoreFlag();
        } else if (id == R.id.M2 || id == R.id.u4) {
            // A tap outside or on the preview logs a View event, then closes the screen the same
            // way the close button does.
            trackViewEvent();
            closeResult();
        } else if (id == R.id.g1) {
            AnalyticsUtils.logEvent("VideoResult", "Share_WhatsApp");
            shareToApp("com.whatsapp", "WhatsApp");
        } else if (id == R.id.h1) {
            // When showLastShare is set, this button shares to the last-used app, whose package
            // and name come from UserRecentShare.
            if (showLastShare) {
                AnalyticsUtils.logEvent("VideoResult", "Share_LastShare");
                shareToApp(UserRecentShare.getInstance().getRecentKey(), UserRecentShare.getInstance().getRecentApp());
            } else {
                AnalyticsUtils.logEvent("VideoResult", "Share_YouTube");
                shareToApp("com.google.android.youtube", "YouTube");
            }
        } else if (id == R.id.c1) {
            AnalyticsUtils.logEvent("VideoResult", "Share_Facebook");
            shareToApp("com.facebook.katana", "Facebook");
        } else if (id == R.id.f1) {
            AnalyticsUtils.logEvent("VideoResult", "Share_Telegram");
            shareToApp("org.telegram.messenger", "Telegram");
        } else if (id == R.id.d1) {
            AnalyticsUtils.logEvent("VideoResult", "Share_Instagram");
            shareToApp("com.instagram.android", "Instagram");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Views, listeners and content are rebuilt here for the new layout.
        setContentView(getLayoutId());
        initViews();
        initContent();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before restoreState, which looks up views through initViews; the
        // row's own apps are listed first, as initContent leaves them in their slots.
        setContentView(getLayoutId());
        // setupLaunchState appends to stringList and runs only here, so a configuration change
        // does not add the names again.
        setupLaunchState();
        restoreState(savedInstanceState);
    }

    public void setupLaunchState() {
        // The storage-setup check sets both the guide flag and the rate-dialog flag in AppConfig,
        // and the current time is stored under "preLaunchTime".
        boolean guideNeeded = FileUtils.needsStorageSetup();
        AppConfig.getInstance().setGuideShown(guideNeeded);
        AppConfig.getInstance().setRateDialogShown(guideNeeded);
        SPUtils.putDefaultLong("preLaunchTime", System.currentTimeMillis());

        // Removes from ActivityManager the result activity class that matches isScreenShot.
        if (isScreenShot()) {
            ActivityManager.getInstance().removeActivity(ScreenShotResultDialogActivity.class);
        } else {
            ActivityManager.getInstance().removeActivity(VideoRecordResultDialogActivity.class);
        }

        stringList.add("com.whatsapp");
        stringList.add("com.google.android.youtube");
        stringList.add("com.facebook.katana");
        stringList.add("org.telegram.messenger");
        stringList.add("com.instagram.android");
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        setSystemBarColor(Color.TRANSPARENT);
        cornerRadius = getResources().getDimension(R.dimen.b);
        // A null bundle means a fresh launch, so the values come from the intent; after recreation
        // they come from the bundle that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            resultType = getIntent().getIntExtra("4L8wCwL7", 1);
            filePath = getIntent().getStringExtra("XWaHD5iH");
        } else {
            resultType = savedInstanceState.getInt("4L8wCwL7", 1);
            filePath = savedInstanceState.getString("XWaHD5iH", "");
        }
        // Views and content are built only after filePath and resultType are known.
        initViews();
        initContent();
        recycleFloatingView();
    }

    protected void trackViewEvent() {
        AnalyticsUtils.logEvent("VideoResult", "View");
    }

    public abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        // The rate check runs before super.onDestroy and before the flags below are reset, because
        // it reads both of them.
        showRateIfNeeded();
        super.onDestroy();
        shareMoreClicked = false;
        closedByUser = false;
        // The preview bitmap is released here as well as in onPause when the activity is
        // finishing.
        clearPreview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recycleFloatingView();
        // A reused instance starts with closedByUser cleared, so a later destroy without a user
        // close counts as not closed.
        closedByUser = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            clearPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets RecordManager's audio-only flag to false.
        RecordManager.getInstance().setAudioOnly(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys restoreState reads, so a recreated screen keeps its file and
        // result type.
        outState.putInt("4L8wCwL7", resultType);
        outState.putString("XWaHD5iH", filePath);
    }

    protected void clearShareMoreFlag() {
        shareMoreClicked = true;
    }
}
