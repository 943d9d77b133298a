/*
 * Shows a draggable floating logo and a separate draggable screenshot button as overlay windows,
 * along with the side menus, the full-screen menu layer and the drag-to-delete background panel
 * they open. Touch listeners pass raw coordinates to drag handlers, which move the windows and
 * test a bottom-left delete zone. On release, the code picks the nearest screen edge and runs a
 * ValueAnimator whose steps, posted to the main thread, push the view onto that edge. Three
 * CountDownTimers share the dragging, moving, menuHidden and recorderRunning flags to show, hide
 * or re-show the docked views after 4 s without input. View creation and per-edge visuals go to
 * abstract hooks, or to a GetViewCallback when one is set, and edge positions are saved to
 * SharedPreferences so the next instance restores them.
 */
package com.torsavia.aorecorder.home.floatingdialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDelegate;

import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.ChangeFloatingBallState;
import com.torsavia.aorecorder.common.events.ScreenRecorderEvent;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply every view and every per-edge visual change, and the base class owns the
 * window params, touch handling, timers and persistence. The constructor must run its init steps
 * in order, because later steps read values that earlier ones set.
 */
public abstract class BaseFloatDialog {

    /**
     * Concrete subclass in which every view factory returns null and every hook is empty, so any
     * behaviour comes from the base class.
     */
    public static class FloatDialogImp extends BaseFloatDialog {

        public FloatDialogImp(Context context) {
            super(context);
        }

        /**
         * Returning null makes setMenuVisible stop right after making the menu visible, so the
         * menu's alpha is left unchanged.
         */
        @Override
        protected ScreenRecorderEvent getRecorderEvent() {
            return null;
        }

        @Override
        protected View createBgView(LayoutInflater inflater) {
            return null;
        }

        @Override
        protected View createLeftMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
            return null;
        }

        @Override
        protected View createLogoView(LayoutInflater inflater) {
            return null;
        }

