/*
 * Supplies the views and edge behaviour for a floating brush logo by overriding hooks of
 * BaseSingleFloatDialog. It inflates a frame layout and a logo layout, keeping the logo so it can
 * be hidden, shown or have its animation cleared later. When a bottom, left or right edge timeout
 * fires, the logo shrinks to 80% and slides a third of its size toward that edge while turning
 * half transparent; a top timeout only fades it. A touch-down undoes these changes. Cancelling the
 * hide timer also asks FloatingService to close the floating brush view and opens the brush
 * drawing window if none exists yet.
 */
package com.torsavia.aorecorder.home.floatingdialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.torsavia.aorecorder.brushtools.BrushWindowView;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.service.FloatingService;

public class FloatBrushDialog extends BaseSingleFloatDialog {

    /**
     * Set only in createLogoView, so it stays null until the base class has asked for the logo
     * view.
     */
    private View brushView;

    public FloatBrushDialog(Context context) {
        super(context);
    }

    @Override
    protected View createFrameView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.float_brush_frame, null);
    }

    @Override
    protected View createLogoView(LayoutInflater inflater, View.OnTouchListener touchListener) {
        // The base class's touch listener goes on the logo itself, so drags and taps on the logo
        // reach the shared dragging logic.
        brushView = inflater.inflate(R.layout.float_brush_logo, null);
        brushView.setOnTouchListener(touchListener);
        return brushView;
    }

    @Override
    protected void onDismiss() {
        // Only Activity or Service contexts clear the logo animation and set keepVisible; any
        // other context leaves both untouched.
        if (getContext() instanceof Activity || getContext() instanceof Service) {
            clearBrushAnimation();
            keepVisible = true;
        }
    }

    @Override
    protected void onTouchDownAt(int edge, View root) {
        // Undoes every change the timeout hooks make: alpha back to 1, scale back to 1, and the
        // offset on the axis for that edge back to 0.
        root.setAlpha(1f);
        root.clearAnimation();
        // Edges 0 and 1 reset only the horizontal offset and edges 2 and 3 only the vertical one,
        // so the offset on the other axis is kept.
        if (edge == 0 || edge == 1) {
            root.setTranslationX(0);
        }
        if (edge == 2 || edge == 3) {
            root.setTranslationY(0);
        }
        root.setScaleX(1);
        root.setScaleY(1);
    }

    @Override
    protected void onBottomHitTimeout(View root) {
        animateShrinkDown(root);
        // 改为半透明
        root.setAlpha(0.5f);
    }

    @Override
    protected void onLeftHitTimeout(View root) {
        animateShrinkLeft(root);
        // 改为半透明
        root.setAlpha(0.5f);
    }

    @Override
    protected void onRightHitTimeout(View root) {
        animateShrinkRight(root);
        // 改为半透明
        root.setAlpha(0.5f);
    }

    @Override
    protected void onTopHitTimeout(View root) {
        // 顶部仅改为半透明
        root.setAlpha(0.5f);
    }

    @Override
    public void cancelHideTimer() {
        // The base cancel runs first; afterwards this override also closes the floating brush view
        // through the service and opens the drawing window.
        super.cancelHideTimer();
        FloatingService.sendAction(getContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
        // AppConfig holds the single BrushWindowView, so a new window is created, shown and stored
        // only when none is registered, and later calls reuse it.
        if (AppConfig.getInstance().getBrushView() == null) {
            BrushWindowView view = new BrushWindowView(getContext());
            view.show();
            AppConfig.getInstance().setBrushView(view);
        }
        AnalyticsUtils.logClickEvent("Floating", "Brush");
    }

    /**
     * Passing true sets the logo to GONE and passing false sets it to VISIBLE; before the logo is
     * inflated the call does nothing.
     */
    public void setBrushVisible(boolean visible) {
        if (visible) {
            if (brushView != null) {
                brushView.setVisibility(View.GONE);
            }
        } else {
            if (brushView != null) {
                brushView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs brushView to be inflated already; onDismiss is its only caller here.
     */
    private void clearBrushAnimation() {
        brushView.clearAnimation();
    }

    /**
     * Scales from 1 to 0.8 on both axes and moves down by a third of the height over 500 ms with
     * deceleration. The offset uses integer division, so a 100 px tall view moves 33 px.
     */
    private void animateShrinkDown(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() / 3);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translationY);
        animatorSet.start();
    }

    private void animateShrinkLeft(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);
        // The negated width divided by three moves the view left; for a 100 px wide view that is
        // -33 px.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth() / 3);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translationX);
        animatorSet.start();

    }

    private void animateShrinkRight(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);
        // Same shrink as the left case but with a positive offset, so a 90 px wide view slides 30
        // px to the right.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", view.getWidth() / 3);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(translationX);
        animatorSet.start();
    }
}
