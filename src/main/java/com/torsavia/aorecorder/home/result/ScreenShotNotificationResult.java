/*
 * Shows a screenshot preview card as an overlay window at the top of the screen. show inflates and
 * adds the window, slides the card in and arms a 4-second auto-dismiss through a handler. A touch
 * on the card cancels the timer and lets the user drag the card upward. On release, the card
 * slides out, snaps back with the timer rearmed, or treats the touch as a tap. Every button goes
 * through dismissWithAction, which slides the card out; dismissWindow then removes the view and
 * runs the action code: 1 shares, 3 asks to delete, 4 opens the gallery, and the others only
 * close.
 */
package com.torsavia.aorecorder.home.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.GlideRoundTransform;
import com.torsavia.aorecorder.home.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class ScreenShotNotificationResult implements View.OnTouchListener, View.OnClickListener {

    private View rootView;
    private WindowManager windowManager;
    private MyHandler handler;
    /**
     * 133.5 dp in pixels, used both as the window height and as the starting offset of the
     * slide-in.
     */
    private int maxHeight;
    /**
     * Stops the view from being added twice and decides whether forceRemoveView calls removeView.
     */
    private boolean viewAdded;
    private boolean openingGallery;
    /**
     * Set once a move goes beyond touchSlop; on release it decides between a tap and a drag.
     */
    private boolean isDragging;
    private Context context;
    private int touchStartY;
    private int touchStartX;
    /**
     * 2 dp in pixels; movement up to this much on both axes still counts as a tap.
     */
    private int touchSlop;
    private String filePath = "";

    private View containerView;
    private AppCompatImageView thumbnailView;
    private View galleryButton;
    private View shareButton;
    private View dismissButton;
    private View deleteButton;

    public ScreenShotNotificationResult(Context context, String filePath) {
        this.context = context;
        this.maxHeight = UIUtils.dpToPx(context, 133.5f);
        this.touchSlop = UIUtils.dpToPx(context, 2f);
        this.filePath = filePath;
        // A Handler built without a Looper argument binds to the calling thread's looper, so this
        // object must be created on a thread that has one.
        this.handler = new MyHandler(this);
    }

    /**
     * duration is in ms and action is the action code for dismissWindow. Does nothing unless the
     * view is attached.
     */
    private void animateOutAndDismiss(int duration, int action) {
        View view = rootView;
        if (view == null || view.getParent() == null) {
            return;
        }
        // Slides the card from its current offset to minus its measured height, fully above the
        // top edge, so a partly dragged card continues from where it is.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{rootView.getTranslationY(), (-rootView.getMeasuredHeight())});
        ofFloat.setDuration(duration);
        ofFloat.start();
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                // Cancel leads to dismissWindow too, so the window is removed and the action runs
                // even when the animation is cut short.
                dismissWindow(action);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                dismissWindow(action);
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
    }

    private void animateBackTo(float f, int i) {
        // Returns the card from its released offset to 0.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{f, 0.0f});
        ofFloat.setDuration(i);
        ofFloat.start();
    }

    private void animateSlideIn(int i) {
        // The card starts a full maxHeight above its place, equal to the window height, so it
        // enters from off-screen.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{(float) (-maxHeight), 0.0f});
        ofFloat.setDuration(i);
        ofFloat.start();
    }

    private void notifyScreenshotShown() {
        // Hides the brush overlay, if one is registered, before each button-driven dismissal.
        if (AppConfig.getInstance().getBrushView() != null) {
            AppConfig.getInstance().getBrushView().hide();
        }
    }

    private void showWindow() {
        // The view is inflated and bound before the window is added, and the thumbnail loads last,
        // once thumbnailView exists.
        rootView = View.inflate(context, R.layout.f0, null);
        bindViews();
        prepareShareFile();
        containerView.setOnTouchListener(this);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Because the window is not focusable and not touch-modal, key input and touches outside
        // the card go to whatever lies beneath it. The layout flags let the window be placed over
        // the screen's decor area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The window type depends on the SDK: application overlay from O, phone type from M, toast
        // type below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = maxHeight;

        try {
            // viewAdded keeps a repeated call from adding the same view twice. A failed addView is
            // printed, leaves viewAdded false, and the thumbnail still loads.
            if (!viewAdded) {
                windowManager.addView(rootView, layoutParams);
            }
            viewAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadThumbnail();
    }

    private void openGallery() {
        openingGallery = false;
        // Opens the gallery route with a one-item list holding this file; the other extras are
        // constant values.
        ARouter.getInstance().build("/home/shotgallery")
                .withInt("xcjm32v8", 0)
                .withStringArrayList("svklzvb3", new ArrayList<String>(Collections.singletonList(filePath)))
                .withInt("FromPage", 1)
                .withBoolean("NeedCheckImgState", true)
                .navigation();
    }

    private void prepareShareFile() {
        // Refreshes the media entry for the file, then sets the same launch flags and
        // "preLaunchTime" that RecordResultDialogActivity.setupLaunchState sets.
        MediaUtils.refreshMediaFile(Common.getAppContext(), filePath);
        boolean guideNeeded = FileUtils.needsStorageSetup();
        AppConfig.getInstance().setGuideShown(guideNeeded);
        AppConfig.getInstance().setRateDialogShown(guideNeeded);
        SPUtils.putDefaultLong("preLaunchTime", System.currentTimeMillis());
    }

    private void bindViews() {
        containerView = rootView.findViewById(R.id.G);
        thumbnailView = rootView.findViewById(R.id.S2);
        galleryButton = rootView.findViewById(R.id.R4);
        shareButton = rootView.findViewById(R.id.b3);
        dismissButton = rootView.findViewById(R.id.U);
        deleteButton = rootView.findViewById(R.id.Q);
        galleryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void deleteFileRequest() {
        ARouter.getInstance().build("/home/deletebynotify").withString("FilePath", filePath).navigation();
    }

    private void scheduleAutoDismiss() {
        if (handler != null) {
            // Sends message 1 after 4000 ms. MyHandler ignores the code and slides the card out
            // with action 5.
            handler.sendEmptyMessageDelayed(1, 4000L);
        }
    }

    private void dismissWindow(int i) {
        View view = rootView;
        // The view is hidden first and exceptions are caught, so a failed removal still lets the
        // action below run.
        if (view != null) {
            try {
                view.setVisibility(View.GONE);
                viewAdded = false;
                windowManager.removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Codes 2 and 5, and any other value, only remove the window.
        if (i == 1) {
            shareScreenshot();
        } else if (i == 3) {
            deleteFileRequest();
        } else if (i == 4) {
            openGallery();
        }
    }

    private void shareScreenshot() {
        // While auto-hide stays true, RateUtils.resolveRateType returns -1.
        AppConfig.getInstance().setAutoHide(true);
        AnalyticsUtils.logClickEvent("ScreenShotResult", "Share");
        ShareUtils.shareFile(context, "image/jpeg", filePath);
    }

    public void dismissWithAction(int i) {
        notifyScreenshotShown();
        if (handler != null) {
            // Dropping pending messages keeps the timer from starting a second slide-out during
            // this one.
            handler.removeCallbacksAndMessages((Object) null);
        }
        animateOutAndDismiss(300, i);
    }

    /**
     * Removes the window at once, without animation, and runs no action. A null rootView skips
     * removal, and viewAdded decides whether removeView is called.
     */
    public void forceRemoveView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        if (rootView != null) {
            rootView.clearAnimation();
            try {
                if (viewAdded) {
                    windowManager.removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewAdded = false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The card's slide-out ends in dismissWindow, which runs the action (once).
        if (id == R.id.G || id == R.id.R4) {
            dismissWithAction(4);
        } else if (id == R.id.b3) {
            dismissWithAction(1);
        } else if (id == R.id.U) {
            dismissWithAction(2);
        } else if (id == R.id.Q) {
            dismissWithAction(3);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Down cancels the timeout.
        if (action == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            // Raw screen coordinates are used because the card itself moves as it is dragged.
            touchStartY = (int) motionEvent.getRawY();
            touchStartX = (int) motionEvent.getRawX();
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object) null);
            }
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                int rawY = (int) motionEvent.getRawY();
                int rawX = (int) motionEvent.getRawX();
                if (Math.abs(rawX - touchStartX) > touchSlop || Math.abs(rawY - touchStartY) > touchSlop) {
                    isDragging = true;
                }
                // Only upward drags move the card; a downward move leaves it in place.
                if (isDragging && rawY - touchStartY < 0) {
                    rootView.setTranslationY((float) (rawY - touchStartY));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture snaps the card back and rearms the timer, as after a short
                // drag.
                scheduleAutoDismiss();
                animateBackTo(rootView.getTranslationY(), 300);
            }
        } else if (!isDragging) {
            dismissWithAction(4);
        } else if (Math.abs(rootView.getTranslationY()) > ((float) (rootView.getMeasuredHeight() / 3))) {
            animateOutAndDismiss(500, 5);
        } else {
            scheduleAutoDismiss();
            animateBackTo(rootView.getTranslationY(), 300);
        }
        return true;
    }


    public void loadThumbnail() {
        if (context == null) {
            return;
        }
        // Nothing is requested from Glide when the context is missing or the file doesn't exist,
        // so the placeholder isn't set either.
        if (!FileUtils.fileExists(filePath)) {
            return;
        }
        // Glide draws the image with corners rounded by 6 through GlideRoundTransform, and
        // dontAnimate turns off its transition.
        Glide.with(context)
                .load(filePath)
                .dontAnimate()
                .transform(new GlideRoundTransform(context, 6))
                .placeholder(R.drawable.screenshot_placeholder)
                .into(thumbnailView);
    }

    public void show() {
        // showWindow must run first, because the slide-in animates the rootView it inflates; the
        // timer is armed last.
        showWindow();
        animateSlideIn(500);
        scheduleAutoDismiss();
    }

    private static class MyHandler extends Handler {
        /**
         * The reference is weak so that a queued message doesn't keep the card and its context
         * reachable; once the card is collected, the message does nothing.
         */
        private WeakReference<ScreenShotNotificationResult> resultRef;

        MyHandler(ScreenShotNotificationResult result) {
            resultRef = new WeakReference<>(result);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenShotNotificationResult result = resultRef.get();
            if (result != null) {
                result.animateOutAndDismiss(500, 5);
            }
        }
    }
}