        @Override
        protected View createRightMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
            return null;
        }

        @Override
        protected void onLogoAttach(View logoView) {

        }

        @Override
        protected View createScreenshotView(LayoutInflater inflater, View.OnTouchListener listener) {
            return null;
        }

        @Override
        protected View createAuxView(LayoutInflater inflater, View.OnTouchListener listener) {
            return null;
        }

        @Override
        protected void onLogoDetach(View logoView) {

        }

        @Override
        protected void onLeftMenuShow(View menuView) {

        }

        @Override
        protected void onRightMenuShow(View menuView) {

        }

        @Override
        protected void onLogoTouchDown(int location, View logoView) {

        }

        @Override
        protected void onScreenshotTouchDown(int location, View screenshotView) {

        }

        @Override
        protected void onLogoMoved(View logoView, boolean animation, boolean outOfDelete, float offset) {

        }

        @Override
        protected void onDismiss() {

        }

        @Override
        protected void hideLogoBottom(View logoView) {

        }

        @Override
        protected void hideLogoLeft(View logoView) {

        }

        @Override
        protected void hideLogoRight(View logoView) {

        }

        @Override
        protected void hideLogoTop(View logoView) {

        }

        @Override
        protected void showLogoBottom(View logoView) {

        }

        @Override
        protected void showLogoLeft(View logoView) {

        }

        @Override
        protected void showLogoRight(View logoView) {

        }

        @Override
        protected void showLogoTop(View logoView) {

        }

        @Override
        protected void showScreenshotBottom(View screenshotView) {

        }

        @Override
        protected void showScreenshotLeft(View screenshotView) {

        }

        @Override
        protected void showScreenshotRight(View screenshotView) {

        }

        @Override
        protected void showScreenshotTop(View screenshotView) {

        }

        @Override
        protected View createMenuView(LayoutInflater inflater) {
            return null;
        }

        @Override
        protected View createTopMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
            return null;
        }
    }

    /**
     * Alternative to the subclass hooks: wherever the base class finds callback non-null, it calls
     * these methods instead of its own abstract ones. Hooks missing from this interface, namely
     * onLeftMenuShow, onRightMenuShow, onLogoAttach, onLogoDetach and getRecorderEvent, are always
     * called on the class itself.
     */
    public interface GetViewCallback {
        void onDismiss();

        View createBgView(LayoutInflater inflater);

        void hideLogoBottom(View logo);

        void showLogoBottom(View logo);

        void showScreenshotRight(View screenshotView);

        View createLogoView(LayoutInflater inflater);

        void hideLogoTop(View logo);

        View createTopMenuView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

        void onLogoTouchDown(int location, View logo);

        View createRightMenuView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

        void showScreenshotTop(View screenshotView);

        void hideLogoRight(View logo);

        void showLogoTop(View logo);

        void onLogoMoved(View logoView, boolean animation, boolean outOfDelete, float offset);

        void onScreenshotTouchDown(int location, View screenshotView);

        View createScreenshotView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

        View createAuxView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

        void showScreenshotBottom(View screenshotView);

        void hideLogoLeft(View logo);

        void showLogoRight(View logo);

        View createMenuView(LayoutInflater inflater);

        View createLeftMenuView(LayoutInflater inflater, View.OnTouchListener onTouchListener);

        void showScreenshotLeft(View screenshotView);

        void showLogoLeft(View logo);
    }

    /**
     * Edge codes stored in location, screenshotLocation and side, and saved under LOCATION_KEY and
     * SCREENSHOT_LOCATION_KEY. The side field only ever takes LEFT, RIGHT or -1.
     */
    static final int LEFT = 0;
    static final int RIGHT = 1;
    static final int TOP = 2;
    static final int BOTTOM = 3;

    /**
     * States of the delete background panel. The open and close animators set them, toggleBgView
     * and dismiss reset them, and showBgView reads them to decide whether to add the panel, update
     * it or start animating it.
     */
    private static final int BG_SHOWN = 0;
    private static final int BG_HIDDEN = 1;
    private static final int BG_OPENING = 2;
    private static final int BG_CLOSING = 3;

    /**
     * Keys for the logo's saved edge and position in the "floatLogo" preferences, written by
     * saveLogoInt in dismiss and read back by readInt in initParams.
     */
    private static final String LOCATION_KEY = "hintLocation";
    private static final String LOCATION_X = "locationX";
    private static final String LOCATION_Y = "locationY";
    /**
     * Keys for the screenshot button's saved edge and position in the "floatScreenshotView"
     * preferences, written by hideScreenshot and read back by initScreenshotParams.
     */
    private static final String SCREENSHOT_LOCATION_KEY = "hintLocationForScreenShot";
    private static final String SCREENSHOT_LOCATION_X = "locationXForScreenShot";
    private static final String SCREENSHOT_LOCATION_Y = "locationYForScreenShot";

    // side of the logo when the menu sits at the top or bottom: -1 = none, 0 = left, 1 = right
    public int side = -1;
    /**
     * Chosen in initParams from the Activity, Service or plain context. Every add, update and
     * remove of the overlay windows goes through it.
     */
    private WindowManager windowManager;
    private Context context;

    /**
     * When non-null, view creation and the per-edge hooks in the interface go here instead of to
     * the abstract methods.
     */
    private GetViewCallback callback;

    /**
     * removeViewImmediate is only called after checking this, because the window manager rejects
     * removing a view that isn't attached.
     */
    private boolean bgAdded;//背景view 是否展示
    private View bgView;
    private WindowManager.LayoutParams bgParams;
    /**
     * Start value of the close animation, set in initSizes to screenHeight - edgeMargin, which is
     * also the animation's end value.
     */
    private int bgHideStart;

    /**
     * Starts as BG_HIDDEN. toggleBgView forces it back to BG_HIDDEN whenever bgAdded is false, so
     * the state can't stay SHOWN for a detached panel.
     */
    private int panelState = BG_HIDDEN;

    /**
     * Read from AppConfig in initViews and changed later via setRecorderRunning. While true, a
     * logo drag skips the delete zone and the panel, the idle timer may hide the logo, and
     * openMenu switches to the largeThreshold clamps.
     */
    private boolean recorderRunning;
    /**
     * Set by hideMenuOnDrag when a drag starts with the menu open. openMenu clears it after
     * restoring and removing the menu windows. idleTimer stops on any tick while it is set.
     */
    private boolean menuHidden;
    /**
     * If true when the delayed close in openMenu runs, the whole close is skipped and menuOpen
     * stays true.
     */
    protected boolean skipUpdate;

    private View menuView;
    /**
     * menuView covers the full screen through menuParams. openMenu adds it, and the delayed close,
     * the drag-hide restore and dismiss remove it.
     */
    private boolean menuAdded;// 多功能menu 是否展示
    private WindowManager.LayoutParams menuParams;

    private View logoView;
    private boolean logoAdded;// logoView 是否展示
    /**
     * Returned by isLogoVisible. Set when the logo window is added or restored, and cleared at the
     * very start of dismiss, even when dismiss then returns early.
     */
    private boolean logoVisible;
    /**
     * Window position of the logo. leftOrRightParams and topOrBottomParams are recomputed from it
     * after each move so the side menu opens beside the logo.
     */
    private WindowManager.LayoutParams logoParams;
    /**
     * Layout of the side menu when the logo sits on the left or right edge. Its y is recomputed
     * with sideMenuY after every logo move.
     */
    private WindowManager.LayoutParams leftOrRightParams;
    /**
     * Layout of the side menu when the logo sits on the top or bottom edge. Its x follows
     * logoParams.x, and openMenu adds the side offset.
     */
    private WindowManager.LayoutParams topOrBottomParams;

    private View topMenuView;
    /**
     * Whether leftMenuView or rightMenuView, picked by side, is attached with topOrBottomParams
     * for a top or a bottom logo respectively.
     */
    private boolean topMenuAdded;
    private boolean bottomMenuAdded;

    private View leftMenuView;
    private View rightMenuView;                    //左右menu
    private boolean leftMenuAdded;// 左边menu 是否展示
    private boolean rightMenuAdded; //右边menu 是否展示
    /**
     * Display size read once in initParams and not refreshed by any method here. It is the right
     * and bottom clamp for both views.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Touch point inside the touched view at ACTION_DOWN. It is subtracted from raw coordinates so
     * the view keeps its offset under the finger while dragged.
     */
    private float viewTouchX;
    private float viewTouchY;
    /**
     * Raw screen coordinates at ACTION_DOWN and at the latest move. Their difference separates a
     * drag from a tap. The logo and the screenshot button share these fields, so a touch on one
     * overwrites the other's values.
     */
    private float downRawX;
    private float downRawY;
    private float currentRawX;
    private float currentRawY;
    /**
     * True only while a logo move is past the drag threshold. The auto-hide and idle timers check
     * it so they stay quiet during a drag.
     */
    private boolean dragging;
    private Vibrator vibrator;
    /**
     * Set while the dragged logo or screenshot button is over the bottom-left delete area. On
     * release, toggleBgView reads it to remove that view instead of only closing the panel.
     */
    private boolean inDeleteZone;
    private View auxView;
    /**
     * screenshotAdded mirrors whether the button is attached; screenshotShowing is what
     * isScreenshotShowing returns. Both are set in showScreenshot and cleared in hideScreenshot.
     */
    private boolean screenshotAdded;
    private boolean screenshotShowing;
    private View screenshotView;
    private WindowManager.LayoutParams screenshotParams;
    /**
     * Built by createHideTimer. After 4 s, with the recorder running and no drag, it calls the
     * hideLogo hook for the logo's edge.
     */
    private CountDownTimer idleTimer;
    /**
     * Lets startIdleTimer start idleTimer only once, until onLogoDown clears this flag at the next
     * touch.
     */
    private boolean countdownStarted;
    /**
     * Built by createAutoHideTimer and restarted after each settle. When it finishes, it closes an
     * open menu, calls the showLogo hook for the edge and hands over to idleTimer.
     */
    protected CountDownTimer hideTimer;
    /**
     * Created lazily by showScreenshot. Started after the button settles, and after 4 s it calls
     * the showScreenshot hook for the button's edge.
     */
    private CountDownTimer screenshotTimer;
    /**
     * Pixel sizes computed once from fixed dp values through UIUtils.dp2px, in the constructor,
     * initSizes and initCorners. They set the menu clamps, the delete-zone snap points and the
     * panel size.
     */
    private int handleSize;
    private int tinyGap;
    private int smallGap;
    private int midGap;
    private int edgeInset;
    private int innerInset;
    private int edgeMargin;
    private int bgWidth;
    private int bgHeight;
    private int menuSize;
    private int smallMenuSize;
    private int halfMenuSize;
    private int openOffset;
    private int menuMarginX;
    private int menuMarginY;
    /**
     * Side of the bottom-left square, measured from the left edge and from the bottom, inside
     * which a drag counts as over the delete zone.
     */
    private int edgeThreshold;
    /**
     * While recording, openMenu keeps the logo at least half of this away from the ends of its
     * edge.
     */
    private int largeThreshold;
    /**
     * Height of the left/right side-menu window. sideMenuY uses half of it to centre the menu on
     * the logo.
     */
    private int menuHeight;
    private int menuWidth;
    private int menuShift;
    private int dp10;
    private int dp5;
    private int dp16;
    private int dp5Alt;
    private int logoYOffset;
    /**
     * Eight-entry offset tables filled by initCorners and visible to subclasses.
     */
    protected int[] cornerShiftA;
    protected int[] cornerShiftB;
    protected int[] cornerShiftC;
    protected int[] cornerShiftD;
    protected int[] cornerShiftE;
    protected int[] cornerShiftF;
    protected int[] cornerShiftG;
    protected int[] cornerShiftH;
    /**
     * Equal to edgeMargin. It is added in sideMenuY and serves as a margin in the openMenu clamps
     * and the delete snap points.
     */
    private int menuXOffset;
    /**
     * Margin at the right end of a top or bottom edge, used in openMenu while recording.
     */
    private int menuBottomOffset;
    //1 =  Right, 0 = Left, 2 = Top, 3 = Bottom
    protected int location = 1;
    /**
     * Fallbacks when nothing is saved: the logo docks on the right, and the screenshot button on
     * the left at defaultScreenshotY.
     */
    private int defaultLocation = 1;
    private int defaultScreenshotLocation = 0;
    private int defaultScreenshotY;
    private int screenshotLocation = 0;
    /**
     * Fling animator updates post their step runnables here, so each window update runs on the
     * main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared linear interpolator for both fling animators, so the step offset grows at an even
     * rate over the animation.
     */
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * True while a drag or fling step is repositioning the logo. While it is set, openMenu returns
     * early and the auto-hide and idle timers skip their edge hooks.
     */
    private boolean moving = false;
    /**
     * True when the context is an Activity or a Service; returned by isActivityOrService.
     */
    private boolean isActivity = false;
    /**
     * Smallest y the logo is clamped to, in pixels; minYScreenshot is the same floor for the
     * screenshot button.
     */
    private int minY = 25;
    private int minYScreenshot = 30;
    protected boolean flagA = false;
    protected boolean flagB = false;
    protected boolean flagC = false;
    protected boolean flagD = false;
    /**
     * Latest animated value of the matching fling animator. Each step adds it to the position, and
     * because the value rises during the animation, every step moves further than the one before.
     */
    private int flingOffset;
    private int screenshotFlingOffset;
    /**
     * Background panel animators. While either is running, showBgView does nothing, and
     * toggleBgView cancels or waits for them.
     */
    ValueAnimator openAnimator;
    ValueAnimator closeAnimator;
    /**
     * Created again on every release by onLogoUp and animateLogoSnap. A step cancels its animator
     * once the view reaches its edge, which runs the matching end handler.
     */
    ValueAnimator flingAnimator = null;
    ValueAnimator screenshotFlingAnimator = null;
    /**
     * True from when openMenu shows the side menu until the delayed close or dismiss clears it. A
     * further openMenu call while it is true closes the menu.
     */
    private boolean menuOpen = false;

    /**
     * Routes touches on the logo and on the side, aux and top menu views to the logo drag
     * handlers. It returns true for every action, so the whole gesture stays on the touched view.
     */
    private View.OnTouchListener logoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // A cancel over the delete zone does nothing, so neither the panel nor the logo is
                // changed.
                case MotionEvent.ACTION_CANCEL:
                    if (!inDeleteZone) {
                        dragging = false;
                        toggleBgView(false);
                        onLogoUp(false);
                    }
                    break;
                // Deals with the panel first, where a release in the delete zone dismisses the
                // logo, and then snaps the logo to its nearest edge.
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    toggleBgView(false);
                    onLogoUp(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the logo only once the finger passes the drag threshold inside
                    // onLogoMove.
                    onLogoMove(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Every gesture starts as a non-drag; onLogoMove sets dragging once the finger
                    // has gone far enough.
                    dragging = false;
                    onLogoDown(event);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Touch handling for the screenshot button. It follows the same down/move/up flow as the logo,
     * but a release passes true to toggleBgView, so the delete zone removes only the screenshot
     * button.
     */
    private View.OnTouchListener menuTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onScreenshotDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The delete zone is handled before the screenshot button is snapped to its
                    // nearest edge.
                    toggleBgView(true);
                    animateLogoSnap(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onScreenshotMove(event);
                    break;
            }
            return true;
        }
    };

    /**
     * Attached to menuView, so a tap on the full-screen menu layer runs onLogoUp as a click. With
     * the menu open, that re-snaps the logo and the openMenu call inside it closes the menu.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onLogoUp(true);
        }
    };

    /**
     * Posted once for each fling animator update. It sets moving before each step, so the timers
     * and openMenu leave the logo alone during the slide.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            moving = true;
            onLogoFlingStep();
        }
    };

    /**
     * Posted once for each screenshot fling update. It runs a step that moves the button toward
     * its chosen edge.
     */
    private Runnable screenshotFlingRunnable = new Runnable() {
        @Override
        public void run() {
            onScreenshotFlingStep();
        }
    };

    /**
     * The order matters. initCorners sets menuXOffset, which initParams uses for
     * leftOrRightParams.y. initParams sets screenHeight, which initSizes needs for bgHideStart.
     * The auto-hide timer exists before initViews attaches the logo and starts it.
     */
    protected BaseFloatDialog(Context context) {
        this.context = context;
        // Lets AppCompat load vector drawables from resources before the view factories run in
        // initViews.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // May be null; the delete-zone code checks it before vibrating and reports any failure.
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.handleSize = UIUtils.dp2px(this.context, 64f);
        this.tinyGap = UIUtils.dp2px(this.context, 2f);
        this.smallGap = UIUtils.dp2px(this.context, 3f);
        this.midGap = UIUtils.dp2px(this.context, 4f);
        this.edgeInset = UIUtils.dp2px(this.context, 20f);
        this.innerInset = UIUtils.dp2px(this.context, 22f);
        this.edgeMargin = UIUtils.dp2px(this.context, 24f);
        this.menuSize = UIUtils.dp2px(this.context, 58f);
        this.smallMenuSize = UIUtils.dp2px(this.context, 40f);
        this.openOffset = UIUtils.dp2px(this.context, 60f);
        this.edgeThreshold = UIUtils.dp2px(this.context, 180f);
        this.largeThreshold = UIUtils.dp2px(this.context, 190f);
        this.menuHeight = UIUtils.dp2px(this.context, 208f);
        this.menuWidth = UIUtils.dp2px(this.context, 108f);
        this.menuShift = UIUtils.dp2px(this.context, 122f);
        // Default y of the screenshot button when no position is saved.
        this.defaultScreenshotY = UIUtils.dp2px(getContext(), 320f);
        this.initCorners();
        // Subclass hook. It runs after the sizes are computed but before the layout params and
        // views exist, so windowManager and the views are still null at this point.
        onInit();
        this.initParams();
        this.initSizes();
        this.createAutoHideTimer();
        this.initViews();
    }

    /**
     * Centres the side menu vertically on the logo, then shifts it down by menuXOffset. Example:
     * logo y 1000, menuHeight 624 and menuXOffset 72 give 1000 - 312 + 72 = 760.
     */
    private int sideMenuY() {
        String log = "LR pos wmParams.y = " + logoParams.y + "\uff0c offsetFromRightOrLeftToLogo = " + menuXOffset;
        return this.logoParams.y - this.menuHeight / 2 + this.menuXOffset;
    }

    /**
     * Applies screenshotParams to the button's window. If the upper half of the button would reach
     * the top edge (y minus half its height at or below 0), y is first raised to minYScreenshot.
     * Nothing is written to preferences here.
     */
    private void saveScreenshotParams() {
        try {
            if (this.screenshotParams.y - this.screenshotView.getHeight() / 2 <= 0) {
                screenshotParams.y = minYScreenshot;
            }
            // Only an attached view can be updated. Before showScreenshot adds the button, only
            // the params change.
            if (screenshotAdded) {
                windowManager.updateViewLayout(screenshotView, screenshotParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a logo position value from the "floatLogo" preferences of the context, returning the
     * default on any exception.
     */
    private int readInt(String key, int defaultInt) {
        try {
            return context.getSharedPreferences("floatLogo", Context.MODE_PRIVATE).getInt(key, defaultInt);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultInt;
        }
    }

    /**
     * Pushes the current logoParams to the logo window and derives both menu params from them
     * again. Every drag step, fling step and settle goes through here.
     */
    private void updateViewPosition() {
        String log = "------updateViewPosition---------wmParams.x  =" + this.logoParams.x + ",wmParams.y = " + this.logoParams.y + ", mMinYPosition = " + minY;
        moving = true;
        // Hides an open menu once a real drag is under way, so the menu doesn't stay behind while
        // the logo moves.
        hideMenuOnDrag();
        try {
            // If the upper half of the logo would be at or above the top, y snaps to minY.
            // Example: for a 150 px logo, y = 70 gives 70 - 75 <= 0, so y becomes 25.
            if (this.logoParams.y - this.logoView.getHeight() / 2 <= 0) {
                logoParams.y = minY;
                moving = true;
            }
            if (logoAdded) {
                windowManager.updateViewLayout(logoView, logoParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The menu params follow the logo even when the logo window isn't attached.
        this.leftOrRightParams.y = sideMenuY();
        this.topOrBottomParams.x = this.logoParams.x;
    }

    /**
     * Reads a screenshot position value through SPUtils from the "floatScreenshotView" file,
     * returning the default on any exception.
     */
    private static int readScreenshotInt(String key, int defaultInt) {
        try {
            return SPUtils.getSharedPreferences("floatScreenshotView").getInt(key, defaultInt);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultInt;
        }
    }

    /**
     * From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY, so all six param sets
     * get it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setOverlayTypeO() {
        logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        leftOrRightParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        topOrBottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        screenshotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        bgParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * Must run after initParams, which sets the screenHeight that bgHideStart depends on.
     */
    private void initSizes() {
        bgWidth = menuSize;
        bgHeight = menuSize;
        bgHideStart = screenHeight - edgeMargin;
        halfMenuSize = menuSize / 2;
        menuMarginX = UIUtils.dp2px(context, 26f);
        menuMarginY = UIUtils.dp2px(context, 18f);
    }

    /**
     * The tables repeat one four-value pattern twice: 0, ±dp10, ±dp10, 0 or dp16, dp5, -dp5,
     * -dp16, and dp5Alt is a copy of dp5. menuXOffset is also set here, before initParams reads
     * it.
     */
    private void initCorners() {
        this.dp10 = UIUtils.dp2px(context, 10f);
        this.dp5 = UIUtils.dp2px(context, 5f);
        this.dp16 = UIUtils.dp2px(context, 16f);
        this.dp5Alt = dp5;
        this.cornerShiftA = new int[]{
                0, -dp10, -dp10, 0,
                0, -dp10, -dp10, 0};
        this.cornerShiftB = new int[]{
                dp16, dp5Alt, -dp5Alt, -dp16,
                dp16, dp5Alt, -dp5Alt, -dp16};
        this.cornerShiftC = new int[]{
                0, dp10, dp10, 0,
                0, dp10, dp10, 0};
        this.cornerShiftD = new int[]{
                dp16, dp5Alt, -dp5Alt, -dp16,
                dp16, dp5Alt, -dp5Alt, -dp16};
        this.cornerShiftE = new int[]{
                dp16, dp5, -dp5, -dp16,
                dp16, dp5, -dp5, -dp16};
        this.cornerShiftF = new int[]{
                0, dp10, dp10, 0,
                0, dp10, dp10, 0};
        this.cornerShiftG = new int[]{
                dp16, dp5, -dp5, -dp16,
                dp16, dp5, -dp5, -dp16};
        this.cornerShiftH = new int[]{
                0, -dp10, -dp10, 0,
                0, -dp10, -dp10, 0};
        this.menuXOffset = edgeMargin;
        this.menuBottomOffset = UIUtils.dp2px(context, 28f);
    }

    /**
     * Builds every view through the callback or the abstract factories, wires the listeners, reads
     * the recording state and attaches only the logo window. openMenu, showBgView and
     * showScreenshot attach the other views later.
     */
    private void initViews() {
        View bg;

        LayoutInflater inflater = LayoutInflater.from(context);
        if (callback == null) {
            bg = createBgView(inflater);
            menuView = createMenuView(inflater);
            logoView = createLogoView(inflater);
            // The side, aux and top menu views share the logo's touch listener, so a drag that
            // starts on one of them moves the logo.
            leftMenuView = createLeftMenuView(inflater, logoTouchListener);
            rightMenuView = createRightMenuView(inflater, logoTouchListener);
            auxView = createAuxView(inflater, logoTouchListener);
            topMenuView = createTopMenuView(inflater, logoTouchListener);
            // The screenshot view built here isn't attached; showScreenshot builds a new one each
            // time before adding it.
            screenshotView = createScreenshotView(inflater, menuTouchListener);
        } else {
            bg = callback.createBgView(inflater);
            menuView = callback.createMenuView(inflater);
            logoView = callback.createLogoView(inflater);
            leftMenuView = callback.createLeftMenuView(inflater, logoTouchListener);
            rightMenuView = callback.createRightMenuView(inflater, logoTouchListener);
            auxView = callback.createAuxView(inflater, logoTouchListener);
            topMenuView = callback.createTopMenuView(inflater, logoTouchListener);
            screenshotView = callback.createScreenshotView(inflater, menuTouchListener);
        }
        bgView = bg;

        // menuView may be null. Only the logo view is required.
        if (menuView != null) {
            menuView.setOnClickListener(clickListener);
        }
        // A missing logo view stops construction with an IllegalArgumentException, because every
        // drag and timer path dereferences it.
        if (logoView != null) {
            logoView.setOnTouchListener(logoTouchListener);
        } else {
            throw new IllegalArgumentException("Must impl GetViewCallback or impl " + getClass().getSimpleName() + "and make getLogoView() not return null !");
        }
        // Initial recorder state. Later changes arrive through setRecorderRunning.
        ScreenRecorderEvent screenRecorderEvent = AppConfig.getInstance().getRecorderEvent();
        recorderRunning = screenRecorderEvent.isRecording();

        try {
            // The logo is not added when it is already added, hidden by config or blocked by
            // FloatingService; in those cases only a layout update is tried. Otherwise the logo is
            // added and the shared FloatingService.floatViewShown flag is set, which dismiss later
            // checks.
            if (logoAdded || AppConfig.getInstance().shouldHideFloatingBall() || FloatingService.isFloatingBallBlocked()) {
                windowManager.updateViewLayout(logoView, logoParams);
            } else {
                windowManager.addView(logoView, logoParams);
                logoAdded = true;
                logoVisible = true;
                FloatingService.floatViewShown = true;
            }
        } catch (Exception e) {
            // 捕获异常
            e.printStackTrace();
        }
        // Starts the first auto-hide countdown and stops any idle countdown.
        restartHideTimer(true);

    }

    /**
     * Creates the six LayoutParams, picks the window manager and overlay type, reads the display
     * size, and restores the saved logo edge and position into the logo and menu params.
     */
    private void initParams() {
        this.logoParams = new WindowManager.LayoutParams();
        this.leftOrRightParams = new WindowManager.LayoutParams();
        this.topOrBottomParams = new WindowManager.LayoutParams();
        this.screenshotParams = new WindowManager.LayoutParams();
        this.menuParams = new WindowManager.LayoutParams();
        this.bgParams = new WindowManager.LayoutParams();
        // Activity and Service contexts both set isActivity. Any other context uses its own window
        // service and leaves isActivity false.
        if (this.context instanceof Activity) {
            this.windowManager = (WindowManager) ((Activity) this.context).getSystemService(Context.WINDOW_SERVICE);
            applyOverlayType();
            isActivity = true;
        } else if (context instanceof Service) {
            this.windowManager = (WindowManager) ((Service) this.context).getSystemService(Context.WINDOW_SERVICE);
            applyOverlayType();
            isActivity = true;
        } else {
            this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            applyOverlayType();
            isActivity = false;
        }
        // Screen size comes from the default display's getWidth and getHeight, read only here.
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.logoParams.format = PixelFormat.RGBA_8888;
        this.logoParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay. FLAG_LAYOUT_IN_SCREEN makes x
        // and y screen coordinates, measured from the top-left gravity.
        this.logoParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.leftOrRightParams.format = PixelFormat.RGBA_8888;
        this.leftOrRightParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.leftOrRightParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.topOrBottomParams.format = PixelFormat.RGBA_8888;
        this.topOrBottomParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.topOrBottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.screenshotParams.format = PixelFormat.RGBA_8888;
        this.screenshotParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.screenshotParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Edge saved by dismiss. With nothing saved, the logo goes to the right edge.
        this.location = readInt(LOCATION_KEY, defaultLocation);

        // Middle of the screen, used as the default y for a side edge.
        int factorY = this.screenHeight / 2;
        int locationY = readInt(LOCATION_Y, factorY);

        int locationX = readInt(LOCATION_X, 0);
        // Top and bottom keep the saved x. Left pins x to 0, and right or any other code pins it
        // to screenWidth.
        if (location == 2) {
            this.logoParams.x = locationX;
            this.topOrBottomParams.x = locationX;
        } else if (location == 3) {
            this.logoParams.x = locationX;
            this.topOrBottomParams.x = locationX;
        } else if (location == 0) {
            this.logoParams.x = 0;
            this.leftOrRightParams.x = 0;
        } else {
            this.logoParams.x = screenWidth;
            this.leftOrRightParams.x = screenWidth;
        }
        // Top and bottom pin y to minY or screenHeight. On a side edge, a saved y of 0 or exactly
        // the default falls back to mid-screen (screenHeight 2340 gives 1170), and the side menu
        // is centred with the same formula as sideMenuY.
        if (location == 2) {
            this.logoParams.y = minY;
            this.topOrBottomParams.y = minY;
        } else if (location == 3) {
            this.logoParams.y = screenHeight;
            this.topOrBottomParams.y = screenHeight;
        } else {
            if (locationY == 0 || locationY == factorY) {
                this.logoParams.y = factorY;
                this.leftOrRightParams.y = factorY - menuHeight / 2 + menuXOffset;
            } else {
                this.logoParams.y = locationY;
                this.leftOrRightParams.y = locationY - menuHeight / 2 + menuXOffset;
            }
        }

        // The screenshot button's params are restored from their own preference file.
        initScreenshotParams();

        this.logoParams.alpha = 1f;
        this.logoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.logoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.leftOrRightParams.alpha = 1f;
        this.leftOrRightParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The side menu gets a fixed height, which is the value sideMenuY and the openMenu clamps
        // assume.
        this.leftOrRightParams.height = menuHeight;

        this.topOrBottomParams.alpha = 1f;
        this.topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.topOrBottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.screenshotParams.alpha = 1f;
        this.screenshotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.screenshotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.menuParams.format = PixelFormat.RGBA_8888;
        this.menuParams.gravity = Gravity.START | Gravity.TOP;
        // The menu layer covers the whole screen including the status bar. FLAG_LAYOUT_NO_LIMITS
        // lets it start at minus the status bar height, and its height adds that height back.
        this.menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.menuParams.x = 0;
        this.menuParams.y = -UIUtils.getStatusBarHeight(getContext());
        this.menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.menuParams.height = UIUtils.getScreenSize(getContext()).y + UIUtils.getStatusBarHeight(getContext());
        this.bgParams.format = PixelFormat.RGBA_8888;
        // The panel is a 180 dp square anchored bottom-left, the same dp value as edgeThreshold,
        // which defines the delete zone.
        this.bgParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        this.bgParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.bgParams.alpha = 1f;
        this.bgParams.width = UIUtils.dp2px(getContext(), 180f);
        this.bgParams.height = UIUtils.dp2px(getContext(), 180f);
    }

    /**
     * Uses the same rules as the logo, with the screenshot preferences. Top and bottom keep the
     * saved x at a pinned y; the side edges pin x to 0 or screenWidth and keep the saved y. With
     * nothing saved, the button goes on the left at defaultScreenshotY.
     */
    private void initScreenshotParams() {
        this.screenshotLocation = readScreenshotInt(SCREENSHOT_LOCATION_KEY, defaultScreenshotLocation);
        int ys = readScreenshotInt(SCREENSHOT_LOCATION_Y, defaultScreenshotY);
        int xs = readScreenshotInt(SCREENSHOT_LOCATION_X, 0);

        if (screenshotLocation == 2) {
            this.screenshotParams.x = xs;
            this.screenshotParams.y = minYScreenshot;
        } else if (screenshotLocation == 3) {
            this.screenshotParams.x = xs;
            this.screenshotParams.y = screenHeight;
        } else if (screenshotLocation == 0) {
            this.screenshotParams.x = 0;
            this.screenshotParams.y = ys;
        } else {
            this.screenshotParams.x = screenWidth;
            this.screenshotParams.y = ys;
        }
    }

    /**
     * Builds idleTimer: 4 s with 1 s ticks. It stops early on any tick where a drag is active, the
     * menu is hidden by a drag, or the recorder isn't running.
     */
    private void createHideTimer() {
        idleTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (dragging || menuHidden || !recorderRunning) {
                    idleTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cancels the auto-hide timer so its show hook can't run after this hide.
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                if (!dragging && !menuHidden && recorderRunning) {
                    // Skipped while a fling is still moving the logo. Otherwise the hide hook for
                    // the logo's current edge runs.
                    if (!moving) {
                        if (location == 2) {
                            if (callback == null) {
                                hideLogoTop(logoView);
                            } else {
                                callback.hideLogoTop(logoView);
                            }
                        } else if (location == 3) {
                            if (callback == null) {
                                hideLogoBottom(logoView);
                            } else {
                                callback.hideLogoBottom(logoView);
                            }
                        } else if (location == 0) {
                            if (callback == null) {
                                hideLogoLeft(logoView);
                            } else {
                                callback.hideLogoLeft(logoView);
                            }
                        } else {
                            if (callback == null) {
                                hideLogoRight(logoView);
                            } else {
                                callback.hideLogoRight(logoView);
                            }

                        }
                    }
                } else {
                    idleTimer.cancel();
                }

            }
        };
    }

    private void setOverlayType2002() {
        logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        leftOrRightParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        topOrBottomParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        screenshotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        menuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        bgParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Builds screenshotTimer: 4 s, then the show hook for the screenshot button's edge. Ticks do
     * nothing.
     */
    private void createScreenshotTimer() {
        screenshotTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cancelled before its hook runs, so it fires only once per start.
                screenshotTimer.cancel();

                if (screenshotLocation == 2) {
                    if (callback == null) {
                        showScreenshotTop(screenshotView);
                    } else {
                        callback.showScreenshotTop(screenshotView);
                    }

                } else if (screenshotLocation == 3) {
                    if (callback == null) {
                        showScreenshotBottom(screenshotView);
                    } else {
                        callback.showScreenshotBottom(screenshotView);
                    }

                } else if (screenshotLocation == 0) {
                    if (callback == null) {
                        showScreenshotLeft(screenshotView);
                    } else {
                        callback.showScreenshotLeft(screenshotView);
                    }

                } else {
                    if (callback == null) {
                        showScreenshotRight(screenshotView);
                    } else {
                        callback.showScreenshotRight(screenshotView);
                    }

                }
            }
        };
    }

    /**
     * Builds hideTimer: 4 s with 1 s ticks. It stops early only while a drag is active and the
     * menu isn't hidden by that drag.
     */
    private void createAutoHideTimer() {
        hideTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A drag that starts during the countdown ends it. The next settle restarts it
                // through restartHideTimer.
                if (dragging && !menuHidden) {
                    hideTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (dragging && !menuHidden) {
                    hideTimer.cancel();
                    return;
                }
                // With the menu open and not hidden, openMenu takes its close branch, so an open
                // menu closes after 4 s without input.
                if (menuOpen && !menuHidden) {
                    openMenu();
                }
                // Runs only when no move is in progress: calls the show hook for the logo's edge,
                // then hands over to the idle timer.
                if (!moving) {
                    if (location == 2) {
                        if (callback == null) {
                            showLogoTop(logoView);
                        } else {
                            callback.showLogoTop(logoView);
                        }
                    } else if (location == 3) {
                        if (callback == null) {
                            showLogoBottom(logoView);
                        } else {
                            callback.showLogoBottom(logoView);
                        }
                    } else if (location == 0) {
                        if (callback == null) {
                            showLogoLeft(logoView);
                        } else {
                            callback.showLogoLeft(logoView);
                        }
                    } else {
                        if (callback == null) {
                            showLogoRight(logoView);
                        } else {
                            callback.showLogoRight(logoView);
                        }
                    }
                    // Starts the idle timer only if it hasn't run since the last touch.
                    startIdleTimer();
                }
            }
        };
    }

    /**
     * Used below API 23. On any exception, the TYPE_PHONE types are applied instead.
     */
    private void setOverlayType2005() {
        try {
            logoParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            leftOrRightParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            topOrBottomParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            screenshotParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            bgParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } catch (Exception e) {
            AnalyticsUtils.reportException(e);
            setOverlayType2002();
        }
    }

    /**
     * Example: SDK 28 gets TYPE_APPLICATION_OVERLAY, SDK 24 gets TYPE_PHONE, and SDK 21 gets
     * TYPE_TOAST.
     */
    private void applyOverlayType() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            setOverlayTypeO();
        } else if (sdk >= 23) {
            setOverlayType2002();
        } else {
            setOverlayType2005();
        }
    }

    /**
     * One step of the logo's slide onto its edge. Once the logo touches or passes any screen
     * bound, it is clamped, the animator is cancelled, which runs onLogoFlingEnd, and moving is
     * cleared. Otherwise the logo moves flingOffset further toward its edge.
     */
    private void onLogoFlingStep() {
        if (logoParams.x <= 0 || logoParams.x >= this.screenWidth || logoParams.y <= minY || logoParams.y >= this.screenHeight) {
            // The clamp keeps the logo and both menu params inside [0, screenWidth] by [minY,
            // screenHeight] before the window is updated.
            if (logoParams.x < 0) {
                logoParams.x = 0;
                leftOrRightParams.x = 0;
                topOrBottomParams.x = 0;
            } else if (Math.abs(logoParams.x) > this.screenWidth) {
                logoParams.x = this.screenWidth;
                leftOrRightParams.x = this.screenWidth;
                topOrBottomParams.x = this.screenWidth;
            }
            if (Math.abs(logoParams.y) < minY) {
                logoParams.y = minY;
                leftOrRightParams.y = minY;
                topOrBottomParams.y = minY;
            } else if (Math.abs(logoParams.y) > this.screenHeight) {
                logoParams.y = this.screenHeight;
                leftOrRightParams.y = this.screenHeight;
                topOrBottomParams.y = this.screenHeight;
            }
            if (flingAnimator.isRunning()) {
                flingAnimator.cancel();
            }
            updateViewPosition();
            moving = false;
            return;
        }
        // TOP moves up but never above minY, BOTTOM moves down, LEFT moves left, and any other
        // code moves right. Example on the right: x 900 with offset 40 becomes 940, and steps
        // repeat until x reaches screenWidth, where the next step clamps and stops.
        if (location == 2) {
            logoParams.y = Math.max(minY, this.logoParams.y - flingOffset);
            topOrBottomParams.y = Math.max(minY, topOrBottomParams.y - flingOffset);
        } else if (location == 3) {
            logoParams.y = this.logoParams.y + flingOffset;
            topOrBottomParams.y = topOrBottomParams.y + flingOffset;
        } else if (location == 0) {
            logoParams.x = this.logoParams.x - flingOffset;
            leftOrRightParams.x = leftOrRightParams.x - flingOffset;
        } else {
            logoParams.x = this.logoParams.x + flingOffset;
            leftOrRightParams.x = leftOrRightParams.x + flingOffset;
        }
        // Applies the new position; this also sets moving and hides a drag-open menu.
        updateViewPosition();

        // 1 at the horizontal center of the screen, 0 at either edge
        double center = screenWidth / 2;
        float dx = (float) ((center - Math.abs(logoParams.x - center)) / center);
        // Without a callback, the hook always gets false and offset 0. The callback gets the live
        // moving flag and dx instead.
        if (this.callback == null) {
            onLogoMoved(logoView, false, true, 0f);
        } else {
            this.callback.onLogoMoved(logoView, moving, true, dx);
        }
    }

    /**
     * Same stepping as the logo fling but for the screenshot button. Once it touches or passes a
     * bound, it is clamped and the animator is cancelled, which runs onScreenshotFlingEnd.
     */
    private void onScreenshotFlingStep() {
        if (screenshotParams.x <= 0 || screenshotParams.x >= this.screenWidth || screenshotParams.y <= minYScreenshot || screenshotParams.y >= this.screenHeight) {
            if (screenshotParams.x < 0) {
                screenshotParams.x = 0;
            } else if (Math.abs(screenshotParams.x) > this.screenWidth) {
                screenshotParams.x = this.screenWidth;
            }
            if (screenshotParams.y < minYScreenshot) {
                screenshotParams.y = minYScreenshot;
            } else if (screenshotParams.y > this.screenHeight) {
                screenshotParams.y = this.screenHeight;
            }
            if (screenshotFlingAnimator.isRunning()) {
                screenshotFlingAnimator.cancel();
            }
            saveScreenshotParams();
            return;
        }
        // TOP moves up and BOTTOM moves down; left and right change x by the current offset.
        if (screenshotLocation == 2) {
            screenshotParams.y = this.screenshotParams.y - screenshotFlingOffset;
        } else if (screenshotLocation == 3) {
            screenshotParams.y = this.screenshotParams.y + screenshotFlingOffset;
        } else {
            if (screenshotLocation == 0) {
                screenshotParams.x = this.screenshotParams.x - screenshotFlingOffset;
            } else {
                screenshotParams.x = this.screenshotParams.x + screenshotFlingOffset;
            }

        }
        saveScreenshotParams();
    }

    /**
     * Runs on every release. Without an attached panel, it only resets panelState. In the delete
     * zone, true (a screenshot release) turns the button off and removes the panel, and false (a
     * logo release) dismisses the logo. Outside the zone, a 300 ms close animation removes the
     * panel when it ends or is cancelled.
     */
    private void toggleBgView(boolean inDelete) {
        if (!bgAdded) {
            panelState = BG_HIDDEN;
        } else {

            // Stops an opening animation so it can't mark the panel BG_SHOWN while it is being
            // closed.
            if (openAnimator != null && openAnimator.isRunning()) {
                openAnimator.cancel();
            }
            if (inDeleteZone) {
                if (closeAnimator != null && closeAnimator.isRunning()) {
                    closeAnimator.cancel();
                }
                if (inDelete) {
                    // Saves that the screenshot button is off, syncs AppConfig and tells EventBus
                    // subscribers before the panel is removed.
                    SPUtils.putBoolean("OpenScreenShotView", false);
                    hideScreenshot();
                    AppConfig.getInstance().setScreenshotViewOpen(false);
                    EventBus.getDefault()
                            .post(new ToggleScreenShot(false));
                    try {
                        if (bgAdded) {
                            windowManager.removeViewImmediate(bgView);
                            bgAdded = false;
                            panelState = BG_HIDDEN;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A logo released in the zone flags AppConfig, posts
                    // ChangeFloatingBallState(false) and tears down every window through dismiss,
                    // which also removes the panel.
                    AppConfig.getInstance().setInDeleteZone(true);

                    EventBus.getDefault()
                            .post(new ChangeFloatingBallState(false));
                    dismiss();
                }

            } else {
                // A close already in progress removes the panel itself.
                if (closeAnimator != null && closeAnimator.isRunning()) {
                    return;
                }
                // The listeners only track panelState. Removal happens on end and on cancel, so a
                // dismiss that cancels this animation still detaches the panel.
                closeAnimator = ValueAnimator.ofInt(bgHideStart, screenHeight - edgeMargin);
                closeAnimator.setDuration(300);
                closeAnimator.setInterpolator(new LinearInterpolator());
                closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        panelState = BG_CLOSING;
                    }
                });
                closeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        panelState = BG_CLOSING;

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        panelState = BG_HIDDEN;
                        try {
                            windowManager.removeViewImmediate(bgView);
                            bgAdded = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        panelState = BG_HIDDEN;
                        try {
                            windowManager.removeViewImmediate(bgView);
                            bgAdded = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                if (!closeAnimator.isRunning()) {
                    closeAnimator.start();
                }
            }

        }
    }

    /**
     * Runs when the screenshot fling ends or is cancelled. It clamps the button on screen, applies
     * the position and starts the 4 s countdown to its show hook.
     */
    private void onScreenshotFlingEnd() {
        if (screenshotParams.y < minYScreenshot) {
            screenshotParams.y = minYScreenshot;
        } else if (screenshotParams.y > this.screenHeight) {
            screenshotParams.y = this.screenHeight;
        }

        if (screenshotParams.x < 0) {
            screenshotParams.x = 0;
        } else if (Math.abs(screenshotParams.x) > this.screenWidth) {
            screenshotParams.x = this.screenWidth;
        }

        saveScreenshotParams();
        // screenshotTimer exists here because showScreenshot creates it before the button can be
        // touched.
        screenshotTimer.start();

    }

    /**
     * Static, so other code can write screenshot positions without an instance. apply() writes
     * asynchronously.
     */
    public static void saveScreenshotInt(String key, int value) {
        try {
            SharedPreferences preferences = SPUtils.getSharedPreferences("floatScreenshotView");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the fling ends or is cancelled. It clamps the logo into [0, screenWidth] by [minY,
     * screenHeight], with y at or below minY counting as low, moves the menu params into line and
     * applies the window.
     */
    private void onLogoFlingEnd() {
        if (logoParams.x < 0) {
            logoParams.x = 0;
            leftOrRightParams.x = 0;
            topOrBottomParams.x = 0;
        } else if (Math.abs(logoParams.x) > this.screenWidth) {
            logoParams.x = this.screenWidth;
            leftOrRightParams.x = this.screenWidth;
            topOrBottomParams.x = this.screenWidth;
        }

        if (Math.abs(logoParams.y) <= minY) {
            logoParams.y = minY;
            leftOrRightParams.y = minY;
            topOrBottomParams.y = minY;
        } else if (Math.abs(logoParams.y) > this.screenHeight) {
            logoParams.y = this.screenHeight;
            leftOrRightParams.y = this.screenHeight;
            topOrBottomParams.y = this.screenHeight;
        }

        // Only the menu params for the current edge need to follow; the other set is left as it
        // was.
        if (location == LEFT || location == RIGHT) {
            leftOrRightParams.y = sideMenuY();
        } else {
            topOrBottomParams.x = this.logoParams.x;
            String log = "eventUpAnimaEndOrCancel topOrBottomParams.x = " + this.topOrBottomParams.x;
        }
        // updateViewPosition sets moving again, so it is cleared afterwards to let openMenu and
        // the timers act on the settled logo.
        updateViewPosition();
        moving = false;

        if (this.callback == null) {
            onLogoMoved(logoView, false, true, 0f);
        } else {
            this.callback.onLogoMoved(logoView, false, true, 0f);
        }

        // Starts the auto-hide countdown from the settled position.
        restartHideTimer(true);

    }

    /**
     * Starts a logo gesture: moves the menu params into line with the logo, clears moving and the
     * idle-start guard, stops both countdowns, calls the touch-down hook and records the touch
     * points.
     */
    private void onLogoDown(MotionEvent event) {
        if (location == LEFT || location == RIGHT) {
            leftOrRightParams.y = sideMenuY();
        } else if (location == TOP || location == BOTTOM) {
            topOrBottomParams.x = this.logoParams.x;
        }
        String log = "floatEventDown topOrBottomParams.x = " + this.topOrBottomParams.x;
        // A new touch stops any show or hide countdown and lets the idle timer start again after
        // the next settle.
        moving = false;
        countdownStarted = false;
        hideTimer.cancel();
        cancelIdleTimer();
        if (this.callback == null) {
            onLogoTouchDown(this.location, logoView);
        } else {
            this.callback.onLogoTouchDown(this.location, logoView);
        }

        // These values are the baseline for the drag threshold in onLogoMove and for the tap test
        // in onLogoUp.
        viewTouchX = event.getX();
        viewTouchY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        currentRawX = downRawX;
        currentRawY = downRawY;
    }

    /**
     * screenshotTimer is non-null here because showScreenshot creates it when it attaches the
     * button that sends these touches.
     */
    private void onScreenshotDown(MotionEvent event) {
        screenshotTimer.cancel();
        if (this.callback == null) {
            onScreenshotTouchDown(this.screenshotLocation, screenshotView);
        } else {
            this.callback.onScreenshotTouchDown(this.screenshotLocation, screenshotView);
        }
        viewTouchX = event.getX();
        viewTouchY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        currentRawX = downRawX;
        currentRawY = downRawY;
    }

    /**
     * dragging is cleared first and set again only when the drag threshold is passed. The
     * threshold is a move of more than a quarter of the logo width on either axis, for example 40
     * px for a 160 px logo.
     */
    private void onLogoMove(MotionEvent event) {
        dragging = false;
        currentRawX = event.getRawX();
        currentRawY = event.getRawY();
        String log = "floatEvent mXInScreen = " + currentRawX +
                ", mXDownInScreen=" + downRawX +
                ", mYInScreen =" + currentRawY +
                ",mYDownInScreen =" + downRawY;
        // 判断如果超过悬浮球出现移动事件，更新悬浮球界面
        if (Math.abs(currentRawX - downRawX) > logoView.getWidth() / 4
                || Math.abs(currentRawY - downRawY) > logoView.getWidth() / 4) {

            // Opens the delete panel; showBgView returns at once while recording.
            showBgView(false);
            logoParams.x = (int) (currentRawX - viewTouchX);
            // The logo follows the finger at its original offset, raised by a quarter of the logo
            // height.
            logoParams.y = (int) (currentRawY - viewTouchY) - logoView.getHeight() / 4;
            leftOrRightParams.x = (int) (currentRawX - viewTouchX);
            leftOrRightParams.y = sideMenuY();
            topOrBottomParams.x = logoParams.x;
            topOrBottomParams.y = logoParams.y;
            String log1 = "---mXInView = " + viewTouchX
                    + ",logo height = " + logoView.getHeight();

            String log2 = "-----wmParams.x  = " + logoParams.x + ",wmParams.y = " + logoParams.y;
            String log3 = "floatEvent update ------ leftOrRightParams.x = " + leftOrRightParams.x + ", leftOrRightParams.y =" + leftOrRightParams.y + "\uff0ctopOrBottomParams.x = " + topOrBottomParams.x + ", topOrBottomParams.y=" + topOrBottomParams.y;
            // Must run before updateViewPosition, because entering the delete zone overwrites
            // logoParams with the snap point.
            updateLogoDrag();
            dragging = true;
            updateViewPosition();

            // dx is 1 at the horizontal centre and falls to 0 at either edge. With width 1080, x
            // 270 gives (540 - 270) / 540 = 0.5.
            double center = screenWidth / 2;
            float dx = (float) ((center - Math.abs(logoParams.x - center)) / center);
            if (this.callback == null) {
                onLogoMoved(logoView, moving, false, dx);
            } else {
                this.callback.onLogoMoved(logoView, moving, false, dx);
            }
        } else {
            // Below the threshold, the logo counts as not moving and the hook gets offset 0.
            moving = false;
            if (this.callback == null) {
                onLogoMoved(logoView, false, true, 0f);
            } else {
                this.callback.onLogoMoved(logoView, false, true, 0f);
            }
        }

    }

    /**
     * While recording, only the screenshot button opens the panel. Nothing happens during either
     * panel animation, and a panel already shown is only updated. Otherwise the panel is attached
     * if needed, and a 300 ms open animation moves panelState through BG_OPENING to BG_SHOWN.
     */
    private void showBgView(boolean isScreenshot) {
        if (recorderRunning && !isScreenshot) {
            return;
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            return;
        }
        if (closeAnimator != null && closeAnimator.isRunning()) {
            return;
        }
        // Adds the panel only from the fully hidden, detached state. The OPENING and CLOSING
        // states, or a hidden but attached panel, go straight to a new open animation.
        if (panelState == BG_HIDDEN
                && !bgAdded) {
            try {
                windowManager.addView(bgView, bgParams);
                bgAdded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (panelState == BG_SHOWN) {
            if (bgAdded) {
                windowManager.updateViewLayout(bgView, bgParams);
            }
            return;
        }
        openAnimator = ValueAnimator.ofInt(screenHeight - edgeMargin, (screenHeight / 2) + openOffset);
        openAnimator.setDuration(300);
        openAnimator.setInterpolator(new LinearInterpolator());
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                panelState = BG_OPENING;
            }
        });
        // A cancelled open also ends in BG_SHOWN, so a later showBgView only updates the panel.
        openAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                panelState = BG_OPENING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panelState = BG_SHOWN;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                panelState = BG_SHOWN;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!openAnimator.isRunning()) {
            openAnimator.start();
        }

    }

    /**
     * Uses the same quarter-width threshold as the logo. Past it, the countdown stops, the panel
     * opens, the button follows the finger raised by half its height, and the delete-zone test
     * runs before the window is updated.
     */
    private void onScreenshotMove(MotionEvent event) {
        currentRawX = event.getRawX();
        currentRawY = event.getRawY();
        // 判断如果超过悬浮球出现移动事件，更新悬浮球界面
        if (Math.abs(currentRawX - downRawX) > screenshotView.getWidth() / 4
                || Math.abs(currentRawY - downRawY) > screenshotView.getWidth() / 4) {
            screenshotTimer.cancel();
            // Passing true opens the panel even while recording.
            showBgView(true);
            screenshotParams.x = (int) (currentRawX - viewTouchX);
            screenshotParams.y = (int) (currentRawY - viewTouchY) - screenshotView.getHeight() / 2;
            updateScreenshotDrag();
            saveScreenshotParams();
        }

    }

    /**
     * Snaps the screenshot button. The edge with the smallest gap wins: top if y is at most the
     * smaller horizontal gap, bottom if the gap below is smaller, else left or right by release x.
     * Example: width 1080, a 150 px button at x 100 and y 80 has gaps min(100, 830) = 100, and 80
     * <= 100 gives TOP.
     */
    private void animateLogoSnap(boolean inDelete) {
        if (screenshotParams.y <= Math.min(screenshotParams.x, screenWidth - screenshotParams.x - screenshotView.getWidth())) {
            screenshotLocation = TOP;
        } else if (screenHeight - screenshotParams.y - screenshotView.getHeight() < Math.min(screenshotParams.x, screenWidth - screenshotParams.x - screenshotView.getWidth())) {
            screenshotLocation = BOTTOM;
        } else {
            if (currentRawX < screenWidth / 2) {
                screenshotLocation = LEFT;
            } else {
                screenshotLocation = RIGHT;
            }
        }
        // The fling offset ramps up to 64 over 1000 ms, and each update posts one step to the main
        // thread.
        screenshotFlingAnimator = ValueAnimator.ofInt(64);
        screenshotFlingAnimator.setInterpolator(interpolator);
        screenshotFlingAnimator.setDuration(1000);
        screenshotFlingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                screenshotFlingOffset = (Integer) animation.getAnimatedValue();
                mainHandler.post(screenshotFlingRunnable);
            }
        });

        screenshotFlingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onScreenshotFlingEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onScreenshotFlingEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // A freshly created animator isn't running, so it always starts here.
        if (!screenshotFlingAnimator.isRunning()) {
            screenshotFlingAnimator.start();
        }
        // By operator precedence, this reads as inDelete || (both moves within a fifth of the
        // button's size). A tap or a delete release cancels the screenshot countdown; a 150 px
        // button allows 30 px of movement.
        if (inDelete
                || !(Math.abs(currentRawX - downRawX) > screenshotView.getWidth() / 5)
                && !(Math.abs(currentRawY - downRawY) > screenshotView.getHeight() / 5)) {
            cancelScreenshotTimer();
        }
    }

    /**
     * Runs on every logo position update, but acts only while the menu is open and a real drag is
     * under way. It hides the menu layer and the side menu for the current edge, leaving their
     * windows attached, and sets menuHidden so openMenu can restore them.
     */
    private void hideMenuOnDrag() {
        if (menuOpen && dragging) {
            setMenuVisible(false, false);
            if (location == TOP || location == BOTTOM) {
                if (side == LEFT) {
                    leftMenuView.setVisibility(View.GONE);
                } else if (side == RIGHT) {
                    rightMenuView.setVisibility(View.GONE);
                }
            } else if (location == LEFT) {
                leftMenuView.setVisibility(View.GONE);
            } else {
                rightMenuView.setVisibility(View.GONE);
            }
            menuHidden = true;
        }
    }

    /**
     * Delete-zone test: x at most edgeThreshold and y within edgeThreshold of the bottom. Example:
     * threshold 540 and height 2340 with x 200, y 2000 gives 340 <= 540, so the button is inside.
     * Inside, the button is pinned at a fixed point derived from half the screen size and scaled
     * to 0, and the vibration and drawable switch to R.drawable.h happen only on entry.
     */
    private void updateScreenshotDrag() {
        if (screenshotParams.x <= edgeThreshold
                && Math.abs(screenHeight - screenshotParams.y) <= edgeThreshold) {
            screenshotParams.x = (screenWidth / 2) - edgeInset + midGap + tinyGap;
            screenshotParams.y = (screenHeight / 2) + handleSize + halfMenuSize + menuXOffset + midGap + tinyGap;
            if (!inDeleteZone) {
                screenshotView.setScaleX(0f);
                screenshotView.setScaleY(0f);
                bgView.setBackground(getContext().getResources().getDrawable(
                        R.drawable.h));
                try {
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                    }
                } catch (Exception e) {
                    AnalyticsUtils.reportException(e);
                }

                inDeleteZone = true;
            }
        } else {

            // Outside the zone, the scale and the R.drawable.g background are reset on every move.
            screenshotView.setScaleX(1f);
            screenshotView.setScaleY(1f);
            bgView.setBackground(getContext().getResources().getDrawable(
                    R.drawable.g));
            inDeleteZone = false;
        }

    }

    private void updateLogoDrag() {
        // While recording, the delete zone is disabled and its flag is cleared both here and in
        // AppConfig.
        if (recorderRunning) {
            inDeleteZone = false;
            AppConfig.getInstance().setInDeleteZone(false);
            return;
        }

        // Uses the same test as the screenshot button, with slightly different snap offsets. The
        // zone state is mirrored to AppConfig on entry and on every move outside the zone.
        if (logoParams.x <= edgeThreshold
                && Math.abs(screenHeight - logoParams.y) <= edgeThreshold) {
            logoParams.x = (screenWidth / 2) - edgeInset - midGap - tinyGap;
            logoParams.y = (screenHeight / 2) + handleSize + halfMenuSize + menuXOffset - tinyGap;

            // The menu params must follow the snapped position so a later open lines up with it.
            leftOrRightParams.y = sideMenuY();
            topOrBottomParams.x = logoParams.x;
            String log1 = "forceMoveToDeleteView topOrBottomParams.x = " + this.topOrBottomParams.x;
            if (!inDeleteZone) {
                logoView.setScaleX(0f);
                logoView.setScaleY(0f);
                bgView.setBackground(getContext().getResources().getDrawable(
                        R.drawable.h));
                try {
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                    }
                } catch (Exception e) {
                    AnalyticsUtils.reportException(e);
                }

                inDeleteZone = true;
                AppConfig.getInstance().setInDeleteZone(true);
            }
        } else {

            // Outside the zone, the logo is shown at full scale again and the panel goes back to
            // R.drawable.g.
            logoView.setScaleX(1f);
            logoView.setScaleY(1f);
            bgView.setBackground(getContext().getResources().getDrawable(
                    R.drawable.g));
            inDeleteZone = false;
            AppConfig.getInstance().setInDeleteZone(false);
        }

    }

    /**
     * true also stops the idle timer, so a hide can't fire during the new countdown. The delayed
     * menu close passes false and leaves it running. The timer is created if it doesn't exist yet.
     */
    protected void restartHideTimer(boolean cancelScheduled) {
        if (cancelScheduled) {
            cancelIdleTimer();
        }
        if (hideTimer == null) {
            createAutoHideTimer();
        } else {
            hideTimer.cancel();
        }
        hideTimer.start();
    }

    /**
     * The idle timer is created on first use, and countdownStarted keeps repeated calls from
     * restarting it before the next touch.
     */
    protected void startIdleTimer() {
        if (idleTimer == null) {
            createHideTimer();
        }
        if (!countdownStarted) {
            idleTimer.start();
        }
        countdownStarted = true;
    }

    /**
     * Safe to call before showScreenshot has created the timer.
     */
    public void cancelScreenshotTimer() {
        if (screenshotTimer != null) {
            screenshotTimer.cancel();
        }
    }

    public boolean isActivityOrService() {
        return isActivity;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public boolean isMenuHidden() {
        return menuHidden;
    }

    public boolean isScreenshotShowing() {
        return screenshotShowing;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    /**
     * Removes and re-adds the open side menu for the current edge, and the logo, with their
     * current params. Each removal is guarded by its added flag, and errors are only printed.
     */
    public void refreshWindows() {
        if (isMenuOpen()) {
            if (location == LEFT) {
                if (leftMenuAdded) {
                    try {
                        windowManager.removeViewImmediate(leftMenuView);
                        windowManager.addView(leftMenuView, leftOrRightParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (location == TOP) {
                if (topMenuAdded) {
                    try {
                        if (side == LEFT) {
                            windowManager.removeViewImmediate(leftMenuView);
                            windowManager.addView(leftMenuView, topOrBottomParams);
                        } else if (side == RIGHT) {
                            windowManager.removeViewImmediate(rightMenuView);
                            windowManager.addView(rightMenuView, topOrBottomParams);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (location == RIGHT) {
                if (rightMenuAdded) {
                    try {
                        windowManager.removeViewImmediate(rightMenuView);
                        windowManager.addView(rightMenuView, leftOrRightParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (location == BOTTOM && bottomMenuAdded) {
                try {
                    if (side == LEFT) {
                        windowManager.removeViewImmediate(leftMenuView);
                        windowManager.addView(leftMenuView, topOrBottomParams);
                    } else if (side == RIGHT) {
                        windowManager.removeViewImmediate(rightMenuView);
                        windowManager.addView(rightMenuView, topOrBottomParams);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The logo is re-added after the side menu, so it is attached last.
        if (logoAdded) {
            try {
                windowManager.removeViewImmediate(logoView);
                windowManager.addView(logoView, logoParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null check needed because the idle timer is only created by its first startIdleTimer call.
     */
    protected void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    /**
     * Syncs AppConfig with the saved "OpenScreenShotView" flag. It saves the button's edge and
     * position so initScreenshotParams can restore them, then detaches the button and stops its
     * countdown.
     */
    public void hideScreenshot() {
        // toggleBgView saves false before calling this, so AppConfig reads back the value just
        // written.
        AppConfig.getInstance().setScreenshotViewOpen(SPUtils.getBoolean("OpenScreenShotView", false));
        saveScreenshotInt(SCREENSHOT_LOCATION_KEY, screenshotLocation);
        saveScreenshotInt(SCREENSHOT_LOCATION_Y, screenshotParams.y);
        saveScreenshotInt(SCREENSHOT_LOCATION_X, screenshotParams.x);
        try {
            if (screenshotAdded) {
                windowManager.removeViewImmediate(screenshotView);
                screenshotAdded = false;
                screenshotShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears any running view animation even when the window was not attached.
        if (screenshotView != null)
            screenshotView.clearAnimation();
        if (screenshotTimer != null) {
            screenshotTimer.cancel();
        }
    }

    /**
     * Toggles the logo's menu. It first clamps the logo so the menu fits, then restores and
     * detaches a menu hidden by a drag, and returns if the logo is moving. A closed menu gets the
     * full-screen layer and the side menu for the edge; an open one is closed 100 ms later.
     */
    public void openMenu() {
        if (!recorderRunning) {
            // Not recording: on the top or bottom edge, the menu side is picked by which half of
            // the screen the logo is in (x 700 of width 1080 gives RIGHT), and x is kept within
            // [menuXOffset, screenWidth]. On the sides, y is kept between menuHeight/2 and
            // screenHeight - menuHeight/2 - menuXOffset.
            if (location != LEFT && location != RIGHT) {
                topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                int x = logoParams.x;
                if (x > screenWidth / 2) {
                    side = RIGHT;
                } else if (x <= screenWidth / 2) {
                    side = LEFT;
                }
                if (x < menuXOffset) {
                    logoParams.x = menuXOffset;
                }
                if (logoParams.x > screenWidth) {
                    logoParams.x = screenWidth;
                }
                String log = "--- open menu--- wmParams.x = " + this.logoParams.x;
            } else {
                leftOrRightParams.height = menuHeight;
                if (logoParams.y < menuHeight / 2) {
                    logoParams.y = menuHeight / 2;
                }
                if (logoParams.y > screenHeight - menuHeight / 2 - menuXOffset) {
                    logoParams.y = screenHeight - menuHeight / 2 - menuXOffset;
                }
            }
        } else {
            // Recording: the bounds use largeThreshold/2 instead, with menuBottomOffset at the
            // right end, and side is not changed here.
            if (location != LEFT && location != RIGHT) {
                if (logoParams.x < largeThreshold / 2 - menuXOffset) {
                    logoParams.x = largeThreshold / 2 - menuXOffset;
                }
                if (logoParams.x > screenWidth - largeThreshold / 2 - menuBottomOffset) {
                    logoParams.x = screenWidth - largeThreshold / 2 - menuBottomOffset;
                }
                topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                if (logoParams.y < largeThreshold / 2) {
                    logoParams.y = largeThreshold / 2;
                }
                if (logoParams.y > screenHeight - largeThreshold / 2 - menuXOffset) {
                    logoParams.y = screenHeight - largeThreshold / 2 - menuXOffset;
                }
                leftOrRightParams.height = menuHeight;
            }
        }

        // A menu hidden by a drag is made visible again and its windows are removed. menuOpen is
        // then cleared, so the open branch below attaches it again at the logo's new position.
        if (menuHidden) {
            try {
                setMenuVisible(true, false);
                if (location == TOP || location == BOTTOM) {
                    if (side == LEFT) {
                        leftMenuView.setVisibility(View.VISIBLE);
                    } else if (side == RIGHT) {
                        rightMenuView.setVisibility(View.VISIBLE);
                    }
                } else if (location == LEFT) {
                    leftMenuView.setVisibility(View.VISIBLE);
                } else {
                    rightMenuView.setVisibility(View.VISIBLE);
                }

                if (menuAdded) {
                    windowManager.removeViewImmediate(menuView);
                    menuAdded = false;
                }
                if (topMenuAdded && location == TOP) {
                    if (side == LEFT) {
                        windowManager.removeViewImmediate(leftMenuView);
                    } else if (side == RIGHT) {
                        windowManager.removeViewImmediate(rightMenuView);
                    }
                    topMenuAdded = false;
                }
                if (bottomMenuAdded && location == BOTTOM) {
                    if (side == LEFT) {
                        windowManager.removeViewImmediate(leftMenuView);
                    } else if (side == RIGHT) {
                        windowManager.removeViewImmediate(rightMenuView);
                    }
                    bottomMenuAdded = false;
                }
                if (leftMenuAdded && location == LEFT) {
                    windowManager.removeViewImmediate(leftMenuView);
                    leftMenuAdded = false;
                }
                if (rightMenuAdded && location == RIGHT) {
                    windowManager.removeViewImmediate(rightMenuView);
                    rightMenuAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Detach then attach tells the subclass the logo's menu state changed, even though the
            // logo window itself is untouched.
            onLogoDetach(logoView);
            onLogoAttach(logoView);
            leftOrRightParams.y = sideMenuY();
            topOrBottomParams.x = logoParams.x;
            String log = "needCloseWhenMove topOrBottomParams.x = " + this.topOrBottomParams.x;
            menuOpen = false;
            restartHideTimer(true);
            menuHidden = false;
        }
        // A logo that is still moving gets no menu; the settle will restart the countdown.
        if (moving) return;
        if (!menuOpen) {
            try {
                // Shows the full-screen layer first, so it is attached below the side menu added
                // afterwards.
                setMenuVisible(true, false);
                if (!menuAdded) {
                    windowManager.addView(menuView, menuParams);
                    menuAdded = true;
                } else {
                    windowManager.updateViewLayout(menuView, menuParams);
                }
                // The side menu is placed at the logo's height. In landscape, when the menu sits
                // at the far right of the display, it moves left by menuWidth to stay on screen.
                if (location == LEFT || location == RIGHT) {
                    leftOrRightParams.y = sideMenuY();
                    leftOrRightParams.y -= logoYOffset;

                    boolean landspace = UIUtils.isLandscape(context);
                    Point point = UIUtils.getDisplaySize(context);
                    if (landspace) {
                        if (leftOrRightParams.x > point.x - 10 && point.x > point.y) {
                            leftOrRightParams.x = logoParams.x - menuWidth;
                        }
                    }
                } else {
                    // On the top or bottom edge, a left-side menu starts half an edgeMargin left
                    // of the logo and a right-side menu ends near it. In landscape near the
                    // bottom, the menu moves up by menuShift.
                    if (side == LEFT) {
                        topOrBottomParams.x = logoParams.x - edgeMargin / 2;
                    } else if (side == RIGHT) {
                        topOrBottomParams.x = logoParams.x - menuWidth + edgeMargin * 2;
                    }
                    boolean landspace = UIUtils.isLandscape(context);
                    Point point = UIUtils.getDisplaySize(context);
                    if (landspace) {
                        if (topOrBottomParams.y > point.y - 10 && point.x > point.y) {
                            topOrBottomParams.y = logoParams.y - menuShift;
                        }
                    }
                }

                // removeView before addView clears any leftover attachment. A view that isn't
                // attached throws, and that exception is caught and ignored.
                if (location == TOP) {
                    if (!topMenuAdded) {
                        if (side == LEFT) {
                            try {
                                windowManager.removeView(leftMenuView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            windowManager.addView(leftMenuView, topOrBottomParams);
                        } else if (side == RIGHT) {
                            try {
                                windowManager.removeView(rightMenuView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            windowManager.addView(rightMenuView, topOrBottomParams);
                        }
                        topMenuAdded = true;

                    } else {
                        if (side == LEFT) {
                            windowManager.updateViewLayout(leftMenuView, topOrBottomParams);
                        } else if (side == RIGHT) {
                            windowManager.updateViewLayout(rightMenuView, topOrBottomParams);
                        }
                    }

                    if (side == LEFT) {
                        onLeftMenuShow(leftMenuView);
                    } else if (side == RIGHT) {
                        onRightMenuShow(rightMenuView);
                    }

                } else if (location == BOTTOM) {
                    // Same as the top case, but tracked with bottomMenuAdded; removal failures are
                    // ignored silently.
                    if (!bottomMenuAdded) {
                        if (side == LEFT) {
                            try {
                                windowManager.removeView(leftMenuView);
                            } catch (Exception e) {
                            }
                            windowManager.addView(leftMenuView, topOrBottomParams);
                        } else if (side == RIGHT) {
                            try {
                                windowManager.removeView(rightMenuView);
                            } catch (Exception e) {
                            }
                            windowManager.addView(rightMenuView, topOrBottomParams);
                        }
                        bottomMenuAdded = true;
                    } else {
                        if (side == LEFT) {
                            windowManager.updateViewLayout(leftMenuView, topOrBottomParams);
                        } else if (side == RIGHT) {
                            windowManager.updateViewLayout(rightMenuView, topOrBottomParams);
                        }
                    }

                    if (side == LEFT) {
                        onLeftMenuShow(leftMenuView);
                    } else if (side == RIGHT) {
                        onRightMenuShow(rightMenuView);
                    }

                } else if (location == RIGHT) {
                    // Visibility is set first because hideMenuOnDrag may have left the view GONE.
                    rightMenuView.setVisibility(View.VISIBLE);
                    if (!rightMenuAdded) {
                        try {
                            windowManager.removeView(rightMenuView);
                        } catch (Exception e) {
                        }
                        windowManager.addView(rightMenuView, leftOrRightParams);
                        rightMenuAdded = true;
                    } else {
                        windowManager.updateViewLayout(rightMenuView, leftOrRightParams);
                    }

                    onRightMenuShow(rightMenuView);

                } else {
                    leftMenuView.setVisibility(View.VISIBLE);
                    if (!leftMenuAdded) {
                        try {
                            windowManager.removeView(leftMenuView);
                        } catch (Exception e) {
                        }
                        windowManager.addView(leftMenuView, leftOrRightParams);
                        leftMenuAdded = true;
                    } else {
                        windowManager.updateViewLayout(leftMenuView, leftOrRightParams);
                    }

                    onLeftMenuShow(leftMenuView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when an add above threw, so the next call takes the close path.
            menuOpen = true;
            restartHideTimer(true);
        } else {
            // Close path: the hooks run at once, and the windows are removed after 100 ms.
            onLogoDetach(logoView);
            onLogoAttach(logoView);
            // Closes after 100 ms unless skipUpdate is set by then. It removes the windows for the
            // current edge, resets side to -1 for top or bottom, re-adds the logo if it is
            // missing, and calls restartHideTimer(false) so any idle countdown keeps running.
            menuView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returning here also skips clearing menuOpen, so the menu stays logically
                        // open.
                        if (skipUpdate) return;
                        setMenuVisible(false, false);
                        if (menuAdded) {
                            windowManager.removeViewImmediate(menuView);
                            menuAdded = false;
                        }
                        if (leftMenuAdded) {
                            if (location == LEFT) {
                                windowManager.removeViewImmediate(leftMenuView);
                                leftMenuAdded = false;
                            }
                        }
                        if (rightMenuAdded) {
                            if (location == RIGHT) {
                                windowManager.removeViewImmediate(rightMenuView);
                                rightMenuAdded = false;
                            }
                        }
                        if (topMenuAdded) {
                            if (location == TOP) {
                                if (side == LEFT) {
                                    windowManager.removeViewImmediate(leftMenuView);
                                } else {
                                    windowManager.removeViewImmediate(rightMenuView);
                                }
                                topMenuAdded = false;
                                side = -1;
                            }
                        }
                        if (bottomMenuAdded) {
                            if (location == BOTTOM) {
                                if (side == LEFT) {
                                    windowManager.removeViewImmediate(leftMenuView);
                                } else {
                                    windowManager.removeViewImmediate(rightMenuView);
                                }
                                bottomMenuAdded = false;
                                side = -1;
                            }
                        }

                        // dismiss may have detached the logo in the meantime; it is added back,
                        // and the shared shown flag is set again.
                        if (!logoAdded) {
                            try {
                                windowManager.removeView(logoView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            windowManager.addView(logoView, logoParams);
                            logoVisible = true;
                            logoAdded = true;
                            FloatingService.floatViewShown = true;
                        } else {
                            windowManager.updateViewLayout(logoView, logoParams);
                        }

                        // Undoes the offset that the open path took off the side menu, then moves
                        // the menu params into line.
                        logoParams.y = logoParams.y + logoYOffset;
                        if (location == LEFT || location == RIGHT) {
                            leftOrRightParams.y = sideMenuY();
                            leftOrRightParams.y = leftOrRightParams.y + logoYOffset;
                        } else {
                            topOrBottomParams.x = logoParams.x;
                            String log = "bgView.postDelayed topOrBottomParams.x = " + topOrBottomParams.x;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    menuOpen = false;
                    restartHideTimer(false);
                }
            }, 100);
        }
    }

    /**
     * Tears down every window and saves the logo's edge, x and y for initParams to restore next
     * time.
     */
    public void dismiss() {
        logoVisible = false;
        // The shared FloatingService.floatViewShown flag makes the teardown run only once until a
        // logo is shown again.
        if (!FloatingService.floatViewShown) return;
        FloatingService.floatViewShown = false;

        // Saved before any window is removed, so the stored values are the last on-screen
        // position.
        saveLogoInt(LOCATION_KEY, location);
        saveLogoInt(LOCATION_X, logoParams.x);
        saveLogoInt(LOCATION_Y, logoParams.y + logoYOffset);
        logoView.clearAnimation();
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        cancelIdleTimer();
        // Cancelling a running close animation also removes the panel through its listener, so the
        // check below finds bgAdded already false.
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        // Each removal has its own try, so one failure doesn't stop the rest.
        try {
            if (bgAdded) {
                windowManager.removeViewImmediate(bgView);
                bgAdded = false;
                panelState = BG_HIDDEN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (menuAdded) {
                windowManager.removeViewImmediate(menuView);
                menuAdded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (logoAdded) {
                windowManager.removeViewImmediate(logoView);
                logoAdded = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the menu open, only side menus marked as attached are removed. Otherwise both are
        // removed blindly and failures are ignored.
        if (menuOpen) {
            try {
                if (leftMenuAdded) {
                    windowManager.removeViewImmediate(leftMenuView);
                    leftMenuAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (rightMenuAdded) {
                    windowManager.removeViewImmediate(rightMenuView);
                    rightMenuAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (topMenuAdded) {
                    if (side == LEFT) {
                        windowManager.removeViewImmediate(leftMenuView);
                    } else if (side == RIGHT) {
                        windowManager.removeViewImmediate(rightMenuView);
                    }
                    topMenuAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bottomMenuAdded) {
                    if (side == LEFT) {
                        windowManager.removeViewImmediate(leftMenuView);
                    } else {
                        windowManager.removeViewImmediate(rightMenuView);
                    }
                    bottomMenuAdded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (location == TOP) {
                topMenuAdded = false;
            } else if (location == BOTTOM) {
                bottomMenuAdded = false;
            } else if (location == LEFT) {
                leftMenuAdded = false;
            } else {
                rightMenuAdded = false;
            }

        } else {
            // Side menus hidden from state tracking are still removed, in case either is attached.
            try {
                windowManager.removeViewImmediate(leftMenuView);
            } catch (Exception e) {
            }
            try {
                windowManager.removeViewImmediate(rightMenuView);
            } catch (Exception e) {
            }
        }

        // Resets the open and moving state so a restored logo starts from rest, then calls the
        // dismiss hook.
        menuOpen = false;
        moving = false;
        if (callback == null) {
            onDismiss();
        } else {
            callback.onDismiss();
        }

    }

    /**
     * Shows or hides the full-screen menu layer.
     */
    void setMenuVisible(boolean visible, boolean animate) {
        if (visible) {
            menuView.setVisibility(View.VISIBLE);
            // When the subclass supplies a recorder event, the layer is made visible but fully
            // transparent.
            if (getRecorderEvent() == null) {
                return;
            }
            menuView.setAlpha(0f);
        } else {
            menuView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one logo value to the "floatLogo" preferences of the context; apply() writes
     * asynchronously.
     */
    public void saveLogoInt(String key, int v) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("floatLogo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, v);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes whether drags use the delete zone, whether the idle timer hides the logo, and which
     * clamps openMenu uses.
     */
    public void setRecorderRunning(boolean recorderRunning) {
        this.recorderRunning = recorderRunning;
    }

    /**
     * Sets both horizontal touch markers to the logo's x. A following onLogoUp then sees no
     * horizontal drag and picks the side from the logo's own position.
     */
    public void rememberDragStart() {
        currentRawX = logoParams.x;
        downRawX = logoParams.x;
    }

    /**
     * Re-shows the logo after dismiss: sets the shared shown flag, adds or updates the logo
     * window, and restarts the auto-hide countdown. Failures are printed and reported.
     */
    public void restoreLogo() {
        try {
            FloatingService.floatViewShown = true;
            if (windowManager != null && logoParams != null && logoView != null) {
                if (logoAdded) {
                    windowManager.updateViewLayout(logoView, logoParams);
                } else {
                    try {
                        this.windowManager.removeView(this.logoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.windowManager.addView(this.logoView, this.logoParams);
                    logoAdded = true;
                }
                logoVisible = true;
            }
            restartHideTimer(true);

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.reportException(e);

        }
    }

    /**
     * Builds a new button view on each call, reloads its saved position, attaches or updates it,
     * saves "OpenScreenShotView" as true and starts the countdown to its show hook.
     */
    public void showScreenshot() {
        // The old reference is dropped before the factory runs, so hideScreenshot and the touch
        // handlers use the new view from here on.
        screenshotView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (callback == null) {
            screenshotView = createScreenshotView(inflater, menuTouchListener);
        } else {
            screenshotView = callback.createScreenshotView(inflater, menuTouchListener);
        }
        initScreenshotParams();
        try {
            if (!screenshotAdded) {
                windowManager.addView(screenshotView, screenshotParams);
                screenshotAdded = true;

            } else {
                windowManager.updateViewLayout(screenshotView, screenshotParams);
            }
            // Marked as showing only when the add or update succeeded.
            screenshotShowing = true;
            SPUtils.putBoolean("OpenScreenShotView", true);
            if (screenshotTimer == null) {
                createScreenshotTimer();
            }
            screenshotTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the logo's edge and side, moves the menu params into line, and starts the fling to
     * that edge. A click, or a release within a fifth of the logo's size, also toggles the menu.
     */
    public void onLogoUp(boolean clicked) {
        // Top if y is below the smaller horizontal gap, bottom if the gap below is smaller,
        // otherwise left or right by release x. Example: width 1080 with a 150 px logo at x 300, y
        // 100 gives min(300, 630) = 300, and 100 < 300 means TOP; a release at raw x 400 < 540
        // gives side LEFT.
        if (logoParams.y < Math.min(logoParams.x, screenWidth - logoParams.x - logoView.getWidth())) {//top
            this.location = TOP;
            if (currentRawX < screenWidth / 2) {
                side = LEFT;
            } else {
                side = RIGHT;
            }
        } else if (screenHeight - logoParams.y - logoView.getHeight() < Math.min(logoParams.x, screenWidth - logoParams.x - logoView.getWidth())) {//bottom
            this.location = BOTTOM;
            if (currentRawX < screenWidth / 2) {
                side = LEFT;
            } else {
                side = RIGHT;
            }
        } else {
            if (currentRawX < screenWidth / 2) {
                this.location = LEFT;
                side = -1;
            } else {
                this.location = RIGHT;
                side = -1;
            }
        }
        // The side-menu x comes from the release point. Both menu params are set before the fling
        // starts moving the logo.
        leftOrRightParams.x = (int) (currentRawX - viewTouchX);
        leftOrRightParams.y = sideMenuY();
        topOrBottomParams.x = logoParams.x;
        topOrBottomParams.y = logoParams.y;
        String log = "floatEventUp topOrBottomParams.x = " + this.topOrBottomParams.x + ", 方向 =" + this.location;

        // Each update posts one fling step. End or cancel runs onLogoFlingEnd, which restarts the
        // auto-hide countdown.
        flingAnimator = ValueAnimator.ofInt(64);
        flingAnimator.setInterpolator(interpolator);
        flingAnimator.setDuration(1000);
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flingOffset = (Integer) animation.getAnimatedValue();
                mainHandler.post(flingRunnable);
            }
        });

        flingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onLogoFlingEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onLogoFlingEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!flingAnimator.isRunning()) {
            flingAnimator.start();
        }
        // A real drag only clears moving. A click, or a release within a fifth of the logo's width
        // or height (30 px for 150 px), calls openMenu, which opens or closes the menu.
        if (!clicked
                && (Math.abs(currentRawX - downRawX) > logoView.getWidth() / 5
                || Math.abs(currentRawY - downRawY) > logoView.getHeight() / 5)) {
            moving = false;
        } else {
            openMenu();
        }

        // The menu params are set again in case openMenu clamped the logo.
        if (location == LEFT || location == RIGHT) {
            leftOrRightParams.y = sideMenuY();
        } else {
            topOrBottomParams.x = logoParams.x;
        }

        String log2 = "floatEventUp topOrBottomParams.x = " + this.topOrBottomParams.x;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The base class only checks whether this is null, in setMenuVisible.
     */
    protected abstract ScreenRecorderEvent getRecorderEvent();

    protected abstract View createBgView(LayoutInflater inflater);

    protected abstract View createLeftMenuView(LayoutInflater inflater, View.OnTouchListener listener);

    protected abstract View createLogoView(LayoutInflater inflater);

    protected abstract View createRightMenuView(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Called right after onLogoDetach when a drag-hidden menu is restored and when an open menu
     * starts closing.
     */
    protected abstract void onLogoAttach(View logo);

    protected abstract View createScreenshotView(LayoutInflater inflater, View.OnTouchListener listener);

    protected abstract View createAuxView(LayoutInflater inflater, View.OnTouchListener listener);

    /**
     * Optional hook, called from the constructor before the layout params and views exist.
     */
    protected void onInit() {
    }

    protected abstract void onLogoDetach(View logo);

    protected abstract void onLeftMenuShow(View left);

    /**
     * The hideLogo hooks are called by the idle timer for the logo's edge, only while recording
     * and when no drag or move is active.
     */
    protected abstract void hideLogoBottom(View logo);

    protected abstract void hideLogoLeft(View logo);

    protected abstract void hideLogoRight(View logo);

    protected abstract void hideLogoTop(View logo);

    protected abstract void onDismiss();

    /**
     * Receives the current edge code before the touch points are recorded.
     */
    protected abstract void onLogoTouchDown(int location, View logo);

    /**
     * Receives the screenshot button's edge code after its countdown is cancelled.
     */
    protected abstract void onScreenshotTouchDown(int location, View screenshotView);

    protected abstract void onRightMenuShow(View right);

    /**
     * animation carries the moving flag or false. outOfDelete is false only for a drag past the
     * threshold. offset is 1 at the horizontal centre and 0 at either edge, and 0 when nothing
     * moved.
     */
    protected abstract void onLogoMoved(View logo, boolean animation, boolean outOfDelete, float offset);

    /**
     * The showLogo hooks are called by the auto-hide timer for the logo's edge when it finishes
     * and the logo isn't moving.
     */
    protected abstract void showLogoBottom(View logo);

    /**
     * The showScreenshot hooks are called 4 s after the screenshot button settles on its edge.
     */
    protected abstract void showScreenshotBottom(View screenshotView);

    protected abstract void showLogoLeft(View logo);

    protected abstract void showScreenshotLeft(View screenshotView);

    protected abstract void showLogoRight(View logo);

    protected abstract View createMenuView(LayoutInflater inflater);

    protected abstract void showScreenshotRight(View screenshotView);

    protected abstract View createTopMenuView(LayoutInflater inflater, View.OnTouchListener listener);

    protected abstract void showLogoTop(View logo);

    protected abstract void showScreenshotTop(View screenshotView);
}
