/*
 * Runs a set of floating overlay windows: a draggable logo with its menus and a full-screen
 * backdrop, a delete target, and a separate draggable screenshot button. Every window is added,
 * updated and removed through one WindowManager, and a group of boolean flags mirrors which views
 * are attached. Subclasses supply every view and get callbacks when hints, menus and the logo
 * change state. A touch drags a button with the finger and shows the delete target. On release the
 * code picks the nearest edge (0 left, 1 right, 2 top, 3 bottom), and a ValueAnimator posts step
 * runnables to the main handler to slide the button there. Countdown timers then chain: the
 * open-menu timer fires the hint-hidden callback and starts the hide-logo timer, which fires the
 * hint-shown callback.
 */
package unnamed;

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

import com.alibaba.android.arouter.launcher.ARouter;
import org.greenrobot.eventbus.EventBus;

import com.torsavia.aorecorder.common.events.ChangeFloatingBallState;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;

import com.torsavia.aorecorder.home.service.FloatingService;

/**
 * Abstract base. The constructor calls onPreInit and every create*View factory, and those run
 * before any subclass field initialisers, so overrides must not depend on subclass fields being
 * set.
 */
public abstract class FloatingLogoController {

    private int menuOffset;
    private int deleteIconOffset;
    private int deleteIconWidth;
    private int deleteIconHeight;
    private int deleteViewSize;
    private int borderSize;
    private int iconPadding;
    private int screenHeight;
    private int iconSpacing;
    /**
     * Pixel sizes derived from dp in the constructor and initWindowSizes. logoHalfSize feeds the
     * fixed snap point inside the delete zone, and menuHeight and menuWidthMax bound where
     * openMenu lets the logo sit.
     */
    private int logoSize, menuItemSize, deleteBottomMargin, deleteZoneSize,logoMarginSize, logoWidth, logoHeight;
    private int logoHalfSize, menuHeight, menuWidthMax, menuSideOffset;
    private int bottomMenuOffset;
    private int cornerOffset;
    private int shiftStep;
    /**
     * Eight-entry step tables built once in the constructor from moveStep, shiftStep and
     * cornerOffset. If moveStep is 20 px, cornerOffsetsX is {0,-20,-20,0,0,-20,-20,0}. They are
     * exposed to subclasses.
     */
    protected int[] cornerOffsetsX, cornerOffsetsY, cornerDeltasX, cornerDeltasY, shakeOffsetsX, shakeDeltasX, shakeOffsetsY, shakeDeltasY;
    /**
     * statusBarOffset is subtracted from the side-menu y when a menu opens and added back when it
     * closes, and it is added to the saved y in hideAllViews. logoOffset equals logoMarginSize and
     * shifts the side menu relative to the logo.
     */
    private int statusBarOffset, menuSpacing, logoOffset;
    /**
     * Mirrors whether logoView is currently attached. Every addView and removeViewImmediate of the
     * logo must update it, because later calls choose between add and updateViewLayout based on
     * it.
     */
    private boolean logoViewAdded;

    /**
     * sideMenuAdded is true while sideMenuView is attached as the right-edge menu (hintLocation
     * 1). topMenuAdded is true while topMenuView is attached with sideMenuParams as the left-edge
     * menu (hintLocation 0).
     */
    private boolean sideMenuAdded;
    private boolean topMenuAdded;

    public Context getContext() {
        return context;
    }

    private Context context;

    private int screenWidth;

    /**
     * Set to true for an Activity or Service context. The window type is chosen by API level in
     * either case.
     */
    private boolean fromActivityOrService;

    /**
     * Runs for 4 s after the logo settles or a menu opens. Its finish closes an open menu and
     * hands over to hideLogoTimer.
     */
    protected CountDownTimer openMenuTimer;
    /**
     * Created lazily by startHideLogoTimer. When it finishes, the subclass is asked to show the
     * edge hint.
     */
    private CountDownTimer hideLogoTimer;
    /**
     * Created on the first showScreenshotView. When it finishes, the edge callback for
     * screenshotLocation fires.
     */
    private CountDownTimer screenshotTimer;

    /**
     * Starts from the recording state in initViews. While true, a dragged logo never enters the
     * delete zone, the delete target is not shown for logo drags, and openMenu uses the
     * menuWidthMax clamps.
     */
    private boolean enabled;
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private WindowManager.LayoutParams logoParams;
    private WindowManager.LayoutParams sideMenuParams;
    private WindowManager.LayoutParams topOrBottomParams;
    private WindowManager.LayoutParams screenshotParams;
    private WindowManager.LayoutParams bgParams;
    private WindowManager.LayoutParams deleteParams;

    private WindowManager windowManager;
    /**
     * Animator update listeners post the step runnables here, so window layout updates always run
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * While true, the delayed close scheduled by openMenu returns without detaching anything.
     */
    protected boolean suspended;

    /**
     * moveToDeleteAnimator times the delete target appearing and hideScreenshotAnimator times it
     * going away. Only animState changes during them.
     */
    ValueAnimator moveToDeleteAnimator;
    ValueAnimator hideScreenshotAnimator;
    /**
     * Written only by the delete-target animators and removals, and read by showDeleteView and
     * hideScreenshotView to decide whether to add, refresh or animate.
     */
    private int animState;

    /**
     * hideAnimator snaps the screenshot button to its edge and moveAnimator snaps the logo. A new
     * instance is built on every release.
     */
    ValueAnimator hideAnimator;
    ValueAnimator moveAnimator;

    protected View logoView;
    private View sideMenuView;
    private View topMenuView;
    private View extraMenuView;
    private View deleteView;
    private View bgView, screenshotMenuView, screenshotView;

    private boolean bgViewAdded;

    private boolean deleteViewAdded;

    /**
     * True while a bottom-edge menu (hintLocation 3) is attached. Which view it is depends on
     * sideIndex: topMenuView for 0, sideMenuView for 1.
     */
    private boolean bottomMenuAdded;

    /**
     * Flipped by openMenu, which both opens and closes the menu. A call while the menu is open
     * closes it.
     */
    private boolean menuOpen;
    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * Set by hideMenuItems when a drag starts with the menu open. The next openMenu tears the menu
     * windows down before opening again.
     */
    private boolean menuHidden;
    public boolean isMenuHidden() {
        return menuHidden;
    }

    public boolean isScreenshotShown() {
        return screenshotShown;
    }

    private boolean screenshotShown;


    public boolean isLogoShown() {
        return logoShown;
    }

    private boolean logoShown;

    protected boolean timerStarted;

    /**
     * isDragging turns true only once a move passes the quarter-width threshold. inDeleteZone
     * records whether the last move snapped the dragged button into the delete target.
     */
    private boolean isDragging;
    private boolean inDeleteZone;
    /**
     * rawX and rawY hold the latest screen coordinates of the finger, and downRawX and downRawY
     * hold them at touch-down. Their difference decides between a tap and a drag, and rawX also
     * picks the left or right side. touchOffsetX holds the touch point inside the view.
     */
    private float rawX;
    private float downRawX;
    private float rawY;
    private float downRawY;
    private float touchOffsetX;
    /**
     * True while a snap animation moves the logo. Timer finishes and openMenu skip their work
     * while it is set.
     */
    private boolean isAnimating;

    public boolean isActivityContext() {
        return fromActivityOrService;
    }

    private boolean screenshotViewAdded;
    /**
     * True while a top-edge menu (hintLocation 2) is attached. The attached view is topMenuView or
     * sideMenuView according to sideIndex.
     */
    private boolean topMenuShown;
    /**
     * Edge the logo is docked to: 0 left, 1 right, 2 top, 3 bottom. It is restored from the
     * "hintLocation" preference and recomputed on every release.
     */
    protected int hintLocation;
    private int defaultHintLocation;

    /**
     * Same edge codes as hintLocation, but for the screenshot button. It is stored under
     * "hintLocationForScreenShot".
     */
    private int screenshotLocation;
    private int defaultScreenshotLocation;

    /**
     * For top and bottom edges, 0 means topMenuView is used (logo in the left half) and 1 means
     * sideMenuView is used (right half). It is -1 for the side edges and after a top or bottom
     * menu closes.
     */
    public int sideIndex;
    /**
     * Equals screenHeight - logoMarginSize. It is used as the start value of the delete-target
     * hide animator.
     */
    private int hideStartY;
    /**
     * Smallest y, in pixels, the logo may take. The screenshot button's smallest y is 30.
     */
    private int minYPosition = 25;
    private int screenshotMinYPosition = 30;
    private int defaultScreenshotY;
    private Vibrator vibrator;
    private float touchOffsetY;

    /**
     * moveStep (10 dp) and screenshotMoveStep (5 dp) only seed the step tables; the snap speed
     * comes from the animators.
     */
    private int moveStep;
    private int screenshotMoveStep;

    // current values of the snap-to-edge animations
    private int logoMoveOffset;
    private int screenshotMoveOffset;


