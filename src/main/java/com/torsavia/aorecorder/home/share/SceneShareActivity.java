/*
 * Shows a share chooser for one recorded file or for a list of files. onCreate reads the
 * ShareContent and an optional path list from the intent, and prepareShare builds a SEND or
 * SEND_MULTIPLE intent from them. A worker thread then queries the activities that match, sorts
 * them and trims them to a short list, after which the UI thread opens ShareTargetDialog.
 * onTargetChosen either expands the dialog to the full list or launches the chosen app with
 * content URIs attached. Each launch stores the component's last-use time and the recent package,
 * and these decide the next sort order.
 */
package com.torsavia.aorecorder.home.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavia.aorecorder.common.beans.ShareContent;
import com.torsavia.aorecorder.common.provider.ShareProvider;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.DrawableRes;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;
import unnamed.ShareTarget;
import unnamed.ShareTargetDialog;
import unnamed.StringRes;

@Route(path = "/home/sharescene")
public class SceneShareActivity extends BaseActivity {

    /**
     * Required: when the intent lacks it, initViews finishes the activity before any views are
     * looked up.
     */
    private ShareContent shareContent;
    /**
     * Copied from shareContent and used as the type of the share intent.
     */
    private String mimeType = "";
    /**
     * Files shared as a multi-stream SEND_MULTIPLE when shareContent carries no single path.
     */
    private ArrayList<String> sharePaths;
    private boolean sharingFromDialog;
    /**
     * Built once by prepareShare. loadShareTargets uses it for the package query, and launchTarget
     * adds the streams, flags and component to it before starting it.
     */
    private Intent shareIntent;
    /**
     * Every matching target except this app, in sorted order; onTargetChosen indexes into this
     * full list.
     */
    private List<ShareTarget> shareTargets = new ArrayList<>();
    /**
     * What the dialog shows first: at most seven real targets, plus a More entry when there are
     * more than seven.
     */
    private List<ShareTarget> visibleTargets = new ArrayList<>();
    private ShareTargetDialog shareDialog;
    /**
     * Makes checkMoreTargets expand the full list at most once.
     */
    private boolean moreTriggered;
    private RelativeLayout container;
    private TextView hintView;


    /**
     * Reads the time that launchTarget stored under the component class name; a target that was
     * never used gets 0.
     */
    private long getLastUsed(String component) {
        return LanguageUtils.getLong(component, 0L);
    }

