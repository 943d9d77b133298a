/*
 * Shows a full-screen guide page with a title, a subtitle, a Lottie animation and a start button
 * that routes to "/home/main" and closes the guide. onCreate sets layout flags before the window
 * content exists, builds the views, then fills them. initViews must run before setupContent
 * because it assigns the fields that setupContent uses. Opening the guide stores
 * "FirstShowMainGuide" as false and logs analytics events. On API 28 and later, a display cutout
 * makes the window extend into the short-edge cutout area. On each focus gain the window returns
 * to immersive mode.
 */
package com.torsavia.aorecorder.home.guide;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;

import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.AppConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.BaseActivity;
import unnamed.DisplayCutoutUtils;
import unnamed.LanguageUtils;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;
import unnamed.StringRes;

@Route(path = "/home/mainguide")
public class MainGuideActivity extends BaseActivity implements View.OnClickListener {
    private LottieAnimationView animationView;
    private TextView startButton, titleText, subtitleText;
    private static boolean isShowing = false;

    /**
     * The null check makes a second call harmless. After this call animationView is null, so
     * setupContent must not run again.
     */
    private void releaseAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.clearAnimation();
            animationView = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display cutout APIs start at API 28. The helper is asked first. If it reports no notch,
        // the root window insets are checked instead, and these can be null, which counts as no
        // cutout. With the SHORT_EDGES mode, the full-screen layout extends into the cutout rather
        // than being shifted below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean notch = DisplayCutoutUtils.hasNotch(this);
            if (!notch) {
                WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
                notch = insets != null && insets.getDisplayCutout() != null;
            }
            if (notch) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(attributes);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.tv_start) {
            // Tags the main screen's launch with its source, then finishes so Back from the main
            // screen does not land on the guide again.
            ARouter.getInstance().build("/home/main").withString("FromPage", "MainGuidePage").navigation();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the first layout pass already lays
        // out behind the status bar.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isShowing = true;
        setContentView(RecorderLayouts.activity_guide);
        setFullScreen(true);
        initViews();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAnimation();
        isShowing = false;
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        boolean activityActive = ActivityUtils.isActivityActive(this);
        // The system clears immersive flags when focus is lost, for example behind a dialog, so
        // the flags are set again on each focus gain. They are skipped when ActivityUtils reports
        // the activity as inactive.
        if (focused && activityActive) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Relies on initViews having assigned every view field. The animation is loaded from the
     * "guide_float_anim.json" asset and starts playing at once.
     */
    public void setupContent() {
        startButton.setText(StringRes.guide_start);
        titleText.setText(getString(StringRes.guide_title));
        subtitleText.setText(getString(StringRes.guide_subtitle));
        animationView.setAnimation("guide_float_anim.json");
        animationView.playAnimation();
    }

    @SuppressLint("SetTextI18n")
    public void initViews() {
        // Forces the window to fill the screen in both dimensions, whatever size the theme or
        // layout gives it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        // Stored as soon as the views are built, so the guide counts as shown even if start is
        // never tapped.
        LanguageUtils.putBoolean("FirstShowMainGuide", false);
        startButton = findViewById(ResourceIds.tv_start);
        animationView = findViewById(ResourceIds.lottie_guide_anim);
        titleText = findViewById(ResourceIds.tv_guide_title);
        subtitleText = findViewById(ResourceIds.tv_subtitle);
        startButton.setOnClickListener(this);
        Analytics.logEvent("Guide_FloatingballHidePage");
        // The extra new-user event is logged only when both conditions hold: the user is not
        // premium and is new.
        if (!AppConfig.getInstance().getBillingInfo().isPremium() &&
                AppConfig.getInstance().isNewUser()) {
            Analytics.logEvent("NewUserFlow", "GuideHideFloatingPV");
        }
    }
}