    /**
     * Each frame of moveAnimator posts this runnable. Setting isAnimating here keeps timer
     * finishes from firing hint callbacks while the logo slides.
     */
    private Runnable logoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            isAnimating = true;
            moveLogoStep();
        }
    };
    /**
     * Each frame of hideAnimator posts this runnable to slide the screenshot button one step.
     */
    private Runnable screenshotMoveRunnable = new Runnable() {
        @Override
        public void run() {
            moveScreenshotStep();
        }
    };


    protected abstract View createDeleteView(LayoutInflater inflater);

    protected abstract View createBgView(LayoutInflater inflater);

    /**
     * Must not return null: initViews throws IllegalArgumentException in that case. Every other
     * factory's view is used without a null check, except the backdrop's click listener.
     */
    protected abstract View createLogoView(LayoutInflater inflater);

    /**
     * The touch listener passed to the menu factories is logoTouchListener, so menu views drag and
     * release like the logo itself.
     */
    protected abstract View createTopMenuView(LayoutInflater inflater, View.OnTouchListener touchListener);

    protected abstract View createSideMenuView(LayoutInflater inflater, View.OnTouchListener touchListener);

    protected abstract View createExtraMenuView(LayoutInflater inflater, View.OnTouchListener touchListener);

    /**
     * Hook that runs first among the constructor's setup steps, before layout params, sizes,
     * timers or views exist.
     */
    protected void onPreInit(){

    }

    protected abstract void onMenuCollapsed(View logoView);

    protected abstract void onTopMenuShown(View logoView);

    protected abstract void onSideMenuShown(View logoView);

    protected abstract void onLogoHidden();

    /**
     * Cancels the open-menu and hide-logo countdowns without touching timerStarted or
     * autoHideStarted.
     */
    public void stopTimers(){
        if (openMenuTimer != null) {
            openMenuTimer.cancel();
        }
        cancelHideLogoTimer();
    }

    protected abstract void onLeftHintShown(View view);

    protected abstract void onRightHintShown(View view);

    protected abstract void onTopHintShown(View view);

    protected abstract void onBottomHintShown(View view);

    protected abstract void onLeftHintHidden(View view);

    protected abstract void onRightHintHidden(View view);

    protected abstract void onTopHintHidden(View view);

    protected abstract void onBottomHintHidden(View view);

    protected abstract View createScreenshotView(LayoutInflater inflater, View.OnTouchListener touchListener);

    protected abstract View createScreenshotMenuView(LayoutInflater inflater, View.OnTouchListener touchListener);

    protected boolean timerPaused;
    protected boolean autoHideStarted;

    /**
     * Setup order matters. initLayoutParams obtains windowManager and the screen size,
     * initWindowSizes needs screenHeight, and initViews needs both the params and the window
     * manager to attach the logo.
     */
    protected FloatingLogoController(Context context){
        sideIndex = -1;
        animState = 1; // delete view: 0 = shown, 1 = hidden, 2 = showing, 3 = hiding

        defaultHintLocation = 1;
        defaultScreenshotLocation = 0;
        hintLocation = defaultHintLocation;
        screenshotLocation = defaultScreenshotLocation;
        this.context = context;
        // Lets vector drawables referenced from resources be inflated through the compat library
        // on older platform versions.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        deleteViewSize = ActivityUtils.dpToPx(this.context, 64);
        borderSize = ActivityUtils.dpToPx(this.context, 2);
        iconPadding = ActivityUtils.dpToPx(this.context, 3);
        iconSpacing = ActivityUtils.dpToPx(this.context, 4);
        deleteIconOffset = ActivityUtils.dpToPx(this.context, 20);
        menuOffset = ActivityUtils.dpToPx(this.context, 22);
        logoMarginSize = ActivityUtils.dpToPx(this.context, 24);
        logoSize = ActivityUtils.dpToPx(this.context, 58);
        menuItemSize = ActivityUtils.dpToPx(this.context, 40);
        deleteBottomMargin = ActivityUtils.dpToPx(this.context, 60);
        deleteZoneSize = ActivityUtils.dpToPx(this.context, 180);
        menuWidthMax = ActivityUtils.dpToPx(this.context, 190);
        menuHeight = ActivityUtils.dpToPx(this.context, 252);
        menuSideOffset = ActivityUtils.dpToPx(this.context, 108);
        bottomMenuOffset = ActivityUtils.dpToPx(this.context, 122);
        moveStep = ActivityUtils.dpToPx(this.context, 10);
        screenshotMoveStep = ActivityUtils.dpToPx(this.context, 5);
        cornerOffset = ActivityUtils.dpToPx(this.context, 16);
        // shiftStep equals screenshotMoveStep (5 dp), so the corner and shake Y tables share the
        // same small step.
        shiftStep = screenshotMoveStep;
        defaultScreenshotY = ActivityUtils.dpToPx(getContext(), 320.0f);
        // All eight tables have entries that repeat after index 3. With moveStep 20 px and
        // cornerOffset 32 px, cornerOffsetsY would start {32, shift, -shift, -32}.
        cornerOffsetsX = new int[]{0, -moveStep, -moveStep, 0, 0, -moveStep, -moveStep, 0};
        cornerOffsetsY = new int[]{cornerOffset, shiftStep, -shiftStep, -cornerOffset, cornerOffset, shiftStep, -shiftStep, -cornerOffset};
        cornerDeltasX = new int[]{0, moveStep, moveStep, 0, 0, moveStep, moveStep, 0};
        cornerDeltasY = new int[]{cornerOffset, shiftStep, -shiftStep, -cornerOffset, cornerOffset, shiftStep, -shiftStep, -cornerOffset};
        shakeOffsetsX = new int[]{cornerOffset, screenshotMoveStep, -screenshotMoveStep, -cornerOffset, cornerOffset, screenshotMoveStep, -screenshotMoveStep, -cornerOffset};
        shakeDeltasX = new int[]{0, moveStep, moveStep, 0, 0, moveStep, moveStep, 0};
        shakeOffsetsY = new int[]{cornerOffset, screenshotMoveStep, -screenshotMoveStep, -cornerOffset, cornerOffset, screenshotMoveStep, -screenshotMoveStep, -cornerOffset};
        shakeDeltasY = new int[]{0, -moveStep, -moveStep, 0, 0, -moveStep, -moveStep, 0};
        logoOffset = logoMarginSize;
        menuSpacing = ActivityUtils.dpToPx(this.context, 28);
        onPreInit();
        initLayoutParams();
        initWindowSizes();
        createOpenMenuTimer();
        initViews();
    }

    /**
     * hideStartY depends on screenHeight, so this must run after initLayoutParams.
     */
    private void initWindowSizes() {
        logoWidth = logoSize;
        logoHeight = logoSize;
        hideStartY = screenHeight - logoMarginSize;
        logoHalfSize = logoSize / 2;
        deleteIconWidth = ActivityUtils.dpToPx(context, 26);
        deleteIconHeight = ActivityUtils.dpToPx(context, 18);
    }

    /**
     * Builds every view through the subclass factories, wires the listeners, and attaches only the
     * logo. Menus, the backdrop and the delete target are attached later on demand.
     */
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        deleteView = createDeleteView(layoutInflater);
        bgView = createBgView(layoutInflater);
        logoView = createLogoView(layoutInflater);
        topMenuView = createTopMenuView(layoutInflater, logoTouchListener);
        sideMenuView = createSideMenuView(layoutInflater, logoTouchListener);
        extraMenuView = createExtraMenuView(layoutInflater, logoTouchListener);
        screenshotMenuView = createScreenshotMenuView(layoutInflater, logoTouchListener);
        // Only the screenshot button gets screenshotTouchListener. The menu views share
        // logoTouchListener, so touching them behaves like touching the logo.
        screenshotView = createScreenshotView(layoutInflater, screenshotTouchListener);
        if (bgView != null) {
            // A tap on the full-screen backdrop counts as a click release of the logo. That calls
            // openMenu, which closes the open menu.
            bgView.setOnClickListener(logoClickListener);
        }
        if (logoView == null) {
            throw new IllegalArgumentException("Must impl GetViewCallback or impl " + getClass().getSimpleName() + "and make getLogoView() not return null !");
        }
        logoView.setOnTouchListener(logoTouchListener);
        // The initial enabled state mirrors whether recording is in progress.
        enabled = AppConfig.getInstance().getRecordingState().isRecording();
        try {
            // When the logo is already attached, or should stay hidden (opened from a
            // notification, or the service asks to hide it), only its layout is refreshed.
            // Otherwise it is attached and marked shown in both the instance and FloatLogoState.
            // Window-manager exceptions are printed and swallowed.
            if (logoViewAdded || AppConfig.getInstance().isFromNotification()  || FloatingService.shouldHideLogo()) {
                windowManager.updateViewLayout(logoView, logoParams);
            } else {
                windowManager.addView(logoView, logoParams);
                logoViewAdded = true;
                logoShown = true;
                FloatLogoState.logoShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the 4 s open-menu countdown and cancels any hide countdown, so the hint sequence
        // begins right after start-up.
        startMenuTimer(true);
    }

    private void initLayoutParams() {
        logoParams = new WindowManager.LayoutParams();
        sideMenuParams = new WindowManager.LayoutParams();
        topOrBottomParams = new WindowManager.LayoutParams();
        screenshotParams = new WindowManager.LayoutParams();
        bgParams = new WindowManager.LayoutParams();
        deleteParams = new WindowManager.LayoutParams();
        // The window manager comes from the application context, so the same manager serves every
        // window whatever context was passed.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Both branches apply the same window type by API level. Only fromActivityOrService
        // differs.
        if (context instanceof Activity || context instanceof Service) {
            applyWindowType();
            fromActivityOrService = true;
        } else {
            applyWindowType();
            fromActivityOrService = false;
        }
        // Screen size is read only here. Every later clamp and edge test uses these two values.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        logoParams.format = PixelFormat.RGBA_8888;
        logoParams.gravity = Gravity.TOP | Gravity.LEFT;
        logoParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        sideMenuParams.format = PixelFormat.RGBA_8888;
        sideMenuParams.gravity = Gravity.TOP | Gravity.LEFT;
        sideMenuParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        topOrBottomParams.format = PixelFormat.RGBA_8888;
        topOrBottomParams.gravity = Gravity.TOP | Gravity.LEFT;
        topOrBottomParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        screenshotParams.format = PixelFormat.RGBA_8888;
        screenshotParams.gravity = Gravity.TOP | Gravity.LEFT;
        screenshotParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Restores the last docked edge and position from the "floatLogo" preferences. The
        // defaults are the right edge, x 0, and y at half the screen height.
        hintLocation = getLogoPrefInt("hintLocation", defaultHintLocation);
        int locationY = getLogoPrefInt("locationY", screenHeight / 2);
        int locationX = getLogoPrefInt("locationX", 0);
        // On a top or bottom edge the saved x is kept. On a side edge x is pinned to 0 or to
        // screenWidth, and the side menu gets the same x.
        if (hintLocation == 2 || hintLocation == 3) {
            logoParams.x = locationX;
            topOrBottomParams.x = locationX;
        } else if (hintLocation == 0) {
            logoParams.x = 0;
            sideMenuParams.x = 0;
        } else {
            logoParams.x = screenWidth;
            sideMenuParams.x = screenWidth;
        }
        // The top edge forces y to minYPosition and the bottom edge forces y to screenHeight. Side
        // edges keep the saved y.
        if (hintLocation == 2) {
            logoParams.y = minYPosition;
            topOrBottomParams.y = minYPosition;
        } else {
            if (hintLocation == 3) {
                logoParams.y = screenHeight;
                topOrBottomParams.y = screenHeight;
            } else {
                // A saved y of 0 or exactly half the height is treated as centred. For example,
                // with screenHeight 2000, menuHeight 500 and logoOffset 48, the side menu y is
                // 1000 - 250 + 48 = 798.
                if (locationY == 0 || locationY == screenHeight / 2) {
                    logoParams.y = screenHeight / 2;
                    sideMenuParams.y = (screenHeight / 2) - (menuHeight / 2) + logoOffset;
                } else {
                    logoParams.y = locationY;
                    sideMenuParams.y = locationY - (menuHeight / 2) + logoOffset;
                }
            }
        }

        // The screenshot button's edge and position come from their own preference file.
        initScreenshotParams();
        logoParams.alpha = 1.0f;
        // The side menu uses a fixed height instead, so its position relative
        // to the logo stays predictable.
        logoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        logoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sideMenuParams.alpha = 1.0f;
        sideMenuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The side menu gets a fixed height of menuHeight, so computeSideMenuY can centre it on
        // the logo.
        sideMenuParams.height = menuHeight;
        topOrBottomParams.alpha = 1.0f;
        topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        topOrBottomParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        screenshotParams.alpha = 1.0f;
        screenshotParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        screenshotParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The backdrop starts one status-bar height above the top and is that much taller than the
        // screen. FLAG_LAYOUT_NO_LIMITS lets it extend there, so it covers the whole display.
        bgParams.format = PixelFormat.RGBA_8888;
        bgParams.gravity = Gravity.TOP | Gravity.START;
        bgParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        bgParams.x = 0;
        bgParams.y = -ActivityUtils.getStatusBarHeight(getContext());
        bgParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        bgParams.height = ActivityUtils.getScreenSize(getContext()).y + ActivityUtils.getStatusBarHeight(getContext());
        // The delete target is anchored at the bottom-left corner and is a 180 dp square, the same
        // size as deleteZoneSize used in the hit tests.
        deleteParams.format = PixelFormat.RGBA_8888;
        deleteParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        deleteParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        deleteParams.alpha = 1.0f;
        deleteParams.width = ActivityUtils.dpToPx(getContext(),180.0f);
        deleteParams.height = ActivityUtils.dpToPx(getContext(),180.0f);
    }

    /**
     * Keeps the screenshot button from rising above the top. If y minus half the view height is at
     * or below 0, y becomes 30. For example, y 40 with height 100 gives -10, so y is set to 30.
     * The layout is pushed only while the view is attached.
     */
    private void updateScreenshotLayout() {
        try {
            if ((screenshotParams.y - (screenshotView.getHeight() / 2)) <= 0) {
                screenshotParams.y = screenshotMinYPosition;
            }
            if (screenshotViewAdded) {
                windowManager.updateViewLayout(screenshotView, screenshotParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every drag move and every snap frame. It hides an open menu when a drag is in
     * progress and keeps the logo below the top. It then moves the side-menu y and the top/bottom
     * x along with the logo so an open menu stays anchored to it.
     */
    private void updateLogoViewPosition() {
        isAnimating = true;
        hideMenuItems();
        try {
            // Before the logo is first laid out its height is 0, so this only triggers when y
            // itself is at or below 0.
            if (logoParams.y - (logoView.getHeight() / 2) <= 0) {
                logoParams.y = minYPosition;
                isAnimating = true;
            }
            if (logoViewAdded) {
                windowManager.updateViewLayout(logoView, logoParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        sideMenuParams.y = computeSideMenuY();
        topOrBottomParams.x = logoParams.x;
    }
    /**
     * Centres the fixed-height side menu on the logo, shifted down by logoOffset. For example, a
     * logo y of 800, menuHeight 500 and logoOffset 48 give 800 - 250 + 48 = 598.
     */
    private int computeSideMenuY() {
       return logoParams.y - (menuHeight / 2) + logoOffset;
    }
    /**
     * 4 s countdown, ticking every second. Any tick cancels it once a drag starts, the menu has
     * been hidden by a drag, or the controller is disabled.
     */
    private void createHideLogoTimer() {
        hideLogoTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDragging || menuHidden || !enabled) {
                    hideLogoTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops the open-menu countdown so the two timers never run their finish logic
                // together.
                if (openMenuTimer != null) {
                    openMenuTimer.cancel();
                }
                if (!isDragging && !menuHidden && enabled) {
                    // The hint callback is skipped while a snap animation runs. It picks the
                    // callback for the docked edge, with the right-edge callback as the fallback
                    // for any other value.
                    if (!isAnimating) {
                        if (hintLocation == 2) {
                            onTopHintShown(logoView);
                        } else {
                            if (hintLocation == 3) {
                                onBottomHintShown(logoView);
                            } else {
                                if (hintLocation == 0) {
                                    onLeftHintShown(logoView);
                                } else {
                                    onRightHintShown(logoView);
                                }
                            }
                        }
                    }
                } else {
                    hideLogoTimer.cancel();
                }
            }
        };
    }

    /**
     * TYPE_PHONE for all six windows. It is used on API 23 to 25 and as the fallback when toast
     * types fail.
     */
    private void setPhoneWindowTypes() {
        logoParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        sideMenuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        topOrBottomParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        screenshotParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        bgParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        deleteParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Reads an int from the private "floatLogo" preferences. Any exception is printed and the
     * default is returned.
     */
    private int getLogoPrefInt(String str, int defaultVal) {
        int j = defaultVal;
        try {
            j = this.context.getSharedPreferences("floatLogo", Context.MODE_PRIVATE).getInt(str, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * API 26 and later use TYPE_APPLICATION_OVERLAY, API 23 to 25 use TYPE_PHONE, and older
     * versions use TYPE_TOAST. Overlays on API 26 and later must use the overlay type.
     */
    private void applyWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setOverlayWindowTypes();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPhoneWindowTypes();
        } else {
            setToastWindowTypes();
        }
    }

    /**
     * One frame of the logo snap. Each frame adds the animator's current value, which grows from 0
     * to 64, so the logo accelerates; frames at 2, 4 and 6 move it 12 px in total. Once x or y
     * reaches a screen bound, the position is clamped and the animator is cancelled, ending the
     * slide.
     */
    private void moveLogoStep(){
        if (logoParams.x <= 0 || logoParams.x >= screenWidth ||
                logoParams.y <= minYPosition || logoParams.y >= screenHeight) {
            if (logoParams.x < 0) {
                logoParams.x = 0;
                sideMenuParams.x = 0;
                topOrBottomParams.x = 0;
            } else {
                // The x < 0 case is handled above, so this only caps positions past the right side
                // at screenWidth.
                if (Math.abs(logoParams.x) > screenWidth) {
                    logoParams.x = screenWidth;
                    sideMenuParams.x = screenWidth;
                    topOrBottomParams.x = screenWidth;
                }
            }
            if (Math.abs(logoParams.y) < minYPosition) {
                logoParams.y = minYPosition;
                sideMenuParams.y = minYPosition;
                topOrBottomParams.y = minYPosition;
            } else if (Math.abs(logoParams.y) > screenHeight) {
                logoParams.y = screenHeight;
                sideMenuParams.y = screenHeight;
                topOrBottomParams.y = screenHeight;
            }
            // Cancelling fires the animator listener, which runs clampLogoAfterAnimation and
            // restarts the open-menu timer.
            if (moveAnimator.isRunning()) {
                moveAnimator.cancel();
            }
            updateLogoViewPosition();
            isAnimating = false;
        } else {
            // The top edge stops at minYPosition through Math.max. The other edges rely on the
            // bound check at the next frame.
            if (hintLocation == 2) {
                logoParams.y = Math.max(minYPosition, logoParams.y - logoMoveOffset);
                topOrBottomParams.y = Math.max(minYPosition, topOrBottomParams.y - logoMoveOffset);
            } else {
                if (hintLocation == 3) {
                    logoParams.y += logoMoveOffset;
                    topOrBottomParams.y += logoMoveOffset;
                } else {
                    if (hintLocation == 0) {
                        logoParams.x -= logoMoveOffset;
                        sideMenuParams.x -= logoMoveOffset;
                    } else {
                        logoParams.x += logoMoveOffset;
                        sideMenuParams.x += logoMoveOffset;
                    }
                }
            }
            updateLogoViewPosition();
            // Reports the logo as snapping (snapped true, distance 0) so the subclass can show its
            // edge appearance while it slides.
            setLogoState(logoView, false, true, 0);
        }
    }
    /**
     * One frame of the screenshot snap, with the same accumulate-then-clamp scheme as
     * moveLogoStep. The top bound is 30 here, and the top edge has no Math.max stop, so the next
     * frame's bound check does the clamping.
     */
    private void moveScreenshotStep(){
        if (screenshotParams.x <= 0 || screenshotParams.x >= screenWidth ||
                screenshotParams.y <= screenshotMinYPosition ||
                screenshotParams.y >= screenHeight) {
            if (screenshotParams.x < 0) {
                screenshotParams.x = 0;
            } else {
                if (Math.abs(screenshotParams.x) > screenWidth) {
                    screenshotParams.x = screenWidth;
                }
            }
            if (screenshotParams.y < screenshotMinYPosition) {
                screenshotParams.y = screenshotMinYPosition;
            } else if (screenshotParams.y > screenHeight) {
                screenshotParams.y = screenHeight;
            }
            // Cancelling triggers clampScreenshotAndStart through the animator listener, which
            // also restarts the screenshot timer.
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            updateScreenshotLayout();
        } else {
            if (screenshotLocation == 2) {
                screenshotParams.y -= screenshotMoveOffset;
            } else {
                if (screenshotLocation == 3) {
                    screenshotParams.y += screenshotMoveOffset;
                } else {
                    if (screenshotLocation == 0) {
                        screenshotParams.x -= screenshotMoveOffset;
                    } else {
                        screenshotParams.x += screenshotMoveOffset;
                    }
                }
            }
            updateScreenshotLayout();
        }
    }

    /**
     * Called on release of either button to settle the delete target. In the delete zone, true
     * (screenshot button) turns the screenshot feature off, while false (logo) hides every logo
     * window. Outside the zone the target is timed out over 300 ms and then removed. Without an
     * attached target it only resets animState to hidden.
     */
    private void hideScreenshotView(boolean confirmDelete) {
        if (!deleteViewAdded) {
            animState = 1;
            return;
        }
        // Stops an appearing animation first, so its listener cannot report the target as shown
        // after removal begins.
        if ((moveToDeleteAnimator != null) && moveToDeleteAnimator.isRunning()) {
            moveToDeleteAnimator.cancel();
        }
        if (inDeleteZone) {
            if ((hideScreenshotAnimator != null) && hideScreenshotAnimator.isRunning()) {
                hideScreenshotAnimator.cancel();
            }
            if (confirmDelete) {
                // Turning the feature off saves and detaches the screenshot button through
                // saveScreenshotState. It then tells other components through the default EventBus
                // and detaches the delete target right away.
                LanguageUtils.putBoolean("OpenScreenShotView", false);
                saveScreenshotState();
                com.torsavia.aorecorder.common.base.AppConfig.getInstance().setHasPermission(false);
                EventBus.getDefault().post(new ToggleScreenShot(false));
                try {
                    if (deleteViewAdded) {
                        windowManager.removeViewImmediate(deleteView);
                        deleteViewAdded = false;
                        animState = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A logo dropped on the target marks the state as coming from the notification and
                // tells listeners the floating ball is off. hideAllViews then saves the position
                // and detaches everything.
                AppConfig.getInstance().setFromNotification(true);
                EventBus.getDefault().post(new ChangeFloatingBallState(false));
                hideAllViews();
            }
        } else {
            // A hide already in progress is left alone, so the view is not removed twice by two
            // listeners.
            if ((hideScreenshotAnimator != null) && hideScreenshotAnimator.isRunning()) {
                return;
            }
            // hideStartY already equals screenHeight - logoMarginSize, so the value never changes.
            // The animator acts as a 300 ms timer during which animState is 3 (hiding).
            hideScreenshotAnimator = ValueAnimator.ofInt(new int[]{hideStartY, screenHeight - logoMarginSize});
            hideScreenshotAnimator.setDuration(300);
            hideScreenshotAnimator.setInterpolator(new LinearInterpolator());
            hideScreenshotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animState = 3;
                }
            });
            hideScreenshotAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animState = 3;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both detach the target and mark it hidden, so an interrupted
                    // hide still leaves no window behind.
                    animState = 1;
                    try {
                        windowManager.removeViewImmediate(deleteView);
                        deleteViewAdded = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animState = 1;
                    try {
                        windowManager.removeViewImmediate(deleteView);
                        deleteViewAdded = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (!hideScreenshotAnimator.isRunning()) {
                hideScreenshotAnimator.start();
            }
        }

    }

    /**
     * Toast window types for API levels below 23. If setting them throws, the error is logged and
     * phone types are used instead.
     */
    private void setToastWindowTypes() {
        try {
            logoParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            sideMenuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            topOrBottomParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            screenshotParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            bgParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            deleteParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } catch (Exception e) {
            Analytics.logError(e);
            setPhoneWindowTypes();
        }
    }

    private void setOverlayWindowTypes() {
        logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        sideMenuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        topOrBottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        screenshotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        bgParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        deleteParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * Runs when the screenshot snap ends or is cancelled. It clamps the button inside the screen
     * (y between 30 and screenHeight, x between 0 and screenWidth), applies the layout and
     * restarts the 4 s screenshot timer, which later fires the edge callback.
     */
    private void clampScreenshotAndStart() {
        if (screenshotParams.y < screenshotMinYPosition) {
            screenshotParams.y = screenshotMinYPosition;
        } else if (screenshotParams.y > screenHeight) {
            screenshotParams.y = screenHeight;
        }
        if (screenshotParams.x < 0) {
            screenshotParams.x = 0;
        } else if (Math.abs(screenshotParams.x) > screenWidth) {
            screenshotParams.x = screenWidth;
        }
        updateScreenshotLayout();
        screenshotTimer.start();
    }

    /**
     * Writes one int to the "floatScreenshotView" preferences with apply, so the write happens in
     * the background. Failures are printed and ignored.
     */
    public static void setScreenshotPrefInt(String str, int i) {
        try {
            SharedPreferences.Editor edit = LanguageUtils.getPreferences("floatScreenshotView").edit();
            edit.putInt(str, i);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final step of a logo snap, reached from the animator's end and cancel handlers. It clamps x
     * to [0, screenWidth] and y to [minYPosition, screenHeight] across all three param sets,
     * re-anchors the menu for the current edge, and restarts the open-menu countdown.
     */
    private void clampLogoAfterAnimation() {
        if (logoParams.x < 0) {
            logoParams.x = 0;
            sideMenuParams.x = 0;
            topOrBottomParams.x = 0;
        } else if (Math.abs(logoParams.x) > screenWidth) {
            logoParams.x = screenWidth;
            sideMenuParams.x = screenWidth;
            topOrBottomParams.x = screenWidth;
        }
        // A y at or below minYPosition (25) is raised to 25. Only a y above screenHeight is
        // lowered.
        if (Math.abs(logoParams.y) > minYPosition) {
            if (Math.abs(logoParams.y) > screenHeight) {
                logoParams.y = screenHeight;
                sideMenuParams.y = screenHeight;
                topOrBottomParams.y = screenHeight;
            }
        } else {
            logoParams.y = minYPosition;
            sideMenuParams.y = minYPosition;
            topOrBottomParams.y = minYPosition;
        }
        // Side edges re-centre the side menu on the logo. Top and bottom edges align the
        // top/bottom menu's x with the logo.
        if (hintLocation == 0 || hintLocation == 1) {
            sideMenuParams.y = computeSideMenuY();
        } else {
            topOrBottomParams.x = logoParams.x;
        }
        updateLogoViewPosition();
        isAnimating = false;
        setLogoState(logoView, false, true, 0);
        // Passing true cancels any hide countdown, so the 4 s sequence restarts from the moment
        // the logo comes to rest.
        startMenuTimer(true);
    }

    /**
     * Anchors the menus to the logo, stops both countdowns so no hint appears mid-touch, and
     * records the touch point. getX and getY give the offset inside the view, and the raw values
     * are screen coordinates used for the drag threshold.
     */
    private void onLogoTouchDown(MotionEvent event) {
        if (hintLocation == 0 || hintLocation == 1) {
            sideMenuParams.y = computeSideMenuY();
        } else {
            if (hintLocation == 2 || hintLocation == 3) {
                topOrBottomParams.x = logoParams.x;
            }
        }
        isAnimating = false;
        // Cleared so the next startHideLogoTimer can start the countdown again.
        autoHideStarted = false;
        openMenuTimer.cancel();
        cancelHideLogoTimer();
        onLogoDown(hintLocation, logoView);
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        rawX = downRawX;
        rawY = downRawY;
    }

    /**
     * Movement under a quarter of the logo width on both axes is treated as jitter; a 116 px logo
     * gives a 29 px threshold, and both axes use the width. Beyond that, the logo follows the
     * finger and the delete target is shown. The logo also reports how close it is to the
     * horizontal centre.
     */
    private void onLogoTouchMove(MotionEvent event) {
        isDragging = false;
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (!(Math.abs(rawX - downRawX) > logoView.getWidth() / 4) && !(Math.abs(rawY - downRawY) > logoView.getWidth() / 4)) {
            isAnimating = false;
            setLogoState(logoView, isAnimating, true,0);
        } else {
            showDeleteView(false);
            logoParams.x = (int) (rawX - touchOffsetX);
            // The logo sits a quarter of its height above the finger-derived position, so it shows
            // just above the touch point.
            logoParams.y = (int) (rawY - touchOffsetY) - (logoView.getHeight() / 4);
            sideMenuParams.x = (int) (rawX - touchOffsetX);
            sideMenuParams.y = computeSideMenuY();
            topOrBottomParams.x = logoParams.x;
            topOrBottomParams.y = logoParams.y;
            updateDeleteZoneForLogo();
            isDragging = true;
            updateLogoViewPosition();
            // half is integer screenWidth / 2. The ratio is 1 at the centre and 0 at either side.
            // For example, width 1080 and x 270 give (540 - 270) / 540 = 0.5.
            double half = screenWidth / 2;
            double dif = half - Math.abs(logoParams.x - half);
            setLogoState(logoView, isAnimating, false, (float) (dif / half));
        }
    }

    /**
     * snapped is false while following the finger. distance is then the centre ratio from
     * onLogoTouchMove, and it is 0 when snapped.
     */
    protected abstract void setLogoState(View logoView, boolean isAnimating, boolean snapped, float distance);

    /**
     * While enabled, the logo can never be dropped for deletion. Otherwise a logo within
     * deleteZoneSize of the left side and of the bottom is pinned to a fixed point and scaled to
     * zero, and the target switches to its active icon. Leaving the zone restores scale and icon
     * on each move.
     */
    private void updateDeleteZoneForLogo() {
        if (enabled) {
            inDeleteZone = false;
            AppConfig.getInstance().setFromNotification(false);
        } else {
            if (logoParams.x <= deleteZoneSize && Math.abs(screenHeight - logoParams.y) <= deleteZoneSize) {
                // Fixed point for a logo over the target. For example, pixel values 1080, 40, 8
                // and 4 give x = 540 - 40 - 8 - 4 = 488.
                logoParams.x = ((screenWidth / 2) - deleteIconOffset) - iconSpacing - borderSize;
                logoParams.y = ((screenHeight / 2) + deleteViewSize + logoHalfSize) + logoOffset - borderSize;
                sideMenuParams.y = computeSideMenuY();
                topOrBottomParams.x = logoParams.x;
                // The icon swap, vibration and flag change happen only on entry, so the device
                // vibrates once per visit to the zone rather than on every move.
                if (!inDeleteZone) {
                    logoView.setScaleX(0.0f);
                    logoView.setScaleY(0.0f);
                    deleteView.setBackground(getContext().getResources().getDrawable(BannerTypes.deleteIconActive));
                    try {
                        if (vibrator != null) {
                            vibrator.vibrate(100);
                        }
                    } catch (Exception e) {
                        Analytics.logError(e);
                    }

                    inDeleteZone = true;

                    AppConfig.getInstance().setFromNotification(true);

                }
            } else {
                logoView.setScaleX(1.0f);
                logoView.setScaleY(1.0f);
                deleteView.setBackground(getContext().getResources().getDrawable(BannerTypes.deleteIconNormal));
                inDeleteZone = false;
                AppConfig.getInstance().setFromNotification(false);
            }
        }
    }

    /**
     * Only acts when a drag starts with the menu open. It hides the backdrop and the menu view for
     * the current edge and sets menuHidden, so the next openMenu removes those windows instead of
     * toggling.
     */
    private void hideMenuItems() {
        if (menuOpen && isDragging) {
            setMenuVisible(false,false);
            // Top and bottom edges choose the view by sideIndex. The left edge uses topMenuView
            // and the right edge uses sideMenuView, matching how openMenu attaches them.
            if (hintLocation == 2) {
                if (sideIndex != 0) {
                    if (sideIndex == 1) {
                        sideMenuView.setVisibility(View.GONE);
                    }
                } else {
                    topMenuView.setVisibility(View.GONE);
                }
            } else {
                if (hintLocation == 3) {
                    if (sideIndex != 0) {
                        if (sideIndex == 1) {
                            sideMenuView.setVisibility(View.GONE);
                        }
                    } else {
                        topMenuView.setVisibility(View.GONE);
                    }
                } else {
                    if (hintLocation == 0) {
                        topMenuView.setVisibility(View.GONE);
                    } else {
                        sideMenuView.setVisibility(View.GONE);
                    }
                }
            }
            menuHidden = true;
        }
    }

    /**
     * Shown for every screenshot drag, but for logo drags only while not enabled. Nothing happens
     * while either delete animator runs. A hidden, detached target is attached and then timed in.
     * A target already shown only gets its layout refreshed.
     */
    private void showDeleteView(boolean showScreenshot) {
        if (!enabled || showScreenshot) {
            if ((moveToDeleteAnimator == null) || !moveToDeleteAnimator.isRunning()) {
                if ((hideScreenshotAnimator == null) || !hideScreenshotAnimator.isRunning()) {
                    if (animState == 1 && !deleteViewAdded) {
                        try {
                            windowManager.addView(deleteView, deleteParams);
                            deleteViewAdded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A target in state 0 (shown) needs no new animation, so this returns
                        // right after refreshing.
                        if (animState == 0) {
                            if (deleteViewAdded) {
                                windowManager.updateViewLayout(deleteView, deleteParams);
                            }
                            return;
                        }
                    }
                    // The animated values are not applied to any layout. The 300 ms animator only
                    // moves animState from 2 (showing) to 0 (shown), on both end and cancel.
                    moveToDeleteAnimator = ValueAnimator.ofInt(new int[]{screenHeight - logoMarginSize, (screenHeight / 2) + deleteBottomMargin});
                    moveToDeleteAnimator.setDuration(300);
                    moveToDeleteAnimator.setInterpolator(new LinearInterpolator());
                    moveToDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animState = 2;
                        }
                    });
                    moveToDeleteAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animState = 2;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animState = 0;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animState = 0;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    if (!moveToDeleteAnimator.isRunning()) {
                        moveToDeleteAnimator.start();
                    }
                }
            }
        }
    }

    /**
     * Picks the edge nearest to the released logo. The top edge wins when y is smaller than the
     * distance to both sides; for example, width 1080, logo width 116, x 400 and y 150 give
     * min(400, 564) = 400, and 150 < 400. The bottom test is similar. Otherwise the side is the
     * half holding rawX. A snap animation then starts, and a click or small movement also toggles
     * the menu.
     */
    protected void onLogoTouchEnd(boolean isClick) {
        if (logoParams.y < Math.min(logoParams.x, (screenWidth - logoParams.x) - logoView.getWidth())) {
            hintLocation = 2;
            if (rawX < screenWidth / 2) {
                sideIndex = 0;
            } else {
                sideIndex = 1;
            }
        } else {
            if (((screenHeight - logoParams.y) - logoView.getHeight()) < Math.min(logoParams.x, (screenWidth - logoParams.x) - logoView.getWidth())) {
                hintLocation = 3;
                if (rawX < screenWidth / 2) {
                    sideIndex = 0;
                } else {
                    sideIndex = 1;
                }
            } else {
                if (rawX < screenWidth / 2) {
                    hintLocation = 0;
                } else {
                    hintLocation = 1;
                }
                sideIndex = -1;
            }
        }
        // The side menu's x follows the finger minus the touch offset, matching the logo x
        // computed during the drag.
        sideMenuParams.x = (int) (rawX - touchOffsetX);
        sideMenuParams.y = computeSideMenuY();
        topOrBottomParams.x = logoParams.x;
        topOrBottomParams.y = logoParams.y;
        // Cleared so that startMenuTimer, called when the snap ends, starts a fresh countdown.
        timerStarted = false;
        // A single value makes the animator run from 0 to 64 over one second, linearly. Each
        // frame's value is the step moveLogoStep adds to the position.
        moveAnimator = ValueAnimator.ofInt(64);
        moveAnimator.setInterpolator(interpolator);
        moveAnimator.setDuration(1000);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                logoMoveOffset = (Integer) animation.getAnimatedValue();
                // Frames are posted to the main handler instead of moving the window inside the
                // listener.
                mainHandler.post(logoMoveRunnable);
            }
        });
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clampLogoAfterAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clampLogoAfterAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!moveAnimator.isRunning()) {
            moveAnimator.start();
        }

        // A move past one fifth of the logo's width or height counts as a drag; a 116 px logo
        // gives 23 px. A click, or a smaller move, toggles the menu through openMenu. openMenu
        // returns early while isAnimating is set, which the posted snap frames may already have
        // done.
        if (!isClick && ((Math.abs(rawX - downRawX) > logoView.getWidth() / 5) || (Math.abs(rawY - downRawY) > logoView.getHeight() / 5))) {
            isAnimating = false;
        } else {
            openMenu();
        }
        // Re-anchors the menu params after openMenu, which may have clamped the logo position.
        if (hintLocation == 0 || hintLocation == 1) {
            sideMenuParams.y = computeSideMenuY();
        } else {
            topOrBottomParams.x = logoParams.x;
        }

    }
    /**
     * Stops the screenshot hint countdown and lets the subclass react before recording the touch
     * offsets and start coordinates.
     */
    private void onScreenshotTouchDown(MotionEvent event) {
        screenshotTimer.cancel();
        onScreenshotDown(screenshotLocation, screenshotView);
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        rawX = downRawX;
        rawY = downRawY;
    }

    protected abstract void onLogoDown(int hintLocation, View logoView);

    protected abstract void onScreenshotDown(int screenshotLocation, View screenshotView);


    /**
     * Uses the same quarter-width jitter threshold as the logo. Smaller moves return without
     * effect, so a tap keeps the button in place.
     */
    private void onScreenshotTouchMove(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (!(Math.abs(rawX - downRawX) > screenshotView.getWidth() / 4) && !(Math.abs(rawY - downRawY) > screenshotView.getWidth() / 4)) {
            return;
        }
        screenshotTimer.cancel();
        showDeleteView(true);
        screenshotParams.x = (int) (rawX - touchOffsetX);
        // The button is centred vertically on the finger by subtracting half its height.
        screenshotParams.y = (int) (rawY - touchOffsetY) - (screenshotView.getHeight() / 2);
        updateDeleteZoneForScreenshot();
        updateScreenshotLayout();
    }

    /**
     * Unlike the logo, the screenshot button can always be dropped on the delete target. The hit
     * box is the same 180 dp bottom-left square. The pinned point lies to the right of and below
     * the logo's, by one iconSpacing and one borderSize in each direction.
     */
    private void updateDeleteZoneForScreenshot() {

        if (screenshotParams.x <= deleteZoneSize && Math.abs(screenHeight - screenshotParams.y) <= deleteZoneSize) {
            screenshotParams.x = ((screenWidth / 2) - deleteIconOffset) + (iconSpacing * 1) + borderSize;
            screenshotParams.y = (((screenHeight / 2) + deleteViewSize) + logoHalfSize) + logoOffset + (iconSpacing * 1) + borderSize;
            if (!inDeleteZone) {
                screenshotView.setScaleX(0.0f);
                screenshotView.setScaleY(0.0f);
                deleteView.setBackground(getContext().getResources().getDrawable(BannerTypes.deleteIconActive));
                try {
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                    }
                } catch (Exception e) {
                    Analytics.logError(e);
                }
                inDeleteZone = true;
            }
        } else {
            screenshotView.setScaleX(1.0f);
            screenshotView.setScaleY(1.0f);
            deleteView.setBackground(getContext().getResources().getDrawable(BannerTypes.deleteIconNormal));
            inDeleteZone = false;
        }

    }

    /**
     * Chooses the screenshot edge. Top wins when y is at most the distance to the nearer side.
     * Otherwise, the button goes to the side given by rawX when the room below is at least that
     * distance, and to the bottom when it is not. The slide then starts.
     */
    private void snapScreenshotToEdge(boolean forceHide) {
        if (screenshotParams.y <= Math.min(screenshotParams.x, (screenWidth - screenshotParams.x) - screenshotView.getWidth())) {
            screenshotLocation = 2;
        } else {
            if (screenHeight - screenshotParams.y - screenshotView.getHeight() >= Math.min(screenshotParams.x, (screenWidth - screenshotParams.x) - screenshotView.getWidth())) {
                if (rawX < screenWidth / 2) {
                    screenshotLocation = 0;
                } else {
                    screenshotLocation = 1;
                }
            } else {
                screenshotLocation = 3;
            }
        }
        // A single value runs the animator from 0 to 64 over one second, and each value is added
        // to the position in moveScreenshotStep.
        hideAnimator = ValueAnimator.ofInt(64);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.setDuration(1000);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                screenshotMoveOffset = (Integer) animation.getAnimatedValue();
                mainHandler.post(screenshotMoveRunnable);
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clampScreenshotAndStart();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clampScreenshotAndStart();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }


        // For forced hides and taps the countdown is cancelled here. The animator's end handler,
        // clampScreenshotAndStart, starts it again once the slide finishes.
        if (forceHide || !((Math.abs(rawX - downRawX) > screenshotView.getWidth() / 5) || (Math.abs(rawY - downRawY) > screenshotView.getHeight() / 5))) {
            cancelScreenshotTimer();
        }
    }

    /**
     * setMenuVisible returns early when this is null, so the backdrop then keeps its alpha.
     */
    protected abstract RecordingStateEvent getHintProvider();

    /**
     * A tap on the floating screenshot button; the subclass takes the screenshot.
     */
    public void startScreenShot() {
        // Stops the hint countdown so the button does not change to its edge hint during the
        // capture.
        cancelScreenshotTimer();
    }

    protected void cancelHideLogoTimer() {
        if (hideLogoTimer != null) {
            hideLogoTimer.cancel();
        }
    }

    /**
     * CountDownTimer.start restarts a running countdown, so autoHideStarted keeps repeated calls
     * from extending it. The flag is cleared on the next logo touch-down.
     */
    protected void startHideLogoTimer() {
        if (hideLogoTimer == null) {
            createHideLogoTimer();
        }
        if (!autoHideStarted) {
            hideLogoTimer.start();
        }
        autoHideStarted = true;
    }

    /**
     * 4 s countdown. A tick cancels it once a drag with a visible menu starts. The finish closes
     * an open menu and, unless a snap is running, fires the hint-hidden callback for the edge and
     * starts the hide-logo countdown. The edge hint therefore appears about 8 s after the last
     * interaction.
     */
    private void createOpenMenuTimer() {
        openMenuTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isDragging && !menuHidden) {
                    openMenuTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cleared first so any later startMenuTimer can start the countdown again.
                timerStarted = false;
                if (!isDragging || menuHidden) {
                    if (menuOpen && !menuHidden) {
                        // openMenu toggles, so on an open menu this call closes it.
                        openMenu();
                    }
                    if (!isAnimating) {
                        if (hintLocation == 2) {
                            onTopHintHidden(logoView);
                        } else {
                            if (hintLocation == 3) {
                                onBottomHintHidden(logoView);
                            } else {
                                if (hintLocation == 0) {
                                    onLeftHintHidden(logoView);
                                } else {
                                    onRightHintHidden(logoView);
                                }
                            }
                        }
                        startHideLogoTimer();
                        return;
                    }
                    return;
                }
                openMenuTimer.cancel();
            }
        };
    }

    /**
     * timerStarted keeps a running countdown from being restarted. It is cleared in the timer's
     * finish, on logo release and in hideAllViews. With cancelHide true, a pending hide countdown
     * is stopped first.
     */
    protected void startMenuTimer(boolean cancelHide) {
        if (cancelHide) {
            cancelHideLogoTimer();
        }
        if (openMenuTimer == null) {
            createOpenMenuTimer();
        }
        if (!timerStarted) {
            openMenuTimer.start();
        }
        timerStarted = true;
    }

    /**
     * Detaches and reattaches whichever windows are attached for the current edge, using the same
     * params they were added with. The logo is handled last. Failures are printed and the
     * remaining windows are still processed.
     */
    public void reattachViews() {
        if (isMenuOpen()) {
            if (hintLocation == 0) {
                if (topMenuAdded) {
                    try {
                        windowManager.removeViewImmediate(topMenuView);
                        // The left-edge menu is topMenuView laid out with sideMenuParams, matching
                        // openMenu.
                        windowManager.addView(topMenuView, sideMenuParams);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (hintLocation == 2) {
                    if (topMenuShown) {
                        try {
                            if (sideIndex == 0) {

                                windowManager.removeViewImmediate(topMenuView);
                                windowManager.addView(topMenuView, topOrBottomParams);

                            } else {
                                if (sideIndex == 1) {

                                    windowManager.removeViewImmediate(sideMenuView);
                                    windowManager.addView(sideMenuView, topOrBottomParams);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (hintLocation == 1) {
                        if (sideMenuAdded) {
                            try {
                                windowManager.removeViewImmediate(sideMenuView);
                                windowManager.addView(sideMenuView, sideMenuParams);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (hintLocation == 3 && bottomMenuAdded) {
                            try {
                                if (sideIndex == 0) {

                                    windowManager.removeViewImmediate(topMenuView);
                                    windowManager.addView(topMenuView, topOrBottomParams);

                                } else {
                                    if (sideIndex == 1) {

                                        windowManager.removeViewImmediate(sideMenuView);
                                        windowManager.addView(sideMenuView, topOrBottomParams);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (logoViewAdded) {
            try {
                windowManager.removeViewImmediate(logoView);
                windowManager.addView(logoView, logoParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only does work while FloatLogoState reports the logo showing. It saves edge and position to
     * preferences, stops timers and delete animators, and detaches the delete target, backdrop,
     * logo and any menu. It then calls onLogoHidden.
     */
    public void hideAllViews() {
        logoShown = false;
        if (FloatLogoState.logoShowing) {
            FloatLogoState.logoShowing = false;
            setLogoPrefInt("hintLocation", hintLocation);
            setLogoPrefInt("locationX", logoParams.x);
            // y is saved with statusBarOffset added, mirroring the offset handling when menus open
            // and close.
            setLogoPrefInt("locationY", logoParams.y + statusBarOffset);
            logoView.clearAnimation();
            if (openMenuTimer != null) {
                openMenuTimer.cancel();
            }
            timerStarted = false;
            cancelHideLogoTimer();
            if ((moveToDeleteAnimator != null) && moveToDeleteAnimator.isRunning()) {
                moveToDeleteAnimator.cancel();
            }
            if ((hideScreenshotAnimator != null) && hideScreenshotAnimator.isRunning()) {
                hideScreenshotAnimator.cancel();
            }
            try {
                if (deleteViewAdded) {
                    windowManager.removeViewImmediate(deleteView);
                    deleteViewAdded = false;
                    animState = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bgViewAdded) {
                    windowManager.removeViewImmediate(bgView);
                    bgViewAdded = false;
                }
            } catch (Exception bgViewError) {
                bgViewError.printStackTrace();
            }
            try {
                if (logoViewAdded) {
                    windowManager.removeViewImmediate(logoView);
                    logoViewAdded = false;
                }
            } catch (Exception logoViewError) {
                logoViewError.printStackTrace();
            }
            if (menuOpen) {
                try {
                    if (topMenuAdded) {
                        windowManager.removeViewImmediate(topMenuView);
                        topMenuAdded = false;
                    }
                } catch (Exception topMenuError) {
                    topMenuError.printStackTrace();
                }
                try {
                    if (sideMenuAdded) {
                        windowManager.removeViewImmediate(sideMenuView);
                        sideMenuAdded = false;
                    }
                } catch (Exception sideMenuError) {
                    sideMenuError.printStackTrace();
                }
                try {
                    // For top and bottom menus, sideIndex tells which view was attached. Removing
                    // the other one would throw and skip the flag reset.
                    if (topMenuShown) {
                        if (sideIndex == 0) {
                            windowManager.removeViewImmediate(topMenuView);
                        } else {
                            if (sideIndex == 1) {
                                windowManager.removeViewImmediate(sideMenuView);
                            }
                        }
                        topMenuShown = false;
                    }
                } catch (Exception shownMenuError) {
                    shownMenuError.printStackTrace();
                }
                try {
                    if (bottomMenuAdded) {
                        if (sideIndex == 0) {
                            windowManager.removeViewImmediate(topMenuView);
                        } else {
                            windowManager.removeViewImmediate(sideMenuView);
                        }
                        bottomMenuAdded = false;
                    }
                } catch (Exception bottomMenuError) {
                    bottomMenuError.printStackTrace();
                }
                // Clears the flag for the current edge again, in case a removal above threw before
                // its own reset.
                if (hintLocation == 2) {
                    topMenuShown = false;
                } else {
                    if (hintLocation == 3) {
                        bottomMenuAdded = false;
                    } else {
                        if (hintLocation == 0) {
                            topMenuAdded = false;
                        } else {
                            sideMenuAdded = false;
                        }
                    }
                }
            } else {
                // With no menu open, both menu views are removed anyway, and the errors for views
                // that are not attached are ignored.
                try {
                    windowManager.removeViewImmediate(topMenuView);
                } catch (Exception ignored) {
                }

                try {
                    windowManager.removeViewImmediate(sideMenuView);
                } catch (Exception ignored) {
                }
            }
            menuOpen = false;
            isAnimating = false;
            onLogoHidden();
        }

    }

    /**
     * Reattaches the logo, or refreshes its layout if already attached, and restarts the hint
     * sequence. A remove is tried before adding so a stale attachment cannot make addView fail.
     * Any error is printed and logged.
     */
    public void showLogoView() {
        try {
            FloatLogoState.logoShowing = true;
            if (windowManager != null && logoParams != null && logoView != null) {
                if (logoViewAdded) {
                    windowManager.updateViewLayout(logoView, logoParams);
                } else {
                    try {
                        windowManager.removeView(logoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    windowManager.addView(logoView, logoParams);
                    logoViewAdded = true;
                }
                logoShown = true;
            }
            startMenuTimer(true);

        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logError(e);
        }
    }

    /**
     * A new screenshot view is inflated whenever none is attached, and its position and edge are
     * reloaded from preferences before the window is added or updated.
     */
    public void showScreenshotView() {
        if (!screenshotViewAdded) {
            screenshotView = null;
            screenshotView = createScreenshotView(LayoutInflater.from(context), screenshotTouchListener);
        }
        initScreenshotParams();
        try {
            if (!screenshotViewAdded) {
                windowManager.addView(screenshotView, screenshotParams);
                screenshotViewAdded = true;
            } else {
                windowManager.updateViewLayout(screenshotView, screenshotParams);
            }
            screenshotShown = true;
            LanguageUtils.putBoolean("OpenScreenShotView", true);
            if (screenshotTimer == null) {
                createScreenshotTimer();
            }
            // start restarts the 4 s countdown even if it is already running, so every call gives
            // the full delay before the edge callback.
            screenshotTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 4 s countdown with no tick work. The finish calls the screenshot edge callback for
     * screenshotLocation, with the right-edge callback as the fallback.
     */
    private void createScreenshotTimer() {
        screenshotTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                screenshotTimer.cancel();
                if (screenshotLocation == 2) {
                    onScreenshotTopShown(screenshotView);
                } else {
                    if (screenshotLocation == 3) {
                        onScreenshotBottomShown(screenshotView);
                    } else {
                        if (screenshotLocation == 0) {
                            onScreenshotLeftShown(screenshotView);
                        } else {
                            onScreenshotRightShown(screenshotView);
                        }
                    }
                }
            }
        };
    }

    public void cancelScreenshotTimer() {
        if (screenshotTimer != null) {
            screenshotTimer.cancel();
        }
    }

    protected abstract void onScreenshotTopShown(View screenshotView);

    protected abstract void onScreenshotBottomShown(View screenshotView);

    protected abstract void onScreenshotLeftShown(View screenshotView);

    protected abstract void onScreenshotRightShown(View screenshotView);

    /**
     * Reloads the screenshot edge and position from preferences; the defaults are the left edge, x
     * 0 and y 320 dp. Top and bottom keep the saved x and pin y to 30 or screenHeight. Sides pin x
     * to 0 or screenWidth and keep the saved y.
     */
    private void initScreenshotParams() {
        screenshotLocation = getScreenshotPrefInt("hintLocationForScreenShot", defaultScreenshotLocation);
        int locationY = getScreenshotPrefInt("locationYForScreenShot", defaultScreenshotY);
        int locationX = getScreenshotPrefInt("locationXForScreenShot", 0);
        if (screenshotLocation == 2) {
            screenshotParams.x = locationX;
            screenshotParams.y = screenshotMinYPosition;
        } else if (screenshotLocation == 3) {
            screenshotParams.x = locationX;
            screenshotParams.y = screenHeight;
        } else {
            screenshotParams.x = screenshotLocation == 0 ? 0 : screenWidth;
            screenshotParams.y = locationY;
        }
    }

    /**
     * Static read from the "floatScreenshotView" preferences. Any exception returns the default.
     */
    private static int getScreenshotPrefInt(String key, int defaultVal) {
        int j = defaultVal;
        try {
            j = LanguageUtils.getPreferences("floatScreenshotView").getInt(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * Copies the stored "OpenScreenShotView" flag into AppConfig's permission flag and persists
     * the edge and position. It then detaches the button, clears its animation and stops its
     * countdown. It runs whenever the button is dismissed, including the delete-zone path.
     */
    public void saveScreenshotState() {
        com.torsavia.aorecorder.common.base.AppConfig.getInstance().setHasPermission(LanguageUtils.getBoolean("OpenScreenShotView", false));
        setScreenshotPrefInt("hintLocationForScreenShot", screenshotLocation);
        setScreenshotPrefInt("locationYForScreenShot", screenshotParams.y);
        setScreenshotPrefInt("locationXForScreenShot", screenshotParams.x);
        try {
            if (screenshotViewAdded) {
                windowManager.removeViewImmediate(screenshotView);
                screenshotViewAdded = false;
                screenshotShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (screenshotView != null) {
            screenshotView.clearAnimation();
        }
        if (screenshotTimer != null) {
            screenshotTimer.cancel();
        }
    }


    /**
     * Sets rawX and downRawX to the logo's x. The next onLogoTouchEnd then sees no horizontal
     * movement and picks the left or right half from the logo's own position.
     */
    public void saveDragStartX() {
        rawX = logoParams.x;
        downRawX = rawX;
    }

    /**
     * Toggles the menu for the current edge. The logo is first clamped so the menu fits on screen.
     * A menu that a drag had hidden is then torn down, and a closed menu is opened. An open menu
     * gets its collapse callbacks at once and is detached 100 ms later.
     */
    public void openMenu() {
        if (!enabled) {
            if (hintLocation == 0 || hintLocation == 1) {
                sideMenuParams.height = menuHeight;
                // When not enabled, a side-edge logo is kept at least half a menu height from the
                // top and bottom. For example, menuHeight 500 and logoOffset 48 on a 2000 px
                // screen allow y from 250 to 1702.
                if (logoParams.y < menuHeight / 2) {
                    logoParams.y = menuHeight / 2;
                }
                if (logoParams.y > (screenHeight - (menuHeight / 2)) - logoOffset) {
                    logoParams.y = (screenHeight - (menuHeight / 2)) - logoOffset;
                }
            } else {
                topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // The top/bottom menu side follows the logo's half of the screen: the right half
                // uses sideMenuView (1) and the left half uses topMenuView (0).
                if (logoParams.x > screenWidth / 2) {
                    sideIndex = 1;
                } else {
                    if (logoParams.x <= screenWidth / 2) {
                        sideIndex = 0;
                    }
                }
                if (logoParams.x < logoOffset) {
                    logoParams.x = logoOffset;
                }
                if (logoParams.x > screenWidth) {
                    logoParams.x = screenWidth;
                }
            }
        } else {
            if (hintLocation == 0 || hintLocation == 1) {
                if (logoParams.y < menuWidthMax / 2) {
                    logoParams.y = menuWidthMax / 2;
                }
                if (logoParams.y > (screenHeight - (menuWidthMax / 2)) - logoOffset) {
                    logoParams.y = (screenHeight - (menuWidthMax / 2)) - logoOffset;
                }
                sideMenuParams.height = menuHeight;
            } else {
                // When enabled, a top/bottom logo is kept inside a horizontal band. For example,
                // menuWidthMax 380, logoOffset 48, menuSpacing 56 and width 1080 give x from 142
                // to 834.
                if (logoParams.x < (menuWidthMax / 2) - logoOffset) {
                    logoParams.x = (menuWidthMax / 2) - logoOffset;
                }
                if (logoParams.x > (screenWidth - (menuWidthMax / 2)) - menuSpacing) {
                    logoParams.x = (screenWidth - (menuWidthMax / 2)) - menuSpacing;
                }

                topOrBottomParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        // After a drag hid the menu, its views are made visible again and every window for the
        // current edge is detached. The state is reset to closed, so the code below opens the menu
        // fresh.
        if (menuHidden) {
            try {
                setMenuVisible(true,false);
                if (hintLocation == 2 || hintLocation == 3) {
                    if (sideIndex == 0) {
                        topMenuView.setVisibility(View.VISIBLE);
                    } else {
                        if (sideIndex == 1) {
                            sideMenuView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (hintLocation == 0) {
                        topMenuView.setVisibility(View.VISIBLE);
                    } else {
                        sideMenuView.setVisibility(View.VISIBLE);
                    }
                }
                if (bgViewAdded) {
                    windowManager.removeViewImmediate(bgView);
                    bgViewAdded = false;
                }
                if (topMenuShown && hintLocation == 2) {
                    if (sideIndex == 0) {
                        windowManager.removeViewImmediate(topMenuView);
                    } else {
                        if (sideIndex == 1) {
                            windowManager.removeViewImmediate(sideMenuView);
                        }
                    }
                    topMenuShown = false;
                }
                if (bottomMenuAdded && hintLocation == 3) {
                    if (sideIndex == 0) {
                        windowManager.removeViewImmediate(topMenuView);
                    } else {
                        if (sideIndex == 1) {
                            windowManager.removeViewImmediate(sideMenuView);
                        }
                    }
                    bottomMenuAdded = false;
                }
                if (topMenuAdded && hintLocation == 0) {
                    windowManager.removeViewImmediate(topMenuView);
                    topMenuAdded = false;

                }
                if (sideMenuAdded && hintLocation == 1) {
                    windowManager.removeViewImmediate(sideMenuView);
                    sideMenuAdded = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onMenuCollapsed(logoView);
            onLogoReset(logoView);
            sideMenuParams.y = computeSideMenuY();
            topOrBottomParams.x = logoParams.x;
            menuOpen = false;
            startMenuTimer(true);
            menuHidden = false;
        }
        // Opening is not allowed while the logo snaps. This happens on a click release, where
        // openMenu runs after the snap animator has started.
        if (isAnimating) {
            return;
        }
        // Open path: the backdrop is attached or refreshed first, and a tap on it closes the menu.
        // The menu params are then placed next to the logo, and the menu view for the edge is
        // attached or refreshed.
        if (!menuOpen) {
            try {
                setMenuVisible(true,false);
                if (!bgViewAdded) {
                    windowManager.addView(bgView, bgParams);
                    bgViewAdded = true;
                } else {
                    windowManager.updateViewLayout(bgView, bgParams);
                }
                if (hintLocation == 0 || hintLocation == 1) {
                    sideMenuParams.y = computeSideMenuY();
                    // The status-bar offset is taken off here and added back in the delayed close.
                    sideMenuParams.y = sideMenuParams.y - statusBarOffset;
                    boolean hasNavBar = ActivityUtils.hasNavigationBar(context);
                    Point screenSize = ActivityUtils.getDisplaySize(context);
                    if (hasNavBar) {
                        // In landscape with a navigation bar, a side menu within 10 px of the
                        // right display edge is shifted left by menuSideOffset so it is not cut
                        // off.
                        if (sideMenuParams.x > screenSize.x - 10 && screenSize.x > screenSize.y) {
                            sideMenuParams.x = logoParams.x - menuSideOffset;
                        }
                    }
                } else {
                    if (sideIndex == 0) {
                        // The left-half menu starts half a margin left of the logo. The right-half
                        // menu is shifted left by menuSideOffset minus two margins, so it opens
                        // toward the screen centre.
                        topOrBottomParams.x = logoParams.x - logoMarginSize / 2;
                    } else {
                        if (sideIndex == 1) {
                            topOrBottomParams.x = (logoParams.x - menuSideOffset) + logoMarginSize * 2;
                        }
                    }
                    boolean hasNavBar = ActivityUtils.hasNavigationBar(context);
                    Point screenSize = ActivityUtils.getDisplaySize(context);
                    if (hasNavBar) {
                        // In portrait with a navigation bar, a bottom menu within 10 px of the
                        // display's bottom is lifted above the logo by bottomMenuOffset.
                        if (topOrBottomParams.y > screenSize.y - 10 && screenSize.x < screenSize.y) {
                            topOrBottomParams.y = logoParams.y - bottomMenuOffset;
                        }
                    }
                }
                if (hintLocation == 2) {
                    if (!topMenuShown) {
                        if (sideIndex == 0) {
                            try {
                                // The remove before addView clears any earlier attachment of the
                                // same view, because adding an attached view throws. The error for
                                // a view that is not attached is printed and ignored.
                                windowManager.removeView(topMenuView);
                            } catch (Exception topMenuNotAttached) {
                                topMenuNotAttached.printStackTrace();
                            }
                            windowManager.addView(topMenuView, topOrBottomParams);
                        } else {
                            if (sideIndex == 1) {
                                try {
                                    windowManager.removeView(sideMenuView);
                                } catch (Exception sideMenuNotAttached) {
                                    sideMenuNotAttached.printStackTrace();
                                }
                                windowManager.addView(sideMenuView, topOrBottomParams);
                            }
                        }
                        topMenuShown = true;
                    } else {
                        if (sideIndex == 0) {
                            windowManager.updateViewLayout(topMenuView, topOrBottomParams);
                        } else {
                            if (sideIndex == 1) {
                                windowManager.updateViewLayout(sideMenuView, topOrBottomParams);
                            }
                        }
                    }
                    if (sideIndex == 0) {
                        onTopMenuShown(topMenuView);
                    } else {
                        if (sideIndex == 1) {
                            onSideMenuShown(sideMenuView);
                        }
                    }
                } else {
                    if (hintLocation == 3) {
                        if (!bottomMenuAdded) {
                            if (sideIndex == 0) {
                                try {
                                    windowManager.removeView(topMenuView);
                                } catch (Exception topMenuNotAttached) {
                                }
                                windowManager.addView(topMenuView, topOrBottomParams);
                            } else {
                                if (sideIndex == 1) {
                                    try {
                                        windowManager.removeView(sideMenuView);
                                    } catch (Exception sideMenuNotAttached) {
                                    }
                                    windowManager.addView(sideMenuView, topOrBottomParams);
                                }
                            }
                            bottomMenuAdded = true;
                        } else {
                            if (sideIndex == 0) {
                                windowManager.updateViewLayout(topMenuView, topOrBottomParams);
                            } else {
                                if (sideIndex == 1) {
                                    windowManager.updateViewLayout(sideMenuView, topOrBottomParams);
                                }
                            }
                        }
                        if (sideIndex == 0) {
                            onTopMenuShown(topMenuView);
                        } else {
                            if (sideIndex == 1) {
                                onSideMenuShown(sideMenuView);
                            }
                        }
                    } else {
                        if (hintLocation == 0) {
                            topMenuView.setVisibility(View.VISIBLE);
                            if (!topMenuAdded) {
                                try {
                                    windowManager.removeView(topMenuView);
                                } catch (Exception topMenuNotAttached) {
                                }
                                windowManager.addView(topMenuView, sideMenuParams);
                                topMenuAdded = true;
                            } else {
                                windowManager.updateViewLayout(topMenuView, sideMenuParams);
                            }
                            onTopMenuShown(topMenuView);

                        } else {
                            sideMenuView.setVisibility(View.VISIBLE);
                            if (!sideMenuAdded) {
                                try {
                                    windowManager.removeView(sideMenuView);
                                } catch (Exception sideMenuNotAttached) {
                                }
                                windowManager.addView(sideMenuView, sideMenuParams);
                                sideMenuAdded = true;
                            } else {
                                windowManager.updateViewLayout(sideMenuView, sideMenuParams);
                            }
                            onSideMenuShown(sideMenuView);

                        }
                    }
                }
            } catch (Exception menuError) {
                menuError.printStackTrace();
            }
            // Marked open even if a window call above threw. The open-menu countdown is restarted,
            // and it will close the menu when it finishes.
            menuOpen = true;
            startMenuTimer(true);
            return;
        }
        // Close path: the subclass callbacks fire at once, and the window teardown is posted 100
        // ms later on the backdrop view.
        onMenuCollapsed(logoView);
        onLogoReset(logoView);
        bgView.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // When suspended, the run returns before changing anything, so menuOpen stays
                    // true and no countdown restarts.
                    if (suspended) {
                        return;
                    }

                    setMenuVisible(false,false);

                    if (bgViewAdded) {
                        windowManager.removeViewImmediate(bgView);
                        bgViewAdded = false;
                    }
                    if (topMenuAdded && hintLocation == 0) {
                        windowManager.removeViewImmediate(topMenuView);
                        topMenuAdded = false;
                    }
                    if (sideMenuAdded && hintLocation == 1) {
                        windowManager.removeViewImmediate(sideMenuView);
                        sideMenuAdded = false;
                    }
                    if (topMenuShown && hintLocation == 2) {
                        if (sideIndex == 0) {
                            windowManager.removeViewImmediate(topMenuView);
                        } else {
                            windowManager.removeViewImmediate(sideMenuView);
                        }
                        topMenuShown = false;
                        // sideIndex goes back to -1 once a top or bottom menu is closed. The next
                        // open or release sets it again.
                        sideIndex = -1;
                    }
                    if (bottomMenuAdded && hintLocation == 3) {
                        if (sideIndex == 0) {
                            windowManager.removeViewImmediate(topMenuView);
                        } else {
                            windowManager.removeViewImmediate(sideMenuView);
                        }
                        bottomMenuAdded = false;
                        sideIndex = -1;
                    }
                    // Reattaches the logo if it was detached while the menu was open. Otherwise
                    // only its layout is refreshed.
                    if (!logoViewAdded) {
                        try {
                            windowManager.removeView(logoView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        windowManager.addView(logoView, logoParams);
                        logoShown = true;
                        logoViewAdded = true;
                        FloatLogoState.logoShowing = true;
                    } else {
                        windowManager.updateViewLayout(logoView, logoParams);
                    }
                    // The status-bar offset subtracted when the menu opened is added back to the
                    // logo and side-menu y.
                    logoParams.y = logoParams.y + statusBarOffset;
                    if (hintLocation == 0 || hintLocation == 1) {
                        sideMenuParams.y = computeSideMenuY();
                        sideMenuParams.y = sideMenuParams.y + statusBarOffset;
                    } else {
                        topOrBottomParams.x = logoParams.x;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                menuOpen = false;
                // false keeps a running hide countdown going, unlike the other restarts.
                startMenuTimer(false);
            }
        }, 100);
    }

    protected abstract void onLogoReset(View view);

    /**
     * Shared by the logo and every menu view. Down starts a touch, move drags, and up or cancel
     * settles the delete target and snaps the logo. Returning true keeps the whole gesture with
     * this listener.
     */
    private View.OnTouchListener logoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    onLogoTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onLogoTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // a cancel while over the delete zone is ignored
                    if (event.getAction() == MotionEvent.ACTION_CANCEL && inDeleteZone) {
                        break;
                    }
                    isDragging = false;
                    // Settles the delete target before the snap. A logo dropped in the zone goes
                    // through hideAllViews here, before the snap animator starts.
                    hideScreenshotView(false);
                    onLogoTouchEnd(false);
                    break;
            }
            return true;
        }
    };
    /**
     * Down records the start. Move drags the button and shows the delete target. Release settles
     * or dismisses the target, snaps the button to an edge, and treats a small movement as a tap.
     */
    private View.OnTouchListener screenshotTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onScreenshotTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // true makes a drop in the delete zone turn the screenshot feature off instead
                    // of hiding the logo.
                    hideScreenshotView(true);
                    snapScreenshotToEdge(false);
                    // A release that did not move the button is a tap.
                    if (event.getAction() == MotionEvent.ACTION_UP && !inDeleteZone
                            && Math.abs(rawX - downRawX) <= screenshotView.getWidth() / 5
                            && Math.abs(rawY - downRawY) <= screenshotView.getHeight() / 5) {
                        startScreenShot();
                    }
                    // Cleared on every release, so the next gesture starts outside the zone.
                    inDeleteZone = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onScreenshotTouchMove(event);
                    break;
            }
            return true;
        }
    };
    /**
     * Attached to the backdrop. A click there is handled as a click release of the logo, which
     * closes the open menu.
     */
    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onLogoTouchEnd(true);
        }
    };

    /**
     * Only the backdrop is affected. When shown, its alpha is set to 0 unless getHintProvider
     * returns null, so it stays in the layout as an invisible full-screen window.
     */
    void setMenuVisible(boolean isVisible, boolean anim) {
        if (isVisible) {
            bgView.setVisibility(View.VISIBLE);
            if (getHintProvider() == null) {
                return;
            }
            bgView.setAlpha(0.0f);
        } else {
            bgView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one int to the private "floatLogo" preferences with apply. Failures are printed and
     * ignored. getLogoPrefInt reads these keys back when the layout params are built.
     */
    public void setLogoPrefInt(String str, int i) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("floatLogo", Context.MODE_PRIVATE).edit();
            edit.putInt(str, i);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