    /**
     * Runs on the worker thread started by prepareShare, so shareIntent must already exist. Both
     * lists are cleared first so that a repeated call does not duplicate entries.
     */
    private void loadShareTargets() {
        if (shareTargets == null) {
            return;
        }
        shareTargets.clear();
        visibleTargets.clear();

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> infoList =
                packageManager.queryIntentActivities(shareIntent, 0);

        for (int i = 0; i < infoList.size(); i++) {
            ResolveInfo info = infoList.get(i);

            String pkg = info.activityInfo.applicationInfo.packageName;

            // Leaves out this app's own activities, so the chooser never offers sharing to itself.
            if (AppContext.getContext().getPackageName().equals(pkg)) {
                continue;
            }

            String component = info.activityInfo.name;
            String label = info.loadLabel(packageManager).toString();

            Drawable icon = null;
            // Icon loading may throw; the target is still listed, with a null icon.
            try {
                icon = info.loadIcon(packageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ShareTarget target = new ShareTarget(pkg, component);
            target.setLabel(label);
            target.setIcon(icon);
            long value;
            // The last package shared to always sorts first
            if (pkg.equals(UserRecentShare.getInstance().getRecentKey())) {
                value = Long.MAX_VALUE;
            } else {
                value = getLastUsed(component);
            }
            target.setLastUsedTime(value);
            shareTargets.add(target);
        }

        // The order comes from ShareTarget's own comparison of the last-used values set above.
        Collections.sort(shareTargets);
    }

    /**
     * container is null when initViews returned early for a missing ShareContent, hence the null
     * check.
     */
    private void removeHintView() {
        if (!isFinishing()) {
            if (container != null) {
                container.removeView(hintView);
            }
        }
    }

    /**
     * Attaches content in the form that matches the action prepareShare chose: a single URI under
     * EXTRA_STREAM for SEND, or a URI list for SEND_MULTIPLE. Files go out as ShareProvider URIs
     * rather than raw paths.
     */
    private void launchTarget(ShareTarget target) {
        String pkg = target.getPackageName();
        String component = target.getClassName();
        String label = target.getLabel();


        ComponentName cn = new ComponentName(pkg, component);

        String videoPath = shareContent.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            Uri videoUri = ShareProvider.getUri(new File(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        } else {
            if (sharePaths != null && !sharePaths.isEmpty()) {
                ArrayList<Uri> providers = new ArrayList<>(sharePaths.size());
                for (String path : sharePaths) {
                    providers.add(ShareProvider.getUri(new File(path)));
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, providers);
            }
        }

        // setFlags replaces any flags set earlier, and the task flags are then added on top, so
        // the target opens as a separate task document.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        shareIntent.setComponent(cn);
        try {
            // The recent key is saved before startActivity, so this package sorts first next time
            // even if the launch then throws.
            UserRecentShare.getInstance().setRecentKey(pkg);
            UserRecentShare.getInstance().setRecentApp(label);
            Analytics.logEvent("ShareTo", label + "_" + pkg);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logException(e);
            ToastUtils.showToast(getString(StringRes.share_app_failed, label));
        }

        //Record last time the component was used
        LanguageUtils.putLong(component, System.currentTimeMillis());
        // Finishes whether or not the launch worked; on failure the toast is the only feedback.
        finish();
    }

    /**
     * Example: 12 targets give the first 7 plus a More entry, 8 items in all, while 5 targets are
     * copied as they are. It appends without clearing and relies on loadShareTargets having just
     * cleared visibleTargets.
     */
    private void buildVisibleTargets() {
        if (shareTargets == null) {
            return;
        }
        int dialogMaxShownItemNum = 7;
        if (shareTargets.size() > dialogMaxShownItemNum) {
            for (int i = 0; i < dialogMaxShownItemNum; i++) {
                visibleTargets.add(shareTargets.get(i));
            }

            // Uses empty package and class names; setMore marks this as the expand entry rather
            // than a launchable app.
            ShareTarget target = new ShareTarget("", "");
            String label = getString(StringRes.more);
            Drawable icon = getDrawable(DrawableRes.ic_share_more);
            target.setLabel(label);
            target.setIcon(icon);
            target.setMore(true);

            visibleTargets.add(target);
        } else {
            visibleTargets.addAll(shareTargets);
        }
    }

    private void showHintDelayed() {
        // The hint's bottom margin is the dialog height plus 16 dp, so this needs shareDialog to
        // exist. The hint is then revealed one second later unless the activity is closing.
        int hintMargin = shareDialog.getDialogHeight() + ActivityUtils.dpToPx(this, 16.0F);
        setHintMargin(hintMargin);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || container == null) {
                    return;
                }

                hintView.setVisibility(View.VISIBLE);
                hintView.setSelected(true);
            }
        }, 1000);

    }

    public void prepareShare() {
        // A null shareContent counts as an empty path. sharePaths is also null in that case,
        // because initViews returned before reading it, so this finishes before shareContent is
        // dereferenced below.
        if (TextUtils.isEmpty(shareContent != null ? shareContent.getPath() : "")) {
            if(sharePaths == null || sharePaths.isEmpty()) {
                finish();
                return;
            }

            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
        }

        shareIntent.setType(mimeType);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent.getText());
        // The package query runs off the main thread, and the dialog is built afterwards on the UI
        // thread once both lists are filled.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                loadShareTargets();
                buildVisibleTargets();
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the query ran; this avoids showing a
                        // dialog on a finishing activity.
                        if (isFinishing()) {
                            return;
                        }

                        shareDialog = new ShareTargetDialog(SceneShareActivity.this,
                                visibleTargets, false);
                        shareDialog.show();
                        showHintDelayed();
                    }
                });
            }
        };
        thread.start();

    }

    public void initViews(Bundle savedInstanceState) {
        // Makes the window fill the screen, anchored to the top, before the intent extras are
        // read.
        getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        Intent intent = getIntent();
        shareContent = intent.getParcelableExtra("ShareContent");
        if (shareContent == null) {
            finish();
            return;
        }

        mimeType = shareContent.getMimeType();
        sharePaths = intent.getStringArrayListExtra("SharePathList");
        container = (RelativeLayout) findViewById(ResourceIds.share_root);
        hintView = (TextView) findViewById(ResourceIds.share_hint);
    }

    public void setHintMargin(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) hintView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        hintView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RecorderLayouts.activity_scene_share);
        initViews(savedInstanceState);
        prepareShare();
    }

    public void closeShare() {
        removeHintView();
        sharingFromDialog = false;
        finish();
    }

    /**
     * A non-More choice is looked up in shareTargets. Its first seven positions match
     * visibleTargets, so indexes from the short list point to the same targets.
     */
    public void onTargetChosen(int which, boolean lastUsed, boolean more) {
        if (more) {
            sharingFromDialog = true;

            // Show all targets in the dialog
            shareDialog.showAllTargets(shareTargets);
        } else {
            launchTarget(shareTargets.get(which));
        }
    }

    public void checkMoreTargets() {
        if (isFinishing()) return;
        // visibleTargets reaches 8 only when buildVisibleTargets added the More entry. So this
        // expands only when more than seven targets exist, and only once.
        if (!moreTriggered && shareDialog != null && shareDialog.isShowing() && visibleTargets.size() >= 8) {
            moreTriggered = true;
            onTargetChosen(0, false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = null;
        // Clears the app-wide sharing flag when the activity is destroyed, whether a target was
        // launched or the share was closed.
        AppConfig.getInstance().setSharing(false);
    }
}
