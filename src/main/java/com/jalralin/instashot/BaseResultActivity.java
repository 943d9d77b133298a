/*
 * Backs a finished-save screen that shows the saved photo or video and offers saving, sharing,
 * watermark removal and an editor shortcut. onCreate runs first: it picks the MIME type, looks up
 * every view, wires the share row and decides whether to show the shortcut hint. Clicks reach
 * handleButtonClick, which either opens the pro page, toasts the saved path, or shares the file at
 * mediaFilePath. A share handed to another app marks EditorScreenState, and onResume clears that
 * mark when the page returns. mediaFilePath and allowSavedAnimation survive recreation through the
 * saved-state bundle.
 */
package com.jalralin.instashot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsavia.aorecorder.common.player.SRVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.WatermarkState;
import unnamed.AppPreferences;
import unnamed.R;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ShortcutUtils;
import unnamed.BitmapUtils;
import unnamed.ViewClickUtils;
import unnamed.AppUtils;
import unnamed.IdRes;
import unnamed.LayoutIds;
import unnamed.ClipboardHelper;
import unnamed.ResourceIds;
import unnamed.RefreshEvent;
import unnamed.FitTouchListener;
import unnamed.DimenRes;
import unnamed.BaseMvpPresenter;
import unnamed.FileLogger;
import unnamed.ShareDelegate;
import unnamed.TimeFormat;
import unnamed.ProPageLauncher;
import unnamed.BundleResultListener;
import unnamed.EditorContext;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import unnamed.ErrorLogger;
import unnamed.ToastUtils;
import unnamed.EditorScreenState;
import unnamed.MvpView;

/**
 * Subclasses supply the page tag and the share delegate. The page counts as a video page only when
 * it is a VideoResultActivity; every other subclass is treated as a photo page.
 */
