/*
 * Shows a draggable floating logo in its own window, plus a square frame window in the bottom-left
 * corner that acts as a drop target for removing it. Touches on the logo go through touchListener:
 * down stops any snap and the hide countdown, move drags the logo and brings in the frame, and up
 * picks the nearest screen edge and starts a snap that walks the logo there through posts on the
 * main handler. After each snap a four-second timer reports the edge the logo rests on. Views and
 * edge reactions come from the subclass's abstract methods, or from viewCallback when it is set,
 * and the last edge and position persist in the floatBrushView preferences between dismiss and
 * show.
 */
package com.torsavia.aorecorder.home.floatingdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSingleFloatDialog {
    private Context context;
    private Vibrator vibrator;
    /**
     * Side of the square frame window in pixels; the same value bounds the bottom-left area that
     * checkHintZone treats as the drop zone.
     */
    private int dialogSize;
    /**
     * Together with smallGap, gap and edgeMargin, used only to compute the fixed spot the logo is
     * pinned to while it is over the drop zone.
     */
    private int baseOffset;
    private int smallGap;
    private int gap;
    private int edgeMargin;
    /**
     * Fallback logo y when no position was saved, 300 dp in pixels; it must be set before
     * initWindowParams calls restoreLocation.
     */
    private int defaultY;

    /**
     * Concrete subclass whose view factories return null and whose edge, touch and dismiss hooks
     * do nothing.
     */
    public static class FloatDialogImp extends BaseSingleFloatDialog {
        public FloatDialogImp(Context context) {
            super(context);
        }

        @Override
        protected View createFrameView(LayoutInflater from) {
            return null;
        }

        @Override
        protected View createLogoView(LayoutInflater from, View.OnTouchListener touchListener) {
            return null;
        }

        @Override
        protected void onDismiss() {

        }

        @Override
        protected void onBottomHitTimeout(View logoView) {

        }

        @Override
        protected void onTouchDownAt(int hintLocation, View logoView) {

        }

        @Override
        protected void onTopHitTimeout(View logoView) {

        }

        @Override
        protected void onLeftHitTimeout(View logoView) {

        }

        @Override
        protected void onRightHitTimeout(View logoView) {

        }
    }

    /**
     * The order of the three init calls matters: initWindowParams sets screenWidth and
     * screenHeight, which initSizes needs for bottomY. viewCallback is still null here, so
     * initViews takes both views from the abstract methods.
     */
    protected BaseSingleFloatDialog(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        dialogSize = UIUtils.dp2px(this.context, 180f);
        baseOffset = UIUtils.dp2px(this.context, 64f);
        smallGap = UIUtils.dp2px(this.context, 2f);
        gap = UIUtils.dp2px(this.context, 4f);
        edgeMargin = UIUtils.dp2px(this.context, 20f);
        defaultY = UIUtils.dp2px(this.getContext(), 300f);
        initWindowParams();
        initSizes();
        initViews();
    }

    /**
     * Alternative to subclassing: each method mirrors the abstract method of the same name, and
     * wherever viewCallback is non-null it is called instead of the subclass method.
     */
    public interface GetViewCallback {
        View createFrameView(LayoutInflater from);

        View createLogoView(LayoutInflater from, View.OnTouchListener touchListener);

        void onRightHitTimeout(View logoView);

        void onLeftHitTimeout(View logoView);

        void onBottomHitTimeout(View logoView);

        void onTopHitTimeout(View logoView);

        void onTouchDownAt(int hintLocation, View logoView);

        void onDismiss();
    }


    private GetViewCallback viewCallback;
    private WindowManager windowManager;
    private View frameView;
    /**
     * True while frameView is added to the window manager; guards every addView and
     * removeViewImmediate of the frame.
     */
    private boolean frameAttached;
    // 0 shown, 1 hidden, 2 showing, 3 hiding
    private int windowState = 1;
    private int padX;
    private int padY;
    private WindowManager.LayoutParams frameParams;
    private int logoHalfSize;
    ValueAnimator enterAnimator;
    ValueAnimator exitAnimator;
    private int bottomY;
    /**
     * While true, showFrame does nothing unless forced; it starts out as the recorder's recording
     * state at construction.
     */
    protected boolean keepVisible;
    /**
     * Finger screen coordinates at ACTION_DOWN, compared with the last raw position to tell a drag
     * from a tap.
     */
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    /**
     * Finger position inside the logo view at ACTION_DOWN, subtracted during drags so the logo
     * keeps its offset under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * True while the dragged logo is over the drop zone; set and cleared only by checkHintZone and
     * read on release and cancel.
     */
    private boolean inTrashZone;
    private int defaultHintLocation = 0;
    /**
     * Runs updateTask; touch down removes pending posts so a queued snap step cannot move the logo
     * after it has been grabbed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator = new LinearInterpolator();
    private boolean pendingAction = false;
    /**
     * True for an Activity or a Service context, false for any other context.
     */
    private boolean attachedToActivity = false;
    // 0 left, 1 right, 2 top, 3 bottom
    private int hintLocation = 0;
    private boolean showing;
    /**
     * Returns true for every event so the logo keeps receiving MOVE and UP after DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    // hideFrame runs first; after a drop in the drop zone it dismisses the logo,
                    // which clears logoAttached, so the snap in onTouchUp is skipped.
                    hideFrame(true);
                    if (logoAttached) {
                        onTouchUp(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture over the drop zone leaves frame and logo as they are;
                    // elsewhere it is handled like a release.
                    if (!inTrashZone) {
                        hideFrame(true);
                        onTouchUp(false);
                    }
            }
            return true;
        }
    };
    private View logoView;
    private boolean logoAttached;
    private int screenWidth;
    private int screenHeight;
    private int logoWidth;
    private int logoHeight;
    private WindowManager.LayoutParams logoParams;
    /**
     * Rebuilt on every release; its update listener is the only poster of updateTask, so it is
     * non-null whenever animateStep runs.
     */
    ValueAnimator snapAnimator = null;
    /**
     * Created lazily in show(), which attaches the logo, so it exists before any touch arrives;
     * restarted after every snap.
     */
    private CountDownTimer hideTimer;
    /**
     * Pixels the logo moves per snap step, taken from the snap animator's current value.
     */
    private int animOffset;
    protected boolean snapToEdge;
    /**
     * Smallest allowed logo y, in raw pixels rather than dp.
     */
    private int minY = 30;
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            animateStep();
        }
    };
    private boolean actionCancelled = false;

    /**
     * The drop zone is x at most dialogSize and y within dialogSize of the screen bottom, matching
     * the frame window's size and bottom-left gravity. While inside, the logo is re-pinned on
     * every move, but background, scale and vibration change only on entry, so the device vibrates
     * once per entry.
     */
    private void checkHintZone() {
        if (logoParams.x <= dialogSize && Math.abs(screenHeight - logoParams.y) <= dialogSize) {
            // If dp2px yields 3 px per dp, a 1080 px wide screen gives x = 540 - 60 + 12 + 6 =
            // 498, and a 2000 px tall screen gives y = 1000 + 192 + 87 + 12 + 6 = 1297.
            logoParams.x = screenWidth / 2 - edgeMargin + gap + smallGap;
            logoParams.y = screenHeight / 2 + baseOffset + logoHalfSize + gap + smallGap;
            if (!this.inTrashZone) {
                frameView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_float_delete_selected));
                // Scale zero hides the logo while the frame's selected background shows that
                // releasing will remove it.
                logoView.setScaleX(0f);
                logoView.setScaleY(0f);
                // A vibration failure is reported to analytics instead of breaking the drag.
                try {
                    if (vibrator != null)
                        vibrator.vibrate(100);
                } catch (Exception e) {
                    AnalyticsUtils.recordException(e);
                }
                this.inTrashZone = true;
            }
        } else {
            // Leaving the zone restores the normal background and full scale and re-arms the
            // one-time vibration.
            frameView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_float_delete_normal));
            logoView.setScaleX(1f);
            logoView.setScaleY(1f);
            inTrashZone = false;
        }
    }


    /**
     * Any exception while reading the floatBrushView preferences yields defaultValue.
     */
    private static int readIntPref(String key, int defaultValue) {
        try {
            SharedPreferences sharedPrefs = SPUtils.getPrefs("floatBrushView");
            return sharedPrefs.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Needs screenHeight, so it must run after initWindowParams; bottomY lies 24 dp above the
     * bottom, the same value hideFrame uses as the exit animator's end.
     */
    private void initSizes() {
        this.logoWidth = UIUtils.dp2px(this.context, 58f);
        this.logoHeight = UIUtils.dp2px(this.context, 58f);
        this.bottomY = this.screenHeight - UIUtils.dp2px(this.context, 24f);
        this.logoHalfSize = this.logoWidth / 2;
        this.padX = UIUtils.dp2px(this.context, 26f);
        this.padY = UIUtils.dp2px(this.context, 18f);
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        this.frameView = this.viewCallback == null ? this.createFrameView(layoutInflater)
                : this.viewCallback.createFrameView(layoutInflater);
        this.logoView = this.viewCallback == null ? this.createLogoView(layoutInflater, this.touchListener)
                : this.viewCallback.createLogoView(layoutInflater, this.touchListener);
        if (this.logoView == null) {
            throw new IllegalArgumentException("Must impl GetViewCallback or impl " + this.getClass().getSimpleName() + "and make getLogoView() not return null !");
        }
        // keepVisible is protected, so a subclass may change it after this initial value.
        this.keepVisible = AppConfig.getInstance().getRecorderEvent().isRecording();
    }

    /**
     * Picks one window type for both the logo and the frame, reads the screen size, and fills both
     * sets of layout params.
     */
    private void initWindowParams() {
        this.logoParams = new WindowManager.LayoutParams();
        this.frameParams = new WindowManager.LayoutParams();
        // Activity and Service contexts get the same types: the overlay type from O on, TYPE_PHONE
        // before.
        if (this.context instanceof Activity) {
            this.windowManager = (WindowManager) ((Activity) this.context).getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                this.frameParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                this.logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                this.frameParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            this.attachedToActivity = true;
        } else if (this.context instanceof Service) {
            this.windowManager = (WindowManager) ((Service) this.context).getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                this.frameParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                this.logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                this.frameParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            this.attachedToActivity = true;
        } else {
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            // Other contexts: the overlay type from O on, TYPE_PHONE on N and N_MR1 and below
            // KitKat, TYPE_TOAST from KitKat through M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    this.frameParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    this.logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    this.frameParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    this.logoParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    this.frameParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                this.logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                this.frameParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            this.attachedToActivity = false;
        }
        // Read once from the default display; restoreLocation and every later clamp use these
        // values.
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.logoParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes logoParams.x and y offsets from the top-left corner, which all
        // the edge math assumes.
        this.logoParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.logoParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        final int halfScreenHeight = this.screenHeight / 2;
        // Must follow the screen size read, because the right and bottom edges place the logo at
        // screenWidth or screenHeight.
        this.restoreLocation();
        this.logoParams.alpha = 1f;
        this.logoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.logoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.frameParams.format = PixelFormat.RGBA_8888;
        // Bottom-left gravity plus the dialogSize square puts the frame in the corner that
        // checkHintZone tests.
        this.frameParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        this.frameParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.frameParams.alpha = 1f;
        this.frameParams.height = this.frameParams.width = this.dialogSize;
    }

    /**
     * Restores only the coordinate along the saved edge and forces the other onto that edge. For
     * example, hintLocation 3 with saved x 400 gives (400, screenHeight); with nothing saved the
     * logo goes to (0, defaultY) on the left edge.
     */
    private void restoreLocation() {
        hintLocation = readIntPref("hintLocationForBrushView", defaultHintLocation);
        int y = readIntPref("locationYForBrushView", defaultY);
        int x = readIntPref("locationXForBrushView", 0);

        if (hintLocation == 2) {
            logoParams.x = x;
            logoParams.y = minY;
        } else if (hintLocation == 3) {
            logoParams.x = x;
            logoParams.y = screenHeight;
        } else if (hintLocation == 0) {
            logoParams.x = 0;
            logoParams.y = y;
        } else {
            logoParams.x = screenWidth;
            logoParams.y = y;
        }
    }

    private void createHideTimer() {
        // Fires once, four seconds after start, and ticks are ignored; hintLocation is read at
        // finish time, so the edge chosen by the latest release is the one reported.
        this.hideTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideTimer.cancel();
                if (hintLocation == 2) {
                    if (viewCallback == null) {
                        onTopHitTimeout(logoView);
                    } else {
                        viewCallback.onTopHitTimeout(logoView);
                    }
                } else if (hintLocation == 3) {
                    if (viewCallback == null) {
                        onBottomHitTimeout(logoView);
                    } else {
                        viewCallback.onBottomHitTimeout(logoView);
                    }
                } else if (hintLocation == 0) {
                    if (viewCallback == null) {
                        onLeftHitTimeout(logoView);
                    } else {
                        viewCallback.onLeftHitTimeout(logoView);
                    }
                } else if (viewCallback == null) {
                    onRightHitTimeout(logoView);
                } else {
                    viewCallback.onRightHitTimeout(logoView);
                }
            }
        };
    }

    /**
     * apply() writes asynchronously; errors are printed and otherwise ignored.
     */
    public static void saveIntPref(String key, int value) {
        try {
            SharedPreferences sharedPrefs = SPUtils.getPrefs("floatBrushView");
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only when viewCallback is null; the result becomes the frame window.
     */
    protected abstract View createFrameView(LayoutInflater from);

    /**
     * Must not return null, as the constructor checks; it is called at construction and again on
     * every show(), and receives touchListener, which drives all dragging.
     */
    protected abstract View createLogoView(LayoutInflater from, View.OnTouchListener touchListener);

    /**
     * Does nothing while keepVisible is set unless forced, and nothing while either frame animator
     * runs. A hidden frame is added first; a shown one is only laid out again. The enter
     * animator's value is applied to no layout: its listeners set windowState to 2 while it runs
     * and to 0 when it ends or is cancelled.
     */
    private void showFrame(boolean force) {
        if (this.keepVisible && !force) {
            return;
        }
        if (this.enterAnimator == null || !this.enterAnimator.isRunning()) {
            if (this.exitAnimator == null || !this.exitAnimator.isRunning()) {
                if (this.windowState == 1 && !this.frameAttached) {
                    try {
                        this.windowManager.addView(this.frameView, this.frameParams);
                        this.frameAttached = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If adding the window fails, the state stays hidden and no animation
                        // starts.
                        return;
                    }
                } else if (this.windowState == 0) {
                    if (this.frameAttached) {
                        this.windowManager.updateViewLayout(this.frameView, this.frameParams);
                    }
                    return;
                }
                this.enterAnimator = ValueAnimator.ofInt(this.screenHeight - UIUtils.dp2px(this.context, 24f),
                        this.screenHeight / 2 + UIUtils.dp2px(this.context, 60f));
                this.enterAnimator.setDuration(300);
                this.enterAnimator.setInterpolator(new LinearInterpolator());
                this.enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        windowState = 2;
                    }
                });
                this.enterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        windowState = 2;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        windowState = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        windowState = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                if (this.enterAnimator.isRunning()) {
                    return;
                }
                this.enterAnimator.start();
            }
        }
    }

    /**
     * Pulls the logo down to minY when its upper half would go above the top: with a 174 px tall
     * logo, y 50 gives 50 - 87 < 0, so y becomes 30. Layout updates are skipped while the logo is
     * detached, and window errors are printed rather than thrown.
     */
    private void updateLayout() {
        try {
            if (this.logoParams.y - this.logoView.getHeight() / 2 <= 0) {
                this.logoParams.y = this.minY;
            }
            if (this.logoAttached) {
                this.windowManager.updateViewLayout(this.logoView, this.logoParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per snap animator update. While the logo is strictly inside the screen it moves
     * animOffset pixels toward the chosen edge; once it reaches or crosses a bound it is clamped
     * and the snap is cancelled, which leads to onSnapFinished.
     */
    private void animateStep() {
        int x = logoParams.x;
        if (x > 0 && x < screenWidth) {
            int y = logoParams.y;
            if (y > minY && y < screenHeight) {
                // Still inside the screen: move further towards the target edge
                if (hintLocation == 2) {
                    logoParams.y = y - animOffset;
                } else if (hintLocation == 3) {
                    logoParams.y = y + animOffset;
                } else if (hintLocation == 0) {
                    logoParams.x = x - animOffset;
                } else {
                    logoParams.x = x + animOffset;
                }
                updateLayout();
                return;
            }
        }
        if (x < 0) {
            logoParams.x = 0;
        } else if (Math.abs(logoParams.x) > screenWidth) {
            logoParams.x = screenWidth;
        }
        if (logoParams.y < minY) {
            logoParams.y = minY;
        } else if (logoParams.y > screenHeight) {
            logoParams.y = screenHeight;
        }
        // Cancelling calls the snap listeners, which clamp again and start the hide timer.
        if (snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        updateLayout();
    }

    /**
     * Runs on every release. Over the drop zone a forced call turns the feature off: it stores the
     * open flag as false, dismisses the logo, drops screen-on, posts ToggleBrushView(false) and
     * removes the frame at once; an unforced call hides the frame through hideAll. Outside the
     * zone the frame is removed when a 300 ms exit animator ends or is cancelled.
     */
    private void hideFrame(boolean force) {
        if (!frameAttached) {
            return;
        }
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        if (inTrashZone) {
            if (exitAnimator != null && exitAnimator.isRunning()) {
                exitAnimator.cancel();
            }

            if (force) {
                SPUtils.putDefaultBoolean("OpenBrushView", false);
                // dismiss() removes the logo and clears logoAttached, so the touch listener skips
                // onTouchUp for this release.
                dismiss();
                AppConfig.getInstance().setKeepScreenOn(false);
                EventBus.getDefault().post(new ToggleBrushView(false));
                try {
                    if (frameAttached) {
                        windowManager.removeViewImmediate(frameView);
                        frameAttached = false;
                        windowState = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideAll();
            }
            return;
        }

        // A running exit animation already ends in removal, so it is not restarted.
        if (exitAnimator != null && exitAnimator.isRunning()) {
            return;
        }

        // bottomY equals screenHeight minus 24 dp, so start and end match and the animator serves
        // as a 300 ms delay before removal.
        exitAnimator = ValueAnimator.ofInt(bottomY,
                screenHeight - UIUtils.dp2px(context, 24f));
        exitAnimator.setDuration(300);
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                windowState = 3;
            }
        });

        exitAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                windowState = 3;
            }

            // End and cancel both remove the frame, so cancelling the exit from hideAll still
            // detaches it.
            public void onAnimationEnd(Animator animation) {
                windowState = 1;
                try {
                    windowManager.removeViewImmediate(frameView);
                    frameAttached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onAnimationCancel(Animator animation) {
                windowState = 1;
                try {
                    windowManager.removeViewImmediate(frameView);
                    frameAttached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (!exitAnimator.isRunning()) {
            exitAnimator.start();
        }
    }

    /**
     * Called from both the end and the cancel listener of the snap; Android's Animator also
     * reports end after a cancel, so a cancelled snap passes here twice and restarts the timer
     * each time. It clamps the logo into the screen, lays it out and starts the hide countdown.
     */
    private void onSnapFinished() {
        if (this.logoParams.y < this.minY) {
            this.logoParams.y = this.minY;
        } else if (this.logoParams.y > this.screenHeight) {
            this.logoParams.y = this.screenHeight;
        }
        if (this.logoParams.x < 0) {
            this.logoParams.x = 0;
        } else {
            if (Math.abs(this.logoParams.x) > this.screenWidth) {
                this.logoParams.x = this.screenWidth;
            }
        }
        this.updateLayout();
        this.hideTimer.start();
    }

    private void onTouchDown(MotionEvent ev) {
        // Order matters: cancelling the snap runs onSnapFinished, which starts hideTimer, so the
        // timer must be cancelled after it.
        if (this.snapAnimator != null && this.snapAnimator.isRunning()) {
            this.snapAnimator.cancel();
        }
        this.mainHandler.removeCallbacks(this.updateTask);
        this.hideTimer.cancel();
        if (this.viewCallback == null) {
            this.onTouchDownAt(this.hintLocation, this.logoView);
        } else {
            this.viewCallback.onTouchDownAt(this.hintLocation, this.logoView);
        }
        // Offset inside the logo view, kept for the whole drag.
        touchOffsetX = ev.getX();
        touchOffsetY = ev.getY();
        this.downRawX = ev.getRawX();
        this.downRawY = ev.getRawY();
        this.lastRawX = ev.getRawX();
        this.lastRawY = ev.getRawY();
    }

    /**
     * The same quarter-width threshold applies on both axes, so a 174 px logo needs more than 43
     * px of travel. Each qualifying move forces the frame in even while keepVisible is set, and
     * checkHintZone may then override the position before layout.
     */
    private void onTouchMove(MotionEvent ev) {
        this.lastRawX = ev.getRawX();
        this.lastRawY = ev.getRawY();
        // Only start dragging once the finger moved a quarter of the logo width
        if (Math.abs(this.lastRawX - this.downRawX) > this.logoView.getWidth() / 4
                || Math.abs(this.lastRawY - this.downRawY) > this.logoView.getWidth() / 4) {
            this.hideTimer.cancel();
            showFrame(true);
            this.logoParams.x = (int) (this.lastRawX - this.touchOffsetX);
            // y is moved up by half the logo height in addition to the touch offset.
            this.logoParams.y = (int) (this.lastRawY - this.touchOffsetY) - this.logoView.getHeight() / 2;
            checkHintZone();
            updateLayout();
        }
    }

    /**
     * Chooses the edge, then snaps there. Example: screenWidth 1080, logo 174 px, x 400 gives a
     * side gap of min(400, 506) = 400; y 300 is at most 400, so top. With y 1200 on a 2000 px
     * screen the bottom gap is 626, not below 400, so a finger lifted at raw x 480 picks left.
     */
    private void onTouchUp(boolean isHideZone) {
        int lastX = logoParams.x;
        int lastY = logoParams.y;

        if (lastY <= Math.min(lastX, screenWidth - lastX - logoView.getWidth())) {
            hintLocation = 2;
        } else if (screenHeight - lastY - logoView.getHeight() < Math.min(lastX, screenWidth - lastX - logoView.getWidth())) {
            hintLocation = 3;
        } else if (lastRawX < screenWidth / 2) {
            hintLocation = 0;
        } else {
            hintLocation = 1;
        }

        // animOffset follows this animator's int value, which reaches 64 at the end of the 1000 ms
        // linear run, and each update posts one animateStep.
        snapAnimator = ValueAnimator.ofInt(64);
        snapAnimator.setInterpolator(interpolator);
        snapAnimator.setDuration(1000);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = ((Integer) animation.getAnimatedValue()).intValue();
                mainHandler.post(updateTask);
            }
        });

        snapAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                onSnapFinished();
            }

            public void onAnimationCancel(Animator animation) {
                onSnapFinished();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (!snapAnimator.isRunning()) {
            snapAnimator.start();
        }

        // A tap without real movement keeps the logo from auto-hiding
        if (isHideZone || !(Math.abs(lastRawX - downRawX) > logoView.getWidth() / 5)
                && !(Math.abs(lastRawY - downRawY) > logoView.getHeight() / 5)) {
            // By operator precedence this branch runs for isHideZone, or for movement within a
            // fifth of the logo size on both axes.
            cancelHideTimer();
            // Added after the listener that calls onSnapFinished, so it runs later and cancels the
            // timer that call restarts; end is also reported after a cancel.
            snapAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelHideTimer();
                }
            });
        }
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * Returns at once if the logo is attached. Otherwise it builds a fresh logo view, places it
     * from the saved preferences, adds it, marks the feature open and starts the four-second hide
     * countdown; window errors are printed and leave the logo detached.
     */
    public void show() {
        if (this.logoAttached) {
            return;
        }
        this.logoView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        this.logoView = this.viewCallback == null ? this.createLogoView(layoutInflater, this.touchListener)
                : this.viewCallback.createLogoView(layoutInflater, this.touchListener);
        this.restoreLocation();
        try {
            if (!this.logoAttached) {
                this.windowManager.addView(this.logoView, this.logoParams);
                this.logoAttached = true;
            } else {
                this.windowManager.updateViewLayout(this.logoView, this.logoParams);
            }
            this.showing = true;
            SPUtils.putDefaultBoolean("OpenBrushView", true);
            if (this.hideTimer == null) {
                this.createHideTimer();
            }
            this.hideTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
    }

    /**
     * Keeps the screen on only if the open flag is still set, saves edge and position for the next
     * show(), removes the logo window and stops its timer; the frame window is left as it is.
     */
    public void dismiss() {
        AppConfig.getInstance().setKeepScreenOn(SPUtils.getDefaultBoolean("OpenBrushView", false));
        saveIntPref("hintLocationForBrushView", this.hintLocation);
        saveIntPref("locationYForBrushView", this.logoParams.y);
        saveIntPref("locationXForBrushView", this.logoParams.x);
        try {
            if (this.logoAttached) {
                this.windowManager.removeViewImmediate(this.logoView);
                this.logoAttached = false;
                this.showing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.logoView != null) {
            this.logoView.clearAnimation();
        }
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
    }

    /**
     * Hides the frame but keeps the logo. Cancelling a running exit animator already removes the
     * frame through its cancel listener, and frameAttached then makes the removal below skip. Ends
     * by calling onDismiss on the callback or the subclass.
     */
    public void hideAll() {
        this.logoView.clearAnimation();
        if (this.enterAnimator != null && this.enterAnimator.isRunning()) {
            this.enterAnimator.cancel();
        }
        if (this.exitAnimator != null && this.exitAnimator.isRunning()) {
            this.exitAnimator.cancel();
        }
        try {
            if (this.frameAttached) {
                this.windowManager.removeViewImmediate(this.frameView);
                this.frameAttached = false;
                this.windowState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.actionCancelled = false;
        this.pendingAction = false;
        if (this.viewCallback == null) {
            this.onDismiss();
        } else {
            this.viewCallback.onDismiss();
        }
    }

    /**
     * Called by the hide timer when the logo has settled on the top edge, hintLocation 2; the next
     * three hooks do the same for bottom, left and right.
     */
    protected abstract void onTopHitTimeout(View logoView);

    protected abstract void onBottomHitTimeout(View logoView);

    protected abstract void onLeftHitTimeout(View logoView);

    protected abstract void onRightHitTimeout(View logoView);

    /**
     * Called at every ACTION_DOWN with the edge code the logo rested on before this touch.
     */
    protected abstract void onTouchDownAt(int hintLocation, View logoView);

    /**
     * Called at the end of hideAll, after the frame is removed.
     */
    protected abstract void onDismiss();

}
