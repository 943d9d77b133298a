/*
 * Base for the full-screen dialog shown after a recording or a screenshot. It restores the result
 * type and file path from saved state or from the launching intent, and binds the header, preview
 * and share buttons to one click handler. Each share button maps to a fixed app, or to the last
 * app used. Subclasses supply the layout, build their views in initViews and report whether the
 * result is a screenshot. When the activity is destroyed it may show a rating prompt.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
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

import androidx.appcompat.widget.AppCompatImageView;

import com.torsavia.aorecorder.home.rate.RateActivity;
import com.torsavia.aorecorder.home.result.screenresul.ScreenShotResultDialogActivity;
import com.torsavia.aorecorder.home.result.videoresult.VideoRecordResultDialogActivity;
import com.torsavia.aorecorder.home.service.FloatingService;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResultActivity extends PermissionHost implements View.OnClickListener {

    protected View backButton;

    protected View closeButton;

    protected View contentView;

    protected View footerView;
    public AppCompatImageView lastShareButton;

    /**
     * Set by dismiss and cleared in onNewIntent and onDestroy; while true, rateIfNeeded may prompt
     * even if a recording is still running.
     */
    private boolean finishing;

    protected View moreButton;

    private View telegramButton;

    protected TextView titleView;

    protected ProgressBar progressBar;

    private FrameLayout container;

    protected RelativeLayout rootLayout;
    protected AppCompatImageView thumbnailView;
    protected View viewButton;
    /**
     * Path of the result file, read in initData; shareToApp ignores share clicks while it is null
     * or empty.
     */
    protected String videoPath = "";
    /**
     * Set by onShareMore so that onDestroy skips the rating prompt; reset to false in onDestroy.
     */
    protected boolean shareStarted;

    private ImageView facebookButton;

    /**
     * Read from saved state or the intent with a default of 1, and written back in
     * onSaveInstanceState under the same key.
     */
    private int resultType = 1;
    private ImageView whatsappButton;
    // 当前支持分享的目标
    public List<String> shareTargets = new ArrayList<>();
    private View instagramButton;
    public float cornerRadius;
    /**
     * When true, the share_last button targets the package and name stored in LastShareStore;
     * otherwise it targets YouTube.
     */
    public boolean useLastShare = false;

    /**
     * Prompts only if no share sheet was opened and either no recording is running or the user
     * dismissed the dialog; of the RatePolicy types, only 1 and 2 show RateActivity.
     */
    private void rateIfNeeded() {
        if (!this.shareStarted && (!RecordManager.getInstance().isRecording() || finishing)) {
            int rateType = RatePolicy.getRateType(false);
            if (rateType == 1 || rateType == 2) {
                RateActivity.show(this, rateType);
            }
        }
    }

    private void clearThumbnail() {
        if (this.thumbnailView != null) {
            this.thumbnailView.setImageBitmap(null);
        }
    }

    /**
     * Runs only above API level 29 and only when overlay permission is missing, asking
     * FloatingService to recycle its float view.
     */
    private void recycleFloatView() {
        if (Build.VERSION.SDK_INT > 29 && !OverlayPermissionHelper.getInstance().isGranted(this)) {
            FloatingService.sendAction(this, "ACTION_RECYCLE_FLOAT_VIEW");
        }
    }

    /**
     * The click is tracked before the path check, so clicks made with no file are still counted.
     * Telegram uses its own helper, while other apps go through TimeFormat.shareWith, and a false
     * result shows the share-failed message with the app name.
     */
    private void shareToApp(String packageName, String appName) {
        ErrorLogger.trackEvent("VideoResult", "Share" + appName);
        if (TextUtils.isEmpty(this.videoPath)) {
            return;
        }
        if (appName.equals("Telegram")) {
            TimeFormat.shareToTelegram(this, this.videoPath, !isScreenshot() ? "image/png" : "video/mp4");
        } else {
            String mimeType = !isScreenshot() ? "image/png" : "video/mp4";
            if (!TimeFormat.shareWith(appName, packageName, this, this.videoPath, mimeType)) {
                ProUpsell.show(getString(ProFeatureIds.shareFailed, new Object[] {appName}));
            }
        }
    }

    /**
     * The flag is set before finish so that rateIfNeeded in onDestroy treats this as a user close.
     */
    protected void dismiss() {
        this.finishing = true;
        finish();
    }

    /**
     * Sets the window to match parent in both dimensions (-1), looks up every view and registers
     * this activity as the click listener for all of them. It runs again after configuration
     * changes, which replaces every view field.
     */
    protected void findViews() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -1;
        window.setAttributes(attributes);
        this.backButton = findViewById(FloatingWindowIds.back);
        this.viewButton = findViewById(FloatingWindowIds.view);
        this.rootLayout = (RelativeLayout) findViewById(FloatingWindowIds.root_layout);
        this.titleView = (TextView) findViewById(FloatingWindowIds.title);
        this.closeButton = findViewById(FloatingWindowIds.close);
        this.moreButton = findViewById(FloatingWindowIds.more);
        this.thumbnailView = (AppCompatImageView) findViewById(FloatingWindowIds.thumbnail);
        this.contentView = findViewById(FloatingWindowIds.content);
        this.container = (FrameLayout) findViewById(FloatingWindowIds.container);
        this.progressBar = (ProgressBar) findViewById(FloatingWindowIds.progress_bar);
        this.footerView = findViewById(FloatingWindowIds.footer);
        this.whatsappButton = (ImageView) findViewById(FloatingWindowIds.share_whatsapp);
        this.lastShareButton = (AppCompatImageView) findViewById(FloatingWindowIds.share_last);
        this.facebookButton = (ImageView) findViewById(FloatingWindowIds.share_facebook);
        this.telegramButton = findViewById(FloatingWindowIds.share_telegram);
        this.instagramButton = findViewById(FloatingWindowIds.share_instagram);
        this.viewButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.thumbnailView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.lastShareButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.telegramButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
    }

    public abstract int getLayoutId();

    /**
     * Back and close only dismiss, more opens the share sheet, and view or thumbnail run
     * onViewClicked and then dismiss. Share buttons resolve a package and app name and share
     * without closing, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        String appName;
        String packageName;
        int id = view.getId();
        if (id != FloatingWindowIds.back && id != FloatingWindowIds.close) {
            if (id == FloatingWindowIds.more) {
                ErrorLogger.trackClick("VideoResult", "Share_More");
                onShareMore();
                return;
            }
            if (id != FloatingWindowIds.view && id != FloatingWindowIds.thumbnail) {
                if (id == FloatingWindowIds.share_whatsapp) {
                    ErrorLogger.trackClick("VideoResult", "Share_WhatsApp");
                    packageName = "com.whatsapp";
                    appName = "WhatsApp";
                } else if (id == FloatingWindowIds.share_last) {
                    // Falls back to YouTube unless a subclass has enabled useLastShare.
                    if (this.useLastShare) {
                        ErrorLogger.trackClick("VideoResult", "Share_LastShare");
                        packageName = LastShareStore.getInstance().getPackageName();
                        appName = LastShareStore.getInstance().getAppName();
                    } else {
                        ErrorLogger.trackClick("VideoResult", "Share_YouTube");
                        packageName = "com.google.android.youtube";
                        appName = "YouTube";
                    }
                } else if (id == FloatingWindowIds.share_facebook) {
                    ErrorLogger.trackClick("VideoResult", "Share_Facebook");
                    packageName = "com.facebook.katana";
                    appName = "Facebook";
                } else if (id == FloatingWindowIds.share_telegram) {
                    ErrorLogger.trackClick("VideoResult", "Share_Telegram");
                    packageName = "org.telegram.messenger";
                    appName = "Telegram";
                } else {
                    if (id != FloatingWindowIds.share_instagram) {
                        return;
                    }
                    ErrorLogger.trackClick("VideoResult", "Share_Instagram");
                    packageName = "com.instagram.android";
                    appName = "Instagram";
                }
                shareToApp(packageName, appName);
                return;
            }
            // After the subclass handles the view click, control falls through to dismiss below.
            onViewClicked();
        } else {
            ErrorLogger.trackClick("VideoResult", "Close");
        }
        dismiss();
    }

    /**
     * Re-inflates the layout and rebinds the views, but does not call initViews again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setContentView(getLayoutId());
        findViews();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initData, because initData calls findViews.
        setContentView(getLayoutId());
        initData(bundle);
        initResultDialog();
    }

    @Override
    protected void onDestroy() {
        // Runs before the flags are reset, because it reads shareStarted and finishing.
        rateIfNeeded();
        super.onDestroy();
        this.shareStarted = false;
        this.finishing = false;
        clearThumbnail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recycleFloatView();
        // The activity is being reused for a new result, so an earlier dismiss no longer counts.
        this.finishing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the thumbnail bitmap early only when the activity is really closing, not on a
        // plain pause.
        if (isFinishing()) {
            clearThumbnail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecordManager.getInstance().setShowingResult(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones initData reads from the bundle and the intent.
        bundle.putInt("4L8wCwL7", this.resultType);
        bundle.putString("XWaHD5iH", this.videoPath);
    }

    /**
     * Returns the text after the last '/', or an empty string when the path is null, the last
     * slash is at index 0 or absent, or the path ends with '/'. Example: "/a/b.mp4" gives "b.mp4",
     * while "/b.mp4" gives "".
     */
    protected String getFileName(String path) {
        int lastSlash;
        return (path == null || (lastSlash = path.lastIndexOf("/")) <= 0 || lastSlash + 1 >= path.length()) ? "" : path.substring(lastSlash + 1);
    }

    /**
     * Finishes the screenshot or the video result dialog class, depending on isScreenshot, and
     * appends the five share package names. Every call appends them again.
     */
    public void initResultDialog() {
        boolean showTouches = AppContext.shouldShowTouches();
        ScreenRecordConfig.getInstance().setShowTouches(showTouches);
        ScreenRecordConfig.getInstance().setShowPreview(showTouches);
        AoRecorderPrefs.putDefaultLong("preLaunchTime", System.currentTimeMillis());
        if (isScreenshot()) {
            ActivityStack.getInstance().finishActivity(ScreenShotResultDialogActivity.class);
        } else {
            ActivityStack.getInstance().finishActivity(VideoRecordResultDialogActivity.class);
        }
        this.shareTargets.add("com.whatsapp");
        this.shareTargets.add("com.google.android.youtube");
        this.shareTargets.add("com.facebook.katana");
        this.shareTargets.add("org.telegram.messenger");
        this.shareTargets.add("com.instagram.android");
    }

    protected abstract void initViews();

    /**
     * Saved state takes priority over the intent extras. Views are found before initViews so that
     * subclasses can use the bound fields.
     */
    public void initData(Bundle bundle) {
        applyWindowMode(0);
        cornerRadius = getResources().getDimension(DimenRes.corner_radius);
        if (bundle != null) {
            this.resultType = bundle.getInt("4L8wCwL7", 1);
            this.videoPath = bundle.getString("XWaHD5iH", "");
        } else {
            this.resultType = getIntent().getIntExtra("4L8wCwL7", 1);
            this.videoPath = getIntent().getStringExtra("XWaHD5iH");
        }
        findViews();
        initViews();
        recycleFloatView();
    }

    public abstract boolean isScreenshot();

    protected void onViewClicked() {
        ErrorLogger.trackClick("VideoResult", "View");
    }

    /**
     * Subclasses extend this to open the share sheet; the flag stops the rating prompt on destroy.
     */
    protected void onShareMore() {
        this.shareStarted = true;
    }
}
