/*
 * Shows a floating overlay at the top of the screen with a screenshot thumbnail and gallery,
 * share, dismiss and delete buttons. show inflates and adds the window, slides it down from above
 * and arms a 4-second timer through DismissHandler. Taps, clicks, an upward swipe and the timer
 * all end in slideOut, whose animation listener removes the view and then runs an action code
 * chosen by the caller. The attached flag keeps addView from running twice and lets forceRemove
 * skip removal when nothing is attached.
 */
package unnamed;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class ScreenshotPopup implements View.OnTouchListener, View.OnClickListener {
    private Context context;
    private WindowManager windowManager;
    private View rootView;
    /**
     * Path of the saved screenshot, used for the thumbnail, sharing, the gallery and the delete
     * route.
     */
    private String filePath = "";
    private AppCompatImageView thumbnail;
    /**
     * 133.5dp in pixels; both the window height and the start offset of the slide-in.
     */
    private int popupHeight;
    private int touchStartY;
    /**
     * 2dp in pixels; moving further than this on either axis turns a touch into a drag.
     */
    private int touchSlop;
    private DismissHandler handler;
    /**
     * Set on the first move past the slop and cleared on each touch down; on release it decides
     * between a tap and a swipe.
     */
    private boolean dragged;
    private View touchArea;
    private View galleryButton;
    private View shareButton;
    private View dismissButton;
    private View deleteButton;
    /**
     * True once addView has returned without error; cleared whenever the view is removed.
     */
    private boolean attached;
    private int touchStartX;
    private boolean launchPending;

    public ScreenshotPopup(Context ctx, String savePath) {
        context = ctx;
        popupHeight = DensityUtil.dpToPx(context, 133.5f);
        touchSlop = DensityUtil.dpToPx(context, 2.0f);
        filePath = savePath;
        // Built with the no-argument Handler constructor, so the popup must be created on a thread
        // that has a Looper.
        handler = new DismissHandler(this);
    }

    private void shareImage() {
        ScreenRecordConfig.getInstance().setSharing(true);
        ErrorLogger.logEvent("ScreenShotResult", "Share");
        ShareHelper.shareFile(context, "image/png", filePath);
    }

    private void slideOut(int durationMs, int action) {
        // With no inflated view or no parent, nothing animates and the action is never run.
        if (rootView == null || rootView.getParent() == null) {
            return;
        }
        // Starts from the current offset, which may be partway up after a drag, and ends one full
        // measured height above the top.
        ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getTranslationY(), -rootView.getMeasuredHeight());
        anim.setDuration(durationMs);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Both cancel and end remove the view and run the action.
                removeAndRun(action);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeAndRun(action);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    private void slideIn(float fromY, int durationMs) {
        // Springs the view back from a partial drag offset to its rest position.
        ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "translationY", fromY, 0f);
        anim.setDuration(durationMs);
        anim.start();
    }

    private void slideInFromTop(int durationMs) {
        // Starts one popup height up, fully hidden, since the window is exactly that tall.
        ObjectAnimator anim = ObjectAnimator.ofFloat(rootView, "translationY", -popupHeight, 0f);
        anim.setDuration(durationMs);
        anim.start();
    }

    private void clearPending() {
        // Only dismiss calls this; the timer and swipe paths reach slideOut without notifying the
        // listener.
        if (ScreenRecordConfig.getInstance().getPopupListener() != null) {
            ScreenRecordConfig.getInstance().getPopupListener().onPopupDismissed();
        }
    }

    private void addPopupToWindow() {
        // A fresh view is inflated on each call.
        rootView = View.inflate(context, FloatingWindowLayouts.screenshot_popup, null);
        bindViews();
        reportLaunch();
        touchArea.setOnTouchListener(this);
        windowManager = (WindowManager) context.getSystemService("window");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Lays out over the whole screen without taking focus or capturing touches outside its
        // bounds, so the app underneath keeps its input.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Window type by API level: application overlay from 26, phone from 23 to 25, toast below
        // 23.
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 23) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = popupHeight;
        try {
            // addView is skipped when already attached, and attached becomes true whenever no
            // exception occurs.
            if (!attached) {
                windowManager.addView(rootView, params);
            }
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadThumbnail();
    }

    private void openGallery() {
        launchPending = false;
        // The gallery receives the one screenshot path as a single-element list.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(filePath));
        Router.getInstance()
                .build("/home/shotgallery")
                .withInt("xcjm32v8", 0)
                .withStringArrayList("svklzvb3", paths)
                .withInt("FromPage", 1)
                .withBoolean("NeedCheckImgState", true)
                .navigation();
    }

    private void reportLaunch() {
        // Runs each time the window is set up, before the view is added.
        MediaStoreHelper.scanFile(GlobalContext.get(), filePath);
        boolean isRoot = AppContext.isRooted();
        ScreenRecordConfig.getInstance().setRootAvailable(isRoot);
        ScreenRecordConfig.getInstance().setRootEnabled(isRoot);
        AoRecorderPrefs.putLong("preLaunchTime", System.currentTimeMillis());
    }

    private void bindViews() {
        touchArea = rootView.findViewById(FloatingWindowIds.touch_area);
        thumbnail = rootView.findViewById(FloatingWindowIds.thumbnail);
        galleryButton = rootView.findViewById(FloatingWindowIds.gallery_button);
        shareButton = rootView.findViewById(FloatingWindowIds.share_button);
        dismissButton = rootView.findViewById(FloatingWindowIds.dismiss_button);
        deleteButton = rootView.findViewById(FloatingWindowIds.delete_button);
        // All four buttons route to onClick on this object.
        galleryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void deleteByNotify() {
        Router.getInstance()
                .build("/home/deletebynotify")
                .withString("FilePath", filePath)
                .navigation();
    }

    private void scheduleDismiss() {
        if (handler != null) {
            // The handler ignores the message code and slides out with action 5, which only
            // closes.
            handler.sendEmptyMessageDelayed(1, 4000L);
        }
    }

    // Action 1 shares, 3 deletes, 4 opens the gallery; any other action only closes the popup.
    private void removeAndRun(int action) {
        if (rootView != null) {
            try {
                // Hidden first so it vanishes even if removeView throws.
                rootView.setVisibility(View.GONE);
                attached = false;
                windowManager.removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The action runs after the removal attempt, whether or not it succeeded.
        if (action == 1) {
            shareImage();
        } else if (action == 3) {
            deleteByNotify();
        } else if (action == 4) {
            openGallery();
        }
    }

    /**
     * Order matters: the view must exist and be added before the slide-in animates it, and the
     * timer starts last.
     */
    public void show() {
        addPopupToWindow();
        slideInFromTop(500);
        scheduleDismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Gallery and share close with action 2, which runs nothing, and launch their target at
        // once rather than after the slide-out; delete passes 3 so its route runs after removal.
        if (id == FloatingWindowIds.touch_area || id == FloatingWindowIds.gallery_button) {
            dismiss(2);
            openGallery();
        } else if (id == FloatingWindowIds.share_button) {
            dismiss(2);
            shareImage();
        } else if (id == FloatingWindowIds.dismiss_button) {
            dismiss(2);
        } else if (id == FloatingWindowIds.delete_button) {
            dismiss(3);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw codes match MotionEvent: 0 down, 1 up, 2 move; any other action, such as cancel, is
        // consumed with no effect.
        int action = event.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    int y = (int) event.getRawY();
                    int x = (int) event.getRawX();
                    // Screen coordinates are used because the view itself moves while being
                    // dragged.
                    if (Math.abs(x - touchStartX) > touchSlop || Math.abs(y - touchStartY) > touchSlop) {
                        dragged = true;
                    }
                    // Only upward motion moves the view. Example: down at y=200, now at y=150, so
                    // the view shifts to -50.
                    if (dragged && y - touchStartY < 0) {
                        rootView.setTranslationY((float) (y - touchStartY));
                    }
                }
            } else if (!dragged) {
                // A release without a drag counts as a tap and closes with action 4, which opens
                // the gallery.
                dismiss(4);
                return true;
            } else if (Math.abs(rootView.getTranslationY()) > rootView.getMeasuredHeight() / 3) {
                slideOut(500, 5);
            } else {
                scheduleDismiss();
                slideIn(rootView.getTranslationY(), 300);
            }
        } else {
            // Each touch down resets the drag state and cancels the pending auto-dismiss, so the
            // popup stays while it is held.
            dragged = false;
            touchStartY = (int) event.getRawY();
            touchStartX = (int) event.getRawX();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        return true;
    }

    public void dismiss(int actionId) {
        // Notifies the listener, then cancels the timer so it cannot start a second slide-out,
        // then animates out over 300 ms.
        clearPending();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        slideOut(300, actionId);
    }

    /**
     * Removes the view at once, with no animation, listener call or action.
     */
    public void forceRemove() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (rootView != null) {
            rootView.clearAnimation();
            try {
                if (attached) {
                    windowManager.removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            attached = false;
        }
    }

    public void loadThumbnail() {
        // With no context or no file, the thumbnail keeps what the layout gives it.
        if (context == null) {
            return;
        }
        if (!AppContext.fileExists(filePath)) {
            return;
        }
        ImageLoader.with(context)
                .load(filePath)
                .centerCrop()
                .transform(new RoundCornerTransform(context, 6))
                .placeholder(BannerTypes.screenshot_placeholder)
                .into(thumbnail);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the popup alive.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<ScreenshotPopup> popupRef;

        DismissHandler(ScreenshotPopup popup) {
            popupRef = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the popup has already been collected, the timeout does nothing.
            ScreenshotPopup popup = popupRef.get();
            if (popup != null) {
                popup.slideOut(500, 5);
            }
        }
    }
}