public abstract class BaseResultActivity<V extends MvpView, P extends BaseMvpPresenter<V>>
        extends BaseMVPActivity<V, P>
        implements View.OnClickListener, BundleResultListener {

    /**
     * Static, so all instances share it; each onCreate overwrites it with the video or photo name,
     * and the most recently created page decides what every instance logs.
     */
    protected static String TAG = "ResultPage";

    protected ImageButton homeButton;
    protected ImageButton closeButton;
    protected View previewContainer;
    protected ImageView previewImage;
    protected ImageView thumbImage;
    protected TextView titleText;
    protected View proView;
    protected AppCompatTextView removeWatermarkText;
    protected View bannerView;
    protected TextView messageText;
    protected View containerView;
    protected View shortcutView;
    protected View shortcutCloseView;
    protected View extraView;

    /**
     * Filled from the children of the share-button layout; stays empty when that layout is absent.
     */
    protected ArrayList<View> shareViews;
    /**
     * Read from the launching intent in onCreate and restored from saved state after recreation;
     * every share, toast and playback uses it.
     */
    protected String mediaFilePath;
    private String mimeType;
    /**
     * May be null; copyToClipboard then falls back to ClipboardHelper.
     */
    protected ShareDelegate shareDelegate;
    /**
     * True unless the saved state says otherwise; it round-trips through onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private boolean allowSavedAnimation = true;
    protected FitTouchListener helper;
    /**
     * Cached the first time playVideo finds the file on disk.
     */
    private String fileName;

    public abstract String getPageTag();

    protected boolean isVideoResult() {
        return this instanceof VideoResultActivity;
    }

    /**
     * Invalid bitmaps are ignored, so the previous image stays shown.
     */
    protected void setPreviewBitmap(Bitmap bitmap) {
        if(!BitmapUtils.isValid(bitmap)) {
            return;
        }
        previewImage.setImageBitmap(bitmap);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only portrait bitmaps are resized: the layout height is kept and the width is scaled to
        // the bitmap's aspect. For example, 720x1280 with a layout height of 400 gives
        // 720*400/1280 = 225.
        if(h > w) {
            int th = previewImage.getLayoutParams().height;
            int tw = w * th / h;
            ViewGroup.LayoutParams params = previewImage.getLayoutParams();
            params.width = tw;
            params.height = th;
            previewImage.setLayoutParams(params);
        }
    }

    /** The hint's tap pins the editor's shortcut: the picker of the page's kind (ShortCutType and pick type 1 video, 2 photo). */
    private void createShortcut(View view) {
        logCreateShortcutClick();
        boolean video = isVideoResult();
        Intent intent = new Intent(this, com.jalralin.videoglitch.picker.OldPickerActivityRecord.class)
                .setAction(Intent.ACTION_VIEW).putExtra("ShortCutType", video ? 1 : 2).putExtra("YilIilI", video ? 1 : 2);
        ShortcutUtils.addShortcut(this, video ? "com.sr.xi.videoedit.shortcut.id" : "com.sr.xi.photoedit.shortcut.id",
                getString(video ? ResourceIds.shortcutVideoName : ResourceIds.shortcutPhotoName), intent);
    }

    /**
     * Clears the per-kind preference that onCreate reads, so the hint stays hidden on later pages
     * of the same kind.
     */
    private void hideShortcutHint(View view) {
        SharedPreferences preferences = AppPreferences.getPreferences(this);
        String key = isVideoResult() ? "ShowVideoShortCut" : "ShowPhotoShortCut";
        preferences.edit().putBoolean(key, false).apply();
        shortcutView.setVisibility(View.GONE);
        shortcutCloseView.setVisibility(View.GONE);
    }

    /**
     * Each child of the layout becomes a share button handled by this activity's click listener.
     */
    private void initShareButtons() {
        shareViews = new ArrayList<>();
        LinearLayout container = findViewById(IdRes.shareButtonsLayout);
        if(container == null) return;
        int buttonCount = container.getChildCount();
        for(int i = 0; i < buttonCount; i++) {
            container.getChildAt(i).setOnClickListener(this);
            shareViews.add(container.getChildAt(i));
        }
    }

    private void logCreateShortcutClick() {
        new Object() {};
        ErrorLogger.logEvent(TAG, "FinishPageClick_CreateShortcut");
    }

    /**
     * The close button may be absent; the secondary button is looked up on each call.
     */
    protected void setButtonsVisible(boolean visible) {
        if(closeButton != null) ViewClickUtils.setVisible(closeButton, visible);
        ViewClickUtils.setVisible(findViewById(IdRes.secondaryButton), visible);
    }

    protected void setShareContainerVisible(boolean visible) {
        ViewClickUtils.setVisible(findViewById(IdRes.shareButtonsLayout), visible);
    }

    /**
     * Unknown ids fall through to the final else and return without logging or sharing. The
     * EditorScreenState fields set here mark a share handed to another app, and onResume clears them
     * again.
     */
    protected void handleButtonClick(View view) {
        int id = view.getId();
        // Sets the watermark state before launching the pro page with request code 3009.
        if(id == IdRes.removeWatermark) {
            WatermarkState.mode = 5;
            WatermarkState.setState(0);
            ProPageLauncher.launch(this, 3009, "RemoveWatermarkFinish");
        }

        else if(id == IdRes.shareOtherButton) {
            ErrorLogger.logEvent(TAG, "FinishPageClick_ShareOther");
            EditorScreenState.resultActivity = this;
            EditorScreenState.waitingForResult = true;
            ShareUtils.shareFile(this, mimeType, mediaFilePath);
        }

        else if(id == IdRes.saveButton) {
            ErrorLogger.logEvent(TAG, "FinishPageClick_Save");
            String toast = "" + getString(R.string.saved_to) + mediaFilePath;
            ToastUtils.showToast(toast);
        } else {
            // Each known id fills the target package, the channel name used in the failure toast,
            // and the event suffix.
            String packageName = "";
            String channelName = "";
            String statsName = "";

            if(id == IdRes.shareInstagramButton) {
                packageName = "com.instagram.android";
                channelName = "Instagram";
                statsName = "ShareInstagram";
            } else if(id == IdRes.shareWhatsappButton) {
                packageName = "com.whatsapp";
                channelName = "WhatsApp";
                statsName = "ShareWhatsapp";
            } else if(id == IdRes.shareFacebookButton) {
                packageName = "com.facebook.katana";
                channelName = "Facebook";
                statsName = "ShareFacebook";
            } else if(id == IdRes.shareMessengerButton) {
                packageName = "com.facebook.orca";
                channelName = "Messenger";
                statsName = "ShareMessenger";
            } else if(id == IdRes.shareYoutubeButton) {
                packageName = "com.google.android.youtube";
                channelName = "YouTube";
                statsName = "ShareYouTube";
            } else if(id == IdRes.shareTwitterButton) {
                packageName = "com.twitter.android";
                channelName = "Twitter";
                statsName = "ShareTwitter";
            } else if(id == IdRes.shareTiktokButton) {
                packageName = "com.zhiliaoapp.musically";
                channelName = "TikTok";
                statsName = "ShareTikTok";
            } else if(id == IdRes.shareKwaiButton) {
                packageName = "com.kwai.video";
                channelName = "Kwai";
                statsName = "ShareKwai";
            } else {
                return;
            }

            shareToApp(packageName, channelName, statsName);
        }
    }

    /**
     * Logs the click, then asks TimeFormat.shareFile to send the file straight to packageName. A
     * false result shows a toast naming the channel; a true one marks that the page is waiting on
     * another app.
     */
    private void shareToApp(String packageName, String channelName, String statsName) {
        ErrorLogger.logEvent(TAG, "FinishPageClick_" + statsName);
        boolean success = TimeFormat.shareFile(channelName, packageName, this, mediaFilePath, mimeType);
        if(!success) {
            ToastUtils.showToast("" + getString(R.string.share_failed, channelName));
        } else {
            EditorScreenState.resultActivity = this;
            EditorScreenState.waitingForResult = true;
        }
    }

    /**
     * Null text is dropped; otherwise the text goes through the share delegate when one exists,
     * and through ClipboardHelper when it does not.
     */
    void copyToClipboard(String text) {
        if(text == null) return;
        if(shareDelegate != null) {
            shareDelegate.copy(EditorContext.baseContext(), text);
        } else {
            ClipboardHelper.copyText(EditorContext.baseContext(), text);
        }
    }

    // Narrows the share buttons when more of them are shown than fit the screen width.
    private void resizeShareButtons(List<View> views) {
        int padding = getResources().getDimensionPixelSize(DimenRes.sidePadding);
        int width = getResources().getDisplayMetrics().widthPixels - padding;

        int viewCount = views.size();
        int itemWidth = getResources().getDimensionPixelSize(DimenRes.itemWidth);
        // The 0.5 rounds the number of buttons that fit to the nearest whole. Example: a 1048 px
        // width with 150 px items gives 6.99 + 0.5 = 7.49.
        float maxViewCount = 1.0f * width / itemWidth + 0.5f;
        // With 7.49, seven buttons fit and keep their width; eight or more get narrowed.
        if(viewCount < maxViewCount) return;

        // With eight buttons, each becomes (int)(1048 / 7.49) = 139 px.
        int targetWidth = (int)(width / maxViewCount);
        for(View view : views) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
            params.width = targetWidth;
            view.setLayoutParams(params);
        }
    }

    /**
     * Every RefreshEvent delivered to this subscriber runs onRefresh, which does nothing unless a
     * subclass overrides it.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        onRefresh();
    }

    public void onRefresh() {}

    @Override
    public void onResultReceived(int resultCode, Bundle data) {}

    /**
     * A null bundle, meaning a fresh start, and a missing key both give true.
     */
    private boolean readAllowSavedAnimation(Bundle state) {
        return (state == null ? true : state.getBoolean("mAllowSavedAnimation", true));
    }

    public void onStatusChanged(int status) {}

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityResult;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Stops when the layout failed to load, before any field below is set.
        if(mIsLoadXmlError) return;
        // Follows the same test as isVideoResult.
        mimeType = (this instanceof VideoResultActivity ? "video/mp4" : "image/jpeg");
        TAG = isVideoResult() ? "VideoSaveFinishPage" : "PhotoSaveFinishPage";
        shareDelegate = createShareDelegate();
        homeButton = findViewById(IdRes.homeButton);
        closeButton = findViewById(IdRes.closeButton);
        previewContainer = findViewById(IdRes.previewContainer);
        previewImage = findViewById(IdRes.previewImage);
        thumbImage = findViewById(IdRes.thumbImage);
        titleText = findViewById(IdRes.titleText);
        proView = findViewById(IdRes.proView);
        removeWatermarkText = findViewById(IdRes.removeWatermark);
        bannerView = findViewById(IdRes.bannerView);
        messageText = findViewById(IdRes.messageText);
        containerView = findViewById(IdRes.containerView);
        shortcutView = findViewById(IdRes.shortcutView);
        shortcutCloseView = findViewById(IdRes.shortcutCloseView);
        extraView = findViewById(IdRes.extraView);
        allowSavedAnimation = readAllowSavedAnimation(state);
        helper = new FitTouchListener();
        initShareButtons();
        // Must follow initShareButtons, which fills shareViews.
        resizeShareButtons(shareViews);

        // The path comes from the launching intent; onRestoreInstanceState replaces it after
        // recreation.
        mediaFilePath = getIntent().getStringExtra("Key.Save.File.Path");
        // Buttons start hidden; subclasses turn them on through setButtonsVisible.
        setButtonsVisible(false);
        homeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        previewContainer.setOnClickListener(this);
        previewContainer.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);
        shortcutView.setOnClickListener(view -> createShortcut(view));
        shortcutCloseView.setOnClickListener(view -> hideShortcutHint(view));
        // The hint shows only while its per-kind preference is still true (true when never
        // written) and no shortcut with that id and name already exists.
        boolean showShortcutHint = false;
        if(isVideoResult()) {
            SharedPreferences preferences = AppPreferences.getPreferences(this);
            if(preferences.getBoolean("ShowVideoShortCut", true)) {
                showShortcutHint = true;
                if(ShortcutUtils.hasShortcut(this, getResources().getString(ResourceIds.shortcutVideoName), "com.sr.xi.videoedit.shortcut.id")) {
                    showShortcutHint = false;
                }
            }
        } else {
            SharedPreferences preferences = AppPreferences.getPreferences(this);
            if(preferences.getBoolean("ShowPhotoShortCut", true)) {
                showShortcutHint = true;
                if(ShortcutUtils.hasShortcut(this, getResources().getString(ResourceIds.shortcutPhotoName), "com.sr.xi.photoedit.shortcut.id")) {
                    showShortcutHint = false;
                }
            }
        }

        if(showShortcutHint) {
            shortcutView.setVisibility(View.VISIBLE);
            shortcutCloseView.setVisibility(View.VISIBLE);
        } else {
            shortcutView.setVisibility(View.GONE);
            shortcutCloseView.setVisibility(View.GONE);
        }

        // These two targets are shown only when their package is enabled on the device.
        ViewClickUtils.setVisible(findViewById(IdRes.shareTiktokButton), AppUtils.isPackageEnabled(this, "com.zhiliaoapp.musically"));
        ViewClickUtils.setVisible(findViewById(IdRes.shareKwaiButton), AppUtils.isPackageEnabled(this, "com.kwai.video"));
    }

    protected abstract ShareDelegate createShareDelegate();

    protected void onLoadingChanged(boolean loading) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only photo pages run handlePause; video pages skip it.
        if(!isVideoResult()) handlePause();
    }

    protected void onResultReady() {}

    /** The photo result page's work when it pauses. */
    protected void handlePause() {}

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Keys match those written in onSaveInstanceState. A missing animation flag reads as false
        // here, unlike readAllowSavedAnimation.
        mediaFilePath = state.getString("mMediaFilePath");
        allowSavedAnimation = state.getBoolean("mAllowSavedAnimation");
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.log(getPageTag(), "onResume pid=" + android.os.Process.myPid());
        // Returning to this page ends any pending share started by handleButtonClick or
        // shareToApp.
        EditorScreenState.resultActivity = null;
        EditorScreenState.waitingForResult = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("mMediaFilePath", mediaFilePath);
        state.putBoolean("mAllowSavedAnimation", allowSavedAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void playVideo() {
        // The name is derived only from an existing file; if the file is not there, it is looked
        // up again on the next call.
        if(TextUtils.isEmpty(fileName)) {
            File file = new File(mediaFilePath);
            if(file.exists()) {
                fileName = file.getName();
            }
        }
        SRVideoPlayer.openFullscreen(mediaFilePath, "", fileName, 200, false, true, true, System.currentTimeMillis(), null);
    }

}
