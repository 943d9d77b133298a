/*
 * Runs a floating recorder overlay on top of FloatingLogoController: it inflates the logo, top
 * menu, side menu, extra menu, screenshot menu, background and delete views, and reacts to the
 * base class's hooks for hints, menu show and collapse, and logo moves. Recording state and length
 * arrive through updateRecordState and updateDuration, and they are kept in recordState,
 * durationInfo and durationText. Those fields decide which buttons show, what the time texts read,
 * and whether the ticker blinks the time while paused. Clicks from every menu go to
 * handleToolClick, which sends recorder service actions, toggles overlay tools kept as stored
 * boolean flags, or navigates through ARouter. Fields bound by the create*View methods stay null
 * until those run, and most hooks use them without a check.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import org.greenrobot.eventbus.EventBus;

import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;

import com.torsavia.aorecorder.brushtools.BrushWindowView;
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.events.ToggleCamera;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;

import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.home.splash.SplashActivity;

/**
 * Base-class hooks do the layout work here, and getHintProvider hands recordState to the
 * PresetHolder side.
 */
public class FloatingToolsView extends FloatingLogoController implements PresetHolder {
    /**
     * Minimum gap, in milliseconds, that isClickDebounced needs between two accepted clicks. It is
     * public and static, so one value applies to every instance.
     */
    public static int clickIntervalMs = 800;
    /**
     * Wall-clock time of the last accepted click. It is static, so a click in one instance also
     * debounces clicks in any other instance.
     */
    private static long lastClickTime;

    // Root views of the inflated layouts
    private View expandedRoot;
    /**
     * Set by createTopMenuView. The top* fields are bound from it, and expandedLayoutShown refers
     * to this menu, not to expandedRoot.
     */
    private View topMenuRoot;
    /**
     * Set by createSideMenuView. The side* fields are bound from it, and collapsedLayoutShown
     * refers to this menu.
     */
    private View sideMenuRoot;
    /**
     * Logo view from createLogoView. The menu-shown hooks shrink its X scale to 0, and
     * setCollapsedScale shrinks it to near zero.
     */
    private View collapsedRoot;
    /**
     * Screenshot view from createScreenshotView. No children are bound from it, and
     * setCollapsedVisible shows and hides it together with collapsedRoot.
     */
    private View hiddenRoot;
    /**
     * Extra menu root from createExtraMenuView, bound into the extra* fields by bindHiddenViews.
     */
    private View dragRoot;

    // Logo
    private ImageView logoImage;
    /**
     * Time text on the logo. While recording it shows in place of logoImage, and it is the text
     * whose color drives the pause blink.
     */
    private TextView mainTimeText;

    // Screenshot menu layout
    private View expandedPanel;
    private TextView expandedTimeText;
    private View expandedRecordButton;
    private AppCompatImageView expandedMoreButton;
    private AppCompatImageView expandedHomeButton;
    private TextView expandedStopText;
    private AppCompatImageView expandedPauseButton;
    private AppCompatImageView expandedScreenshotButton;
    private ViewGroup expandedMoreContainer;
    private View expandedFaceCamItem;
    private View expandedBrushItem;
    private View expandedScreenshotItem;

    // Top menu layout
    private View topPanel;
    private TextView topTimeText;
    private View topRecordButton;
    private AppCompatImageView topMoreButton;
    private AppCompatImageView topHomeButton;
    private TextView topStopText;
    private AppCompatImageView topPauseButton;
    private AppCompatImageView topScreenshotButton;
    private ViewGroup topMoreContainer;
    private View topFaceCamItem;
    private View topFaceCamBackground;
    private AppCompatImageView topFaceCamIcon;
    private TextView topFaceCamText;
    private View topBrushItem;
    private View topBrushBackground;
    private AppCompatImageView topBrushIcon;
    private TextView topBrushText;
    private View topScreenshotItem;
    private View topScreenshotBackground;
    private AppCompatImageView topScreenshotIcon;
    private TextView topScreenshotText;
    private View topWhiteboardItem;
    private View topRegionItem;
    private AppCompatImageView topRegionIcon;
    private TextView topRegionText;
    private View topTimeMarkItem;
    private View topTimeMarkBackground;
    private AppCompatImageView topTimeMarkIcon;
    private TextView topTimeMarkText;
    private View topGifItem;
    private View topToolboxItem;

    // Side menu layout
    private View sidePanel;
    private TextView sideTimeText;
    private View sideRecordButton;
    private AppCompatImageView sideMoreButton;
    private AppCompatImageView sideHomeButton;
    private TextView sideStopText;
    private AppCompatImageView sidePauseButton;
    private AppCompatImageView sideScreenshotButton;
    private ViewGroup sideMoreContainer;
    /**
     * Receives the base class's touch listener. refreshLayoutState hides it while the side more
     * container is open and shows it again when the container closes.
     */
    private View sideDragHandle;
    private View sideFaceCamItem;
    private View sideFaceCamBackground;
    private AppCompatImageView sideFaceCamIcon;
    private TextView sideFaceCamText;
    private View sideBrushItem;
    private View sideBrushBackground;
    private AppCompatImageView sideBrushIcon;
    private TextView sideBrushText;
    private View sideScreenshotItem;
    private View sideScreenshotBackground;
    private AppCompatImageView sideScreenshotIcon;
    private TextView sideScreenshotText;
    private View sideWhiteboardItem;
    private View sideRegionItem;
    private AppCompatImageView sideRegionIcon;
    private TextView sideRegionText;
    private View sideTimeMarkItem;
    private View sideTimeMarkBackground;
    private AppCompatImageView sideTimeMarkIcon;
    private TextView sideTimeMarkText;
    private View sideGifItem;
    private View sideToolboxItem;

    // Extra menu layout
    private View extraPanel;
    private TextView extraTimeText;
    private View extraRecordButton;
    private AppCompatImageView extraMoreButton;
    private AppCompatImageView extraHomeButton;
    private TextView extraStopText;
    private AppCompatImageView extraPauseButton;
    private AppCompatImageView extraScreenshotButton;
    private ViewGroup extraMoreContainer;
    private View extraFaceCamItem;
    private View extraBrushItem;
    private View extraScreenshotItem;

    /**
     * True while the top menu is shown: set in onTopMenuShown and cleared in onMenuCollapsed.
     * refreshLayoutState, updateViewVisibility, updateToolColors and the ticker branch on it.
     */
    private boolean expandedLayoutShown;
    /**
     * Set by the more button: the more container stays open and the menu does not close by itself.
     */
    private boolean locked;
    /**
     * True while the side menu is shown: set in onSideMenuShown and cleared in onMenuCollapsed. It
     * controls whether updateViewVisibility and the ticker touch the side views.
     */
    private boolean collapsedLayoutShown;
    /**
     * Set whenever any edge hint is shown and cleared in onLogoDown. If recording ends while it is
     * set, updateRecordState puts the logo back and restarts the menu timer.
     */
    private boolean pendingReset;
    /**
     * Last formatted duration written by updateDurationDisplay. It is null until that first runs,
     * and onLogoDown shows it on the logo while recording.
     */
    private String durationText;
    /**
     * Stored by setCallback and dropped in onLogoHidden. The interface declares no methods, so
     * nothing is called on it here.
     */
    private ToolsCallback callback;
    /**
     * Created lazily by startTicker. onLogoHidden nulls it after cancelling, so the next
     * startTicker builds a new one.
     */
    private CountDownTimer ticker;
    /**
     * elapsedRealtime of the last update that updateDuration accepted. Starting at 0 lets the
     * first update through once the device has been up for more than 500 ms.
     */
    private long lastUpdateTime = 0L;
    /**
     * Makes the new-user stop event in handleToolClick fire at most once per instance.
     */
    private boolean firstStopPending = true;
    /**
     * Only a placeholder until the constructor swaps in the state held by AppConfig.
     */
    private RecordingStateEvent recordState = new RecordingStateEvent(false, false);
    /**
     * Starts from the running recording's length, so a new view shows time already recorded.
     */
    private FileLengthEvent durationInfo = new FileLengthEvent(FloatingService.recordedFileLength);
    /**
     * Keeps startTicker from restarting a running timer. Only stopTicker sets it back to true.
     */
    private boolean timerStartPending = true;
    /**
     * One-shot guard for onRightHintHidden's slide-right animation. onLogoDown re-arms it,
     * together with the other two guards.
     */
    private boolean slideLeftPending = true;
    /**
     * One-shot guard used by onLeftHintHidden for its slide-left animation. onLogoDown re-arms it.
     */
    private boolean slideRightPending = true;
    /**
     * One-shot guard for onBottomHintHidden's scale-down animation. onLogoDown re-arms it.
     */
    private boolean scalePending = true;
    /**
     * Blink color of the time texts. Field initializers run after super(context) returns, so
     * getContext() is already usable here.
     */
    private int activeTextColor = getContext().getResources()
            .getColor(ColorIds.time_blink);
    private int inactiveTextColor = getContext().getResources()
            .getColor(ColorIds.time_normal);
    /**
     * These two drawables are loaded once in the constructor. The same instances are then set as
     * the background of several tool items in updateToolColors.
     */
    private final Drawable inactiveBackground;
    private final Drawable activeBackground;

    /**
     * Declares no methods. It only gives setCallback a type to store.
     */
    public interface ToolsCallback {
    }

    /**
     * Loads the tool backgrounds once and takes the current recording state from AppConfig, so a
     * view created mid-recording starts in the right mode.
     */
    public FloatingToolsView(Context context) {
        super(context);

        recordState = AppConfig.getInstance().getRecordState();
        inactiveBackground = getContext().getResources()
                .getDrawable(BannerTypes.bg_tool_normal);
        activeBackground = getContext().getResources()
                .getDrawable(BannerTypes.bg_tool_selected);
    }

    /**
     * Shows or hides the logo and the screenshot view together. Each one is checked for null, so
     * the call does nothing for a view not yet created.
     */
    public void setCollapsedVisible(boolean visible) {
        if (!visible) {
            if (collapsedRoot != null) collapsedRoot.setVisibility(View.GONE);
            if (hiddenRoot != null) hiddenRoot.setVisibility(View.GONE);
        } else {
            if (collapsedRoot != null) collapsedRoot.setVisibility(View.VISIBLE);
            if (hiddenRoot != null) hiddenRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With scaled true, shrinks the logo and stops the base timers. With false, restores full
     * scale, clears the base auto-hide flags, restarts the menu timer and reruns onLogoDown so
     * alpha, text and transforms match the current state.
     */
    public void setCollapsedScale(boolean scaled) {
        // Scale is one over the width, so the logo shrinks to about one pixel: a 100 px width
        // gives 0.01. A width of 0, 1 or 2 falls back to 0.1.
        float scale = collapsedRoot.getWidth() > 2 ? 1f / collapsedRoot.getWidth() : 0.1f;
        if (scaled) {
            if (collapsedRoot != null) {
                collapsedRoot.setScaleX(scale);
                collapsedRoot.setScaleY(scale);
            }
            stopTimers();
            return;
        }
        if (collapsedRoot != null) {
            collapsedRoot.setScaleX(1f);
            collapsedRoot.setScaleY(1f);
        }
        stopTimers();
        autoHideStarted = false;
        this.timerStarted = false;
        startMenuTimer(false);
        // Restores the logo at the base class's current hint location.
        onLogoDown(hintLocation, logoView);
    }

    public void setCallback(ToolsCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onDismiss() {
        // Dismissing the controller hides every overlay view through the base class's
        // hideAllViews.
        hideAllViews();
    }

    @Override
    protected View createLogoView(LayoutInflater inflater) {
        // Binds logoImage and mainTimeText. Many hooks use these two without a null check, so this
        // view must be created before them.
        collapsedRoot = inflater.inflate(FloatingWindowLayouts.float_logo, null);
        bindCollapsedViews(collapsedRoot);
        return collapsedRoot;
    }

    @Override
    protected View createScreenshotMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
        // Builds the screenshot menu. Its buttons reach handleToolClick through
        // onToolClickFromExpanded, and its time text gets the base touch listener.
        expandedRoot = inflater.inflate(FloatingWindowLayouts.float_screenshot_menu, null);
        bindExpandedViews(listener, expandedRoot);
        return expandedRoot;
    }

    @Override
    protected void onLogoReset(View view) {
        // Closes any open more container, then shows the time text while recording or the logo
        // image when idle.
        collapseMore();
        mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.GONE);
        logoImage.setVisibility(recordState.isRecording() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onBottomHintHidden(View view) {
        // The first call after onLogoDown runs the scale-down animation and dims the logo and time
        // to half alpha. Later calls only clear the hint flag until onLogoDown re-arms
        // scalePending.
        AppConfig.getInstance().setHintShowing(false);
        if (!scalePending) return;
        scalePending = false;
        animateScaleDown(view, true);
        view.findViewById(FloatingWindowIds.iv_logo).setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onScreenshotDown(int position, View view) {
        // Undoes the dimming and motion from the screenshot-shown hooks. Positions 0 and 1 reset
        // the horizontal shift and 2 and 3 the vertical one; any other position leaves translation
        // as it is.
        view.setAlpha(1f);
        view.clearAnimation();
        if (position == 0 || position == 1) {
            view.setTranslationX(0f);
        }
        if (position == 2 || position == 3) {
            view.setTranslationY(0f);
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onLeftHintHidden(View view) {
        // Guarded by slideRightPending, so the slide-left runs once per onLogoDown. The view must
        // be a FrameLayout, or the cast below throws.
        AppConfig.getInstance().setHintShowing(false);
        if (!slideRightPending) return;
        slideRightPending = false;
        animateSlideLeft(view, true);
        ((FrameLayout) view).findViewById(FloatingWindowIds.iv_logo)
                .setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onScreenshotTopShown(View view) {
        view.setAlpha(0.5f);
    }

    @Override
    protected void onBottomHintShown(View view) {
        // An edge hint marks the logo for reset and stops the pause blink, which also resets the
        // time colors.
        AppConfig.getInstance().setHintShowing(true);
        pendingReset = true;
        stopTicker();
    }

    /**
     * Scale X 0 hides the logo while the menu shows; onMenuCollapsed and setLogoState set it back
     * to 1. The time text keeps its blink color only when recording is paused.
     */
    @Override
    public void onTopMenuShown(View view) {
        collapsedRoot.setScaleX(0f);
        if (!recordState.isRecording() || !recordState.isPaused()) {
            topTimeText.setTextColor(inactiveTextColor);
        }
        mainTimeText.setVisibility(View.GONE);
        logoImage.setVisibility(View.INVISIBLE);
        animateExpandedFade(true);
        // Must be set before the next two calls: updateViewVisibility and updateToolColors pick
        // the top panel only when this flag is true.
        expandedLayoutShown = true;
        updateViewVisibility(recordState.isRecording());
        updateToolColors();
    }

    @Override
    protected View createScreenshotView(LayoutInflater inflater, View.OnTouchListener listener) {
        // The base touch listener goes on the whole screenshot view rather than on a child, so a
        // touch anywhere on it is handled.
        hiddenRoot = inflater.inflate(FloatingWindowLayouts.float_screenshot, null);
        hiddenRoot.setOnTouchListener(listener);
        return hiddenRoot;
    }

    @Override
    protected void onLeftHintShown(View view) {
        // Same as the other hint-shown hooks: flags the logo for reset and stops the blink.
        AppConfig.getInstance().setHintShowing(true);
        pendingReset = true;
        stopTicker();
    }

    @Override
    protected void onScreenshotLeftShown(View view) {
        // reset is false, so the view stays slid and scaled after the animation instead of
        // snapping back.
        animateSlideLeft(view, false);
        view.setAlpha(0.5f);
    }

    @Override
    protected View createBgView(LayoutInflater inflater) {
        // Background overlay. Nothing inside it is bound here.
        return inflater.inflate(FloatingWindowLayouts.float_background, null);
    }

    @Override
    protected void onPreInit() {
        ScreenRecorder.getInstance().getCoreCount();
        super.onPreInit();
    }

    @Override
    protected void onTopHintShown(View view) {
        // Unlike the left, right and bottom hint hooks, this one does not stop the ticker, so a
        // paused blink keeps running.
        AppConfig.getInstance().setHintShowing(true);
        pendingReset = true;
    }

    @Override
    public void onMenuCollapsed(View view) {
        // Undoes the zero X scale that onTopMenuShown and onSideMenuShown put on the logo.
        view.setScaleX(1f);
        // Runs while expandedLayoutShown still names the open menu, so refreshLayoutState closes
        // the right more container. Clearing the flags first would always target the side
        // container.
        collapseMore();
        mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.GONE);
        logoImage.setVisibility(recordState.isRecording() ? View.INVISIBLE : View.VISIBLE);
        // Fades out only the menu that was actually shown. Both flags are cleared afterwards.
        if (expandedLayoutShown) {
            animateExpandedFade(false);
        }
        if (collapsedLayoutShown) {
            animateCollapsedFade(false);
        }
        expandedLayoutShown = false;
        collapsedLayoutShown = false;
    }

    @Override
    protected void onLogoDown(int position, View view) {
        // Clears the hint flag, re-arms the three one-shot hide animations and cancels any pending
        // reset. If recording is paused, it restarts the blink.
        AppConfig.getInstance().setHintShowing(false);
        slideRightPending = true;
        slideLeftPending = true;
        scalePending = true;
        pendingReset = false;
        if (recordState.isRecording() && recordState.isPaused()) startTicker();
        logoImage.setImageResource(BannerTypes.ic_float_logo);
        logoImage.setAlpha(1f);
        // While recording this shows durationText. Otherwise it formats the event length plus
        // split time, each floored to seconds on its own: 65000 ms and 0 give 65 s, shown as
        // "01:05", while 1500 ms and 1500 ms give 2 s, not 3.
        mainTimeText.setText(recordState.isRecording() ? durationText : DateUtils.formatElapsedTime(durationInfo.getLength() / 1000L + FloatingService.splitDuration / 1000L));
        mainTimeText.setRotation(0f);
        mainTimeText.setBackground(getContext().getResources()
                .getDrawable(BannerTypes.bg_float_time));
        mainTimeText.setAlpha(1f);
        mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.GONE);
        logoImage.setVisibility(recordState.isRecording() ? View.INVISIBLE : View.VISIBLE);
        // Drops any running animation and the translation and scale left by the slide or
        // scale-down animators.
        view.clearAnimation();
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void startScreenShot() {
        // The base behaviour runs before the debounce check, so it still happens for a rejected
        // click. Only the steps after the check are skipped.
        super.startScreenShot();
        // A second call within clickIntervalMs of the last accepted click stops here.
        if (!isClickDebounced()) {
            return;
        }
        Analytics.logEvent("ScreenShotFloatWindow", "StartScreenShot");
        saveScreenshotState();
        ScreenRecorder.getInstance().setBufferSize(103);
        FloatingService.sendAction(getContext(), "ACTION_START_SHOT_FROM_EXTERNAL");
    }

    @Override
    protected View createSideMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
        // Builds the side menu. Its clicks reach handleToolClick through onToolClickFromRecord.
        sideMenuRoot = inflater.inflate(FloatingWindowLayouts.float_side_menu, null);
        bindRecordViews(listener, sideMenuRoot);
        return sideMenuRoot;
    }

    @Override
    public void onSideMenuShown(View view) {
        // Mirrors onTopMenuShown for the side panel. collapsedLayoutShown is set before
        // updateViewVisibility reads it, and updateToolColors targets the side views whenever
        // expandedLayoutShown is false.
        collapsedRoot.setScaleX(0f);
        if (!recordState.isRecording() || !recordState.isPaused()) {
            sideTimeText.setTextColor(inactiveTextColor);
        }
        mainTimeText.setVisibility(View.GONE);
        logoImage.setVisibility(View.INVISIBLE);
        animateCollapsedFade(true);
        collapsedLayoutShown = true;
        updateViewVisibility(recordState.isRecording());
        updateToolColors();
    }

    @Override
    protected void setLogoState(View view, boolean expanded, boolean dragging, float offset) {
        if (expanded) {
            collapsedRoot.setScaleX(1f);
        }
        // When not expanded, the else branch below also runs and overwrites these settings, so a
        // GONE set here becomes INVISIBLE.
        if (!expanded && offset <= 0f) {
            mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.GONE);
            logoImage.setVisibility(recordState.isRecording() ? View.INVISIBLE : View.VISIBLE);
        }
        if (expanded && offset > 0f) {
            view.setBackgroundDrawable(null);
            if (recordState.isRecording()) {
                logoImage.setVisibility(View.INVISIBLE);
                mainTimeText.setVisibility(View.VISIBLE);
            } else {
                logoImage.setVisibility(View.VISIBLE);
                mainTimeText.setVisibility(View.INVISIBLE);
            }
        } else {
            mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.INVISIBLE);
            logoImage.setVisibility(!recordState.isRecording() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onRightHintHidden(View view) {
        // Guarded by slideLeftPending, so the slide-right runs once per onLogoDown, then dims the
        // logo and time.
        AppConfig.getInstance().setHintShowing(false);
        if (!slideLeftPending) return;
        slideLeftPending = false;
        animateSlideRight(view, true);
        view.findViewById(FloatingWindowIds.iv_logo)
                .setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onScreenshotRightShown(View view) {
        // reset is false, so the slid, scaled position stays after the animation ends.
        animateSlideRight(view, false);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onTopHintHidden(View view) {
        // Has no one-shot guard and no animation: it only dims the logo and time to half alpha
        // each time.
        AppConfig.getInstance().setHintShowing(false);
        view.findViewById(FloatingWindowIds.iv_logo)
                .setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected View createTopMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
        // Builds the top menu. Its clicks reach handleToolClick with collapsed set to true.
        topMenuRoot = inflater.inflate(FloatingWindowLayouts.float_top_menu, null);
        bindMainViews(listener, topMenuRoot);
        return topMenuRoot;
    }

    @Override
    protected void onRightHintShown(View view) {
        // Flags the logo for reset and stops the blink, like the left and bottom hint hooks.
        AppConfig.getInstance().setHintShowing(true);
        pendingReset = true;
        stopTicker();
    }

    /**
     * Calling it twice does not restart the countdown, because timerStartPending stays false until
     * stopTicker re-arms it.
     */
    private void startTicker() {
        if (ticker == null) createTicker();
        if (timerStartPending) ticker.start();
        timerStartPending = false;
    }

    // Blinks the recording time texts while recording is paused
    private void createTicker() {
        // Every 500 ms the main time text flips between the two colors, and its current color
        // picks the direction. The side and top texts copy the main text only while their menus
        // are shown. onFinish runs only if the full length passes without a cancel.
        ticker = new CountDownTimer(536870911L, 500L) {
            @Override
            public void onFinish() {
                stopTicker();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (mainTimeText != null) {
                    if (mainTimeText.getCurrentTextColor() == inactiveTextColor) {
                        mainTimeText.setTextColor(activeTextColor);
                        if (collapsedLayoutShown) {
                            sideTimeText.setTextColor(activeTextColor);
                        }
                        // Ends this tick before the top text when the top menu is hidden. The side
                        // text has already been handled above.
                        if (!expandedLayoutShown) {
                            return;
                        }
                        topTimeText.setTextColor(activeTextColor);
                    } else {
                        mainTimeText.setTextColor(inactiveTextColor);
                        if (collapsedLayoutShown) {
                            sideTimeText.setTextColor(inactiveTextColor);
                        }
                        if (!expandedLayoutShown) {
                            return;
                        }
                        topTimeText.setTextColor(inactiveTextColor);
                    }
                }
            }
        };
    }

    /**
     * Checks each panel for null, so this works for menus that were never inflated.
     */
    private void clearAnimations() {
        if (extraPanel != null) {
            extraPanel.clearAnimation();
        }
        if (expandedPanel != null) {
            expandedPanel.clearAnimation();
        }
        if (topPanel != null) {
            topPanel.clearAnimation();
        }
        if (sidePanel != null) {
            sidePanel.clearAnimation();
        }
    }

    /**
     * Unlocks and closes whichever more container refreshLayoutState picks for the menu that is
     * shown.
     */
    private void collapseMore() {
        locked = false;
        refreshLayoutState();
    }

    /**
     * Every lookup is used right away, so the extra menu layout must contain each of these ids or
     * binding throws. The time text gets the base touch listener, and buttons get clicks.
     */
    private void bindHiddenViews(final View.OnTouchListener listener, View view){
        final View.OnClickListener listener1 = v -> onToolClickFromHidden(v);
        this.extraPanel = view.findViewById(FloatingWindowIds.tools_panel);
        this.extraTimeText = view.findViewById(FloatingWindowIds.tv_time);
        this.extraRecordButton = view.findViewById(FloatingWindowIds.btn_record);
        this.extraMoreButton = view.findViewById(FloatingWindowIds.btn_more);
        this.extraHomeButton = view.findViewById(FloatingWindowIds.btn_home);
        this.extraStopText = view.findViewById(FloatingWindowIds.btn_stop);
        this.extraPauseButton = view.findViewById(FloatingWindowIds.btn_pause);
        this.extraScreenshotButton = view.findViewById(FloatingWindowIds.btn_screenshot);
        this.extraMoreContainer = view.findViewById(FloatingWindowIds.more_container);
        this.extraFaceCamItem = view.findViewById(FloatingWindowIds.item_facecam);
        this.extraBrushItem = view.findViewById(FloatingWindowIds.item_brush);
        this.extraScreenshotItem = view.findViewById(FloatingWindowIds.item_screenshot);
        this.extraRecordButton.setOnClickListener(listener1);
        this.extraMoreButton.setOnClickListener(listener1);
        this.extraHomeButton.setOnClickListener(listener1);
        this.extraStopText.setOnClickListener(listener1);
        this.extraPauseButton.setOnClickListener(listener1);
        this.extraScreenshotButton.setOnClickListener(listener1);
        this.extraTimeText.setOnTouchListener(listener);
        this.extraFaceCamItem.setOnClickListener(listener1);
        this.extraBrushItem.setOnClickListener(listener1);
        this.extraScreenshotItem.setOnClickListener(listener1);


    }

    private void onToolClickFromExpanded(View view){
        handleToolClick(false, view);
    }

    /**
     * Same binding as the extra menu, for the screenshot menu's views. The layout must contain
     * every id used here.
     */
    private void bindExpandedViews(final View.OnTouchListener listener, View view){
        final View.OnClickListener listener1 = v -> onToolClickFromExpanded(v);
        this.expandedPanel = view.findViewById(FloatingWindowIds.tools_panel);
        this.expandedTimeText = view.findViewById(FloatingWindowIds.tv_time);
        this.expandedRecordButton = view.findViewById(FloatingWindowIds.btn_record);
        this.expandedMoreButton = view.findViewById(FloatingWindowIds.btn_more);
        this.expandedHomeButton = view.findViewById(FloatingWindowIds.btn_home);
        this.expandedStopText = view.findViewById(FloatingWindowIds.btn_stop);
        this.expandedPauseButton = view.findViewById(FloatingWindowIds.btn_pause);
        this.expandedScreenshotButton = view.findViewById(FloatingWindowIds.btn_screenshot);
        this.expandedMoreContainer = view.findViewById(FloatingWindowIds.more_container);
        this.expandedFaceCamItem = view.findViewById(FloatingWindowIds.item_facecam);
        this.expandedBrushItem = view.findViewById(FloatingWindowIds.item_brush);
        this.expandedScreenshotItem = view.findViewById(FloatingWindowIds.item_screenshot);
        this.expandedRecordButton.setOnClickListener(listener1);
        this.expandedMoreButton.setOnClickListener(listener1);
        this.expandedHomeButton.setOnClickListener(listener1);
        this.expandedStopText.setOnClickListener(listener1);
        this.expandedPauseButton.setOnClickListener(listener1);
        this.expandedScreenshotButton.setOnClickListener(listener1);
        this.expandedTimeText.setOnTouchListener(listener);
        this.expandedFaceCamItem.setOnClickListener(listener1);
        this.expandedBrushItem.setOnClickListener(listener1);
        this.expandedScreenshotItem.setOnClickListener(listener1);


    }

    private void onToolClickFromCollapsed(View view){
        handleToolClick(true, view);
    }

    /**
     * Only the logo image and its time text are bound. Every other logo reference goes through
     * collapsedRoot.
     */
    private void bindCollapsedViews(View view){
        this.logoImage = view.findViewById(FloatingWindowIds.iv_logo);
        this.mainTimeText = view.findViewById(FloatingWindowIds.tv_time);

    }

    /**
     * The top menu binds more tools than the extra and screenshot menus: whiteboard, region, time
     * mark, GIF and toolbox. The time mark, face cam, brush and screenshot items also get their
     * background, icon and text views, for updateToolColors.
     */
    private void bindMainViews(final View.OnTouchListener listener, View view){
        final View.OnClickListener listener1 = v -> onToolClickFromCollapsed(v);
        this.topPanel = view.findViewById(FloatingWindowIds.tools_panel);
        this.topTimeText = view.findViewById(FloatingWindowIds.tv_time);
        this.topRecordButton = view.findViewById(FloatingWindowIds.btn_record);
        this.topMoreButton = view.findViewById(FloatingWindowIds.btn_more);
        this.topHomeButton = view.findViewById(FloatingWindowIds.btn_home);
        this.topStopText = view.findViewById(FloatingWindowIds.btn_stop);
        this.topPauseButton = view.findViewById(FloatingWindowIds.btn_pause);
        this.topScreenshotButton = view.findViewById(FloatingWindowIds.btn_screenshot);
        this.topMoreContainer = view.findViewById(FloatingWindowIds.more_container);
        this.topFaceCamItem = view.findViewById(FloatingWindowIds.item_facecam);
        this.topFaceCamBackground = view.findViewById(FloatingWindowIds.bg_facecam);
        this.topFaceCamIcon = view.findViewById(FloatingWindowIds.iv_facecam);
        this.topFaceCamText = view.findViewById(FloatingWindowIds.tv_facecam);
        this.topBrushItem = view.findViewById(FloatingWindowIds.item_brush);
        this.topBrushBackground = view.findViewById(FloatingWindowIds.bg_brush);
        this.topBrushIcon = view.findViewById(FloatingWindowIds.iv_brush);
        this.topBrushText = view.findViewById(FloatingWindowIds.tv_brush);
        this.topScreenshotItem = view.findViewById(FloatingWindowIds.item_screenshot);
        this.topScreenshotBackground = view.findViewById(FloatingWindowIds.bg_screenshot);
        this.topScreenshotIcon = view.findViewById(FloatingWindowIds.iv_screenshot_tool);
        this.topScreenshotText = view.findViewById(FloatingWindowIds.tv_screenshot_tool);
        this.topWhiteboardItem = view.findViewById(FloatingWindowIds.item_whiteboard);
        this.topRegionItem = view.findViewById(FloatingWindowIds.item_region);
        this.topRegionIcon = view.findViewById(FloatingWindowIds.iv_region);
        this.topRegionText = view.findViewById(FloatingWindowIds.tv_region);
        this.topTimeMarkItem = view.findViewById(FloatingWindowIds.item_time_mark);
        this.topTimeMarkBackground = view.findViewById(FloatingWindowIds.bg_time_mark);
        this.topTimeMarkIcon = view.findViewById(FloatingWindowIds.iv_time_mark);
        this.topTimeMarkText = view.findViewById(FloatingWindowIds.tv_time_mark);
        this.topGifItem = view.findViewById(FloatingWindowIds.item_gif);
        this.topToolboxItem = view.findViewById(FloatingWindowIds.item_toolbox);
        // The region icon is set in code rather than taken from the layout.
        this.topRegionIcon.setImageResource(BannerTypes.ic_region);
        this.topRecordButton.setOnClickListener(listener1);
        this.topMoreButton.setOnClickListener(listener1);
        this.topHomeButton.setOnClickListener(listener1);
        this.topStopText.setOnClickListener(listener1);
        this.topPauseButton.setOnClickListener(listener1);
        this.topScreenshotButton.setOnClickListener(listener1);
        this.topTimeText.setOnTouchListener(listener);
        this.topFaceCamItem.setOnClickListener(listener1);
        this.topBrushItem.setOnClickListener(listener1);
        this.topScreenshotItem.setOnClickListener(listener1);
        this.topWhiteboardItem.setOnClickListener(listener1);
        this.topRegionItem.setOnClickListener(listener1);
        this.topTimeMarkItem.setOnClickListener(listener1);
        // handleToolClick has no branch for this container's id, so a click on the container
        // itself does nothing.
        this.topMoreContainer.setOnClickListener(listener1);
        this.topGifItem.setOnClickListener(listener1);
        this.topToolboxItem.setOnClickListener(listener1);


    }

    private void onToolClickFromRecord(View view){
        handleToolClick(false, view);
    }

    /**
     * Side-menu binding, like the top menu, plus a drag handle that gets the base touch listener
     * next to the time text.
     */
    private void bindRecordViews(final View.OnTouchListener listener, View view){
        final View.OnClickListener listener1 = v -> onToolClickFromRecord(v);
        this.sidePanel = view.findViewById(FloatingWindowIds.tools_panel);
        this.sideTimeText = view.findViewById(FloatingWindowIds.tv_time);
        this.sideRecordButton = view.findViewById(FloatingWindowIds.btn_record);
        this.sideMoreButton = view.findViewById(FloatingWindowIds.btn_more);
        this.sideHomeButton = view.findViewById(FloatingWindowIds.btn_home);
        this.sideStopText = view.findViewById(FloatingWindowIds.btn_stop);
        this.sidePauseButton = view.findViewById(FloatingWindowIds.btn_pause);
        this.sideScreenshotButton = view.findViewById(FloatingWindowIds.btn_screenshot);
        this.sideMoreContainer = view.findViewById(FloatingWindowIds.more_container);
        this.sideDragHandle = view.findViewById(FloatingWindowIds.drag_handle);
        this.sideFaceCamItem = view.findViewById(FloatingWindowIds.item_facecam);
        this.sideFaceCamBackground = view.findViewById(FloatingWindowIds.bg_facecam);
        this.sideFaceCamIcon = view.findViewById(FloatingWindowIds.iv_facecam);
        this.sideFaceCamText = view.findViewById(FloatingWindowIds.tv_facecam);
        this.sideBrushItem = view.findViewById(FloatingWindowIds.item_brush);
        this.sideBrushBackground = view.findViewById(FloatingWindowIds.bg_brush);
        this.sideBrushIcon = view.findViewById(FloatingWindowIds.iv_brush);
        this.sideBrushText = view.findViewById(FloatingWindowIds.tv_brush);
        this.sideScreenshotItem = view.findViewById(FloatingWindowIds.item_screenshot);
        this.sideScreenshotBackground = view.findViewById(FloatingWindowIds.bg_screenshot);
        this.sideScreenshotIcon = view.findViewById(FloatingWindowIds.iv_screenshot_tool);
        this.sideScreenshotText = view.findViewById(FloatingWindowIds.tv_screenshot_tool);
        this.sideWhiteboardItem = view.findViewById(FloatingWindowIds.item_whiteboard);
        view.findViewById(FloatingWindowIds.iv_whiteboard);
        view.findViewById(FloatingWindowIds.tv_whiteboard);
        this.sideRegionItem = view.findViewById(FloatingWindowIds.item_region);
        this.sideRegionIcon = view.findViewById(FloatingWindowIds.iv_region);
        this.sideRegionText = view.findViewById(FloatingWindowIds.tv_region);
        this.sideTimeMarkItem = view.findViewById(FloatingWindowIds.item_time_mark);
        this.sideTimeMarkBackground = view.findViewById(FloatingWindowIds.bg_time_mark);
        this.sideTimeMarkIcon = view.findViewById(FloatingWindowIds.iv_time_mark);
        this.sideTimeMarkText = view.findViewById(FloatingWindowIds.tv_time_mark);
        this.sideGifItem = view.findViewById(FloatingWindowIds.item_gif);
        this.sideToolboxItem = view.findViewById(FloatingWindowIds.item_toolbox);
        this.sideRecordButton.setOnClickListener(listener1);
        this.sideMoreButton.setOnClickListener(listener1);
        this.sideHomeButton.setOnClickListener(listener1);
        this.sideStopText.setOnClickListener(listener1);
        this.sidePauseButton.setOnClickListener(listener1);
        this.sideScreenshotButton.setOnClickListener(listener1);
        this.sideTimeText.setOnTouchListener(listener);
        this.sideFaceCamItem.setOnClickListener(listener1);
        this.sideBrushItem.setOnClickListener(listener1);
        this.sideScreenshotItem.setOnClickListener(listener1);
        this.sideWhiteboardItem.setOnClickListener(listener1);
        this.sideRegionItem.setOnClickListener(listener1);
        this.sideTimeMarkItem.setOnClickListener(listener1);
        this.sideMoreContainer.setOnClickListener(listener1);
        this.sideDragHandle.setOnTouchListener(listener);
        this.sideGifItem.setOnClickListener(listener1);
        this.sideToolboxItem.setOnClickListener(listener1);


    }

    private void onToolClickFromHidden(View view){
        handleToolClick(false, view);
    }

    /**
     * Stops the blink first so the time colors reset. It reopens the menu and sends the resume
     * action only while recording and with a context.
     */
    private void resumeRecording() {
        stopTicker();
        if (getContext() != null && recordState.isRecording()) {
            setMenuVisible(true, true);
            ScreenRecorderManager.getInstance().sendAction(getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME");
        }
    }

    /**
     * Returns true and records the time for an accepted click. With lastClickTime 1000, a click at
     * 1500 is rejected and leaves 1000 stored; a click at 1900 is accepted. abs also rejects times
     * up to 800 ms before the stored one.
     */
    private boolean isClickDebounced() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < clickIntervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Closes the menu before handing over to the controller's settings screen.
     */
    private void openScreenRecordSettings() {
        onLogoTouchEnd(false);
        RecordingController.INSTANCE.openSettings();
    }

    /**
     * Posts an event when the home screen is already visible. Otherwise it launches the splash
     * screen in a new task if MainActivity is gone, or routes to the main screen with tab flag 1
     * if it exists.
     */
    private void goHome() {
        onLogoTouchEnd(false);
        if (AppConfig.getInstance().isHomeVisible()) {
            openMainScreen();
            return;
        }
        if (!com.torsavia.aorecorder.common.utils.ActivityManager.getInstance().isActivityExists(MainActivity.class)) {
            Intent intent = new Intent(getContext(), SplashActivity.class);
            // Starting an activity from a non-Activity context, such as a service, needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivitySafely(getContext(), intent);
        } else {
            ARouter.getInstance().build("/home/main")
                    .withInt("defaultSelectTabPositionFlag", 1)
                    .navigation();
        }
    }

    /**
     * Always stops the blink. The stop action is sent only while recording and with a context.
     */
    private void stopRecording() {
        stopTicker();
        if (getContext() != null && recordState.isRecording()) {
            ScreenRecorderManager.getInstance().sendAction(getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        }
    }

    /**
     * enable is the opposite of the stored OpenScreenShotView flag. With overlay permission it
     * writes the flag, updates AppConfig, sends the show or close action and posts the event.
     * Without permission it asks for it only when enabling; disabling then does nothing.
     */
    private void toggleScreenShot() {
        onLogoTouchEnd(false);
        boolean enable = !LanguageUtils.getBoolean("OpenScreenShotView", false);
        if (FloatWindowManager.getInstance().hasOverlayPermission(getContext())) {
            if (enable) {
                AppConfig.getInstance().setScreenShotViewOpen(true);
                LanguageUtils.putBoolean("OpenScreenShotView", true);
                FloatingService.sendAction(getContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS");
                EventBus.getDefault().post(new ToggleScreenShot(true));
            } else {
                AppConfig.getInstance().setScreenShotViewOpen(false);
                LanguageUtils.putBoolean("OpenScreenShotView", false);
                FloatingService.sendAction(AppContext.get(), "ACTION_CLOSE_SCREEN_SHOT_VIEW");
                EventBus.getDefault().post(new ToggleScreenShot(false));
            }
        } else if (enable) {
            FloatWindowManager.getInstance().requestPermission(getContext(), false);
        }
    }

    /**
     * Unlike startScreenShot, this path has no debounce and does not save screenshot state.
     */
    private void startScreenShotFromTools() {
        Analytics.logEvent("FloatingWindowView", "StartScreenShot");
        onLogoTouchEnd(false);
        ScreenRecorder.getInstance().setBufferSize(103);
        FloatingService.sendAction(getContext(), "ACTION_START_SHOT_FROM_EXTERNAL");
    }

    /**
     * Starts the blink before sending the pause action. Both steps happen only while recording
     * with a context.
     */
    private void pauseRecording() {
        if (getContext() != null && recordState.isRecording()) {
            startTicker();
            ScreenRecorderManager.getInstance().sendAction(getContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE");
        }
    }

    /**
     * When the OpenCamera flag is false, it routes to the permission screen (type 3) if the camera
     * is not allowed, leaving the flag false. Otherwise it sets the flag, launches the face cam
     * service and posts the event. When the flag is true, it stops the service and posts the off
     * event.
     */
    private void toggleFaceCam() {
        onLogoTouchEnd(false);
        if (!LanguageUtils.getBoolean("OpenCamera", false)) {
            if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                ARouter.getInstance().build("/home/rqpermission")
                        .withInt("StartRequestPermissionActivityType", 3)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else {
                LanguageUtils.putBoolean("OpenCamera", true);
                FloatingFaceCamService.launch(getContext(), "");
                EventBus.getDefault().post(new ToggleCamera(true));
            }
        } else {
            FloatingFaceCamService.stopFloating(getContext());
            EventBus.getDefault().post(new ToggleCamera(false));
        }
    }

    /**
     * Acts on the top container while the top menu is shown, otherwise on the side one.
     * beginDelayedTransition must come before the visibility change so the change animates. In the
     * side menu the drag handle and the container swap visibility.
     */
    private void refreshLayoutState() {
        if (expandedLayoutShown) {
            TransitionManager.beginDelayedTransition(topMoreContainer);
            topMoreContainer.setVisibility(!locked ? View.GONE : View.VISIBLE);
            topMoreButton.setImageResource(!locked ? BannerTypes.ic_more_collapsed : BannerTypes.ic_more_expanded);
        } else {
            TransitionManager.beginDelayedTransition(sideMoreContainer);
            sideMoreContainer.setVisibility(locked ? View.VISIBLE : View.GONE);
            sideDragHandle.setVisibility(locked ? View.GONE : View.VISIBLE);
            sideMoreButton.setImageResource(!locked ? BannerTypes.ic_more_collapsed : BannerTypes.ic_more_expanded);
        }
    }

    /**
     * A 300 ms fade of the top panel. fillAfter holds the end alpha until onAnimationEnd clears
     * the animation; after that the panel draws with its own alpha again.
     */
    private void animateExpandedFade(boolean show) {
        if (topPanel == null) return;
        Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                topPanel.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        topPanel.startAnimation(animation);
    }

    /**
     * The same 300 ms fade for the side panel, cleared at the end in the same way.
     */
    private void animateCollapsedFade(boolean show) {
        if (sidePanel == null) return;
        Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                sidePanel.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        sidePanel.startAnimation(animation);
    }

    /**
     * When OpenBrushView is false it sets the flag and creates and shows a brush window only if
     * AppConfig has none, and posts the event only then. When the flag is true it clears it,
     * dismisses the registered window, sends the close action and posts the off event.
     */
    private void toggleBrush() {
        onLogoTouchEnd(false);
        if (!LanguageUtils.getBoolean("OpenBrushView", false)) {
            LanguageUtils.putBoolean("OpenBrushView", true);
            if (com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView() == null) {
                BrushWindowView view = new BrushWindowView(getContext());
                view.show();
                com.torsavia.aorecorder.common.base.AppConfig.getInstance().setBrushView(view);
                EventBus.getDefault().post(new ToggleBrushView(true));
            }
        } else {
            LanguageUtils.putBoolean("OpenBrushView", false);
            if (com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView() != null) com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView().dismiss();
            FloatingService.sendAction(getContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
            EventBus.getDefault().post(new ToggleBrushView(false));
        }
    }

    /**
     * Posts OpenMainEvent, which goUpStream consumers handle outside this class.
     */
    private void openMainScreen() {
        EventBus.getDefault().post(new OpenMainEvent());
    }

    /**
     * Over 500 ms with deceleration, scales from 1 to 0.8 and moves from the current Y down to a
     * third of the height; a 120 px height gives 40 px. Both end and cancel call
     * resetViewTransform, and a cancel fires both.
     */
    private void animateScaleDown(View view, boolean reset) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) (view.getHeight() / 3)});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY).with(translateY);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetViewTransform(view, reset);
            }

            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetViewTransform(view, reset);
            }
        });
        set.start();
    }

    /**
     * Slides left to minus a third of the width while scaling to 0.8. A 90 px width gives -30, and
     * integer division truncates toward zero. Ending or cancelling hands reset on to
     * resetViewTransform.
     */
    private void animateSlideLeft(View view, boolean reset) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) (-view.getWidth() / 3)});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY).with(translateX);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetViewTransform(view, reset);
            }

            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetViewTransform(view, reset);
            }
        });
        set.start();
    }

    /**
     * When the recorder's getCoreCount is non-zero, any hide timer is cancelled instead of being
     * started.
     */
    @Override
    protected void startHideLogoTimer() {
        if (ScreenRecorder.getInstance().getCoreCount() != 0) {
            cancelHideLogoTimer();
            return;
        }
        super.startHideLogoTimer();
    }

    /**
     * The mirror of animateSlideLeft: moves to plus a third of the width, so a 90 px width gives
     * +30.
     */
    private void animateSlideRight(View view, boolean reset) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, recordState.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) (view.getWidth() / 3)});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY).with(translateX);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetViewTransform(view, reset);
            }

            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                resetViewTransform(view, reset);
            }
        });
        set.start();
    }

    /**
     * Sets auto-start and zeroes the three time texts, even if permission then fails. Recording
     * starts and the menu opens only with overlay and RECORD_AUDIO permission. Otherwise the menu
     * closes and the permission screen opens with type 1.
     */
    private void startRecording() {
        ScreenRecorder.getInstance().setAutoStart(true);
        if (topTimeText != null) {
            topTimeText.setText("00:00");
        }
        if (sideTimeText != null) {
            sideTimeText.setText("00:00");
        }
        if (mainTimeText != null) {
            mainTimeText.setText("00:00");
        }
        if (FloatWindowManager.getInstance().hasOverlayPermission(AppContext.get()) && PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
            if (getContext() != null) {
                RecordingController.INSTANCE.startRecording(getContext());
                openMenu();
            }
        } else {
            onLogoTouchEnd(false);
            ARouter.getInstance().build("/home/rqpermission")
                    .withInt("StartRequestPermissionActivityType", 1)
                    .navigation();
        }
    }

    /**
     * Resets colors first, so a paused blink always ends on the normal color. It then re-arms
     * startTicker and cancels the timer if one exists. resetTextColors needs all five time texts
     * bound.
     */
    private void stopTicker() {
        resetTextColors();
        timerStartPending = true;
        if (ticker != null) ticker.cancel();
    }

    /**
     * Flips the stored openTimeMark flag, sends the matching show or close action and posts a
     * TimeMarkSwitchEvent with the new value.
     */
    private void toggleTimeMark() {
        onLogoTouchEnd(false);
        if (!LanguageUtils.getBoolean("openTimeMark", false)) {
            LanguageUtils.putBoolean("openTimeMark", true);
            FloatingService.sendAction(getContext(), "ACTION_SHOW_FLOAT_TIME_MARK");
            EventBus.getDefault().post(new TimeMarkSwitchEvent(true));
        } else {
            LanguageUtils.putBoolean("openTimeMark", false);
            FloatingService.sendAction(getContext(), "ACTION_CLOSE_FLOAT_TIME_MARK");
            EventBus.getDefault().post(new TimeMarkSwitchEvent(false));
        }
    }

    /**
     * visible carries the recording state. Recording shows stop and pause instead of record and
     * home. Idle does the reverse and also hides the menu's time text. Only menus whose shown flag
     * is set are touched.
     */
    private void updateViewVisibility(boolean visible) {
        if (expandedLayoutShown) {
            if (visible) {
                topRecordButton.setVisibility(View.GONE);
                topHomeButton.setVisibility(View.GONE);
                topStopText.setVisibility(View.VISIBLE);
                topPauseButton.setVisibility(View.VISIBLE);
            } else {
                topTimeText.setVisibility(View.GONE);
                topRecordButton.setVisibility(View.VISIBLE);
                topHomeButton.setVisibility(View.VISIBLE);
                topStopText.setVisibility(View.GONE);
                topPauseButton.setVisibility(View.GONE);
            }
            topMoreButton.setVisibility(View.VISIBLE);
            topScreenshotButton.setVisibility(View.VISIBLE);
        }

        if (collapsedLayoutShown) {
            if (visible) {
                sideRecordButton.setVisibility(View.GONE);
                sideHomeButton.setVisibility(View.GONE);
                sideStopText.setVisibility(View.VISIBLE);
                sidePauseButton.setVisibility(View.VISIBLE);
            } else {
                sideTimeText.setVisibility(View.GONE);
                sideRecordButton.setVisibility(View.VISIBLE);
                sideHomeButton.setVisibility(View.VISIBLE);
                sideStopText.setVisibility(View.GONE);
                sidePauseButton.setVisibility(View.GONE);
            }
            sideMoreButton.setVisibility(View.VISIBLE);
            sideScreenshotButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the four tool flags and camera permission on every call. The face cam background
     * follows its flag alone, while its icon and text show "on" only if permission is granted as
     * well. Only the shown menu's views are updated.
     */
    private void updateToolColors() {
        boolean cameraOn = LanguageUtils.getBoolean("OpenCamera", false);
        boolean brushOn = LanguageUtils.getBoolean("OpenBrushView", false);
        boolean screenshotOn = LanguageUtils.getBoolean("OpenScreenShotView", false);
        boolean cameraPermit = PermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA);
        AppConfig.getInstance().isRecording();
        boolean timeMarkOn = LanguageUtils.getBoolean("openTimeMark", false);

        if (expandedLayoutShown) {
            topFaceCamBackground.setBackground(cameraOn ? activeBackground : inactiveBackground);
            topFaceCamIcon.setImageResource(cameraOn && cameraPermit ? BannerTypes.ic_facecam_on : BannerTypes.ic_facecam_off);
            topFaceCamText.setTextColor(cameraOn && cameraPermit ? -42953 : -1711276033);

            topBrushBackground.setBackground(brushOn ? activeBackground : inactiveBackground);
            topBrushIcon.setImageResource(brushOn ? BannerTypes.ic_brush_on : BannerTypes.ic_brush_off);
            topBrushText.setTextColor(brushOn ? -42953 : -1711276033);

            topScreenshotBackground.setBackground(screenshotOn ? activeBackground : inactiveBackground);
            topScreenshotIcon.setImageTintList(screenshotOn ? ColorStateList.valueOf(-1) : ColorStateList.valueOf(-1107296257));
            topScreenshotText.setTextColor(screenshotOn ? -42953 : -1711276033);

            topTimeMarkBackground.setBackground(timeMarkOn ? activeBackground : inactiveBackground);
            topTimeMarkIcon.setImageTintList(timeMarkOn ? ColorStateList.valueOf(-1) : ColorStateList.valueOf(-1107296257));
            topTimeMarkText.setTextColor(timeMarkOn ? -42953 : -1711276033);
        } else {
            sideFaceCamBackground.setBackground(cameraOn ? activeBackground : inactiveBackground);
            sideFaceCamIcon.setImageResource(cameraOn && cameraPermit ? BannerTypes.ic_facecam_on : BannerTypes.ic_facecam_off);
            sideFaceCamText.setTextColor(cameraOn && cameraPermit ? -42953 : -1711276033);

            sideBrushBackground.setBackground(brushOn ? activeBackground : inactiveBackground);
            sideBrushIcon.setImageResource(brushOn ? BannerTypes.ic_brush_on : BannerTypes.ic_brush_off);
            sideBrushText.setTextColor(brushOn ? -42953 : -1711276033);

            sideScreenshotBackground.setBackground(screenshotOn ? activeBackground : inactiveBackground);
            sideScreenshotIcon.setImageTintList(screenshotOn ? ColorStateList.valueOf(-1) : ColorStateList.valueOf(-1107296257));
            sideScreenshotText.setTextColor(screenshotOn ? -42953 : -1711276033);

            sideTimeMarkBackground.setBackground(timeMarkOn ? activeBackground : inactiveBackground);
            sideTimeMarkIcon.setImageTintList(timeMarkOn ? ColorStateList.valueOf(-1) : ColorStateList.valueOf(-1107296257));
            sideTimeMarkText.setTextColor(timeMarkOn ? -42953 : -1711276033);
        }
    }

    /**
     * Recording takes the larger of the service and event seconds; idle uses the event only. Split
     * seconds are then added: service 12500 ms, length 10000 ms and split 60000 ms give 12 + 60 =
     * 72, shown as "01:12".
     */
    private void updateDurationDisplay(boolean recording) {
        long current = recording
            ? Math.max(FloatingService.serviceDuration / 1000L, durationInfo.getLength() / 1000L)
            : durationInfo.getLength() / 1000L;
        String formatted = durationText = DateUtils.formatElapsedTime((current + FloatingService.splitDuration / 1000L));
        // All eight time and stop texts are written. Every menu must be bound, or this throws.
        topTimeText.setText(formatted);
        sideTimeText.setText(durationText);
        extraTimeText.setText(durationText);
        expandedTimeText.setText(durationText);
        topStopText.setText(durationText);
        sideStopText.setText(durationText);
        extraStopText.setText(durationText);
        expandedStopText.setText(durationText);
        mainTimeText.setVisibility(recordState.isRecording() ? View.VISIBLE : View.GONE);
        // The zeroing happens after the eight texts were set, so during a reset only mainTimeText
        // shows "00:00" in this pass.
        if (recordState.isReset()) {
            FloatingService.serviceDuration = 0L;
            durationInfo.setLength(0L);
            durationText = "00:00";
        }
        mainTimeText.setText(durationText);
    }

    /**
     * Snaps the view back only when asked to, and only while the base class reports the menu open
     * and not hidden.
     */
    private void resetViewTransform(View view, boolean resetTransform) {
        if (resetTransform && isMenuOpen() && !isMenuHidden()) {
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    /**
     * Dispatches on the clicked view's id. Each branch logs an analytics event and returns, and an
     * id with no branch is ignored.
     */
    private void handleToolClick(boolean collapsed, View view) {
        int id = view.getId();
        if (id == FloatingWindowIds.btn_record) {
            Analytics.logEvent("FloatingBall", "Record");
            startRecording();
            return;
        }
        if (id == FloatingWindowIds.btn_stop) {
            Analytics.logEvent("FloatingBall", "Stop");
            String label = "ClickStopRecord";
            // Together with firstStopPending, sends the new-user flow event on the first stop of
            // this instance only.
            if (firstStopPending && AppConfig.getInstance().isNewUser()) {
                Analytics.logFlowEvent("NewUserFlow", "ClickStopRecord");
                firstStopPending = false;
            }
            String category;
            // When the recorder's buffer size equals 102, the stop is logged under the GIF
            // category and label. Otherwise it uses the success-rate category with the
            // ClickStopRecord label.
            if (ScreenRecorder.getInstance().getBufferSize() == 102) {
                category = "GIFRecording";
                label = "StopGIFRecording";
            } else {
                category = "RecordSuccessRate";
            }
            Analytics.logFlowEvent(category, label);
            ScreenRecorder.getInstance().setSourceType(0);
            onLogoTouchEnd(false);
            stopRecording();
            return;
        }
        if (id == FloatingWindowIds.btn_pause) {
            onLogoTouchEnd(false);
            // The cached recordState decides whether this click resumes or pauses.
            if (recordState.isPaused()) {
                Analytics.logEvent("FloatingBall", "Resume");
                resumeRecording();
            } else {
                Analytics.logEvent("FloatingBall", "Pause");
                pauseRecording();
            }
            return;
        }
        if (id == FloatingWindowIds.btn_more) {
            Analytics.logEvent("FloatingBall", "More");
            // Locking cancels the base menu timer so the menu stays open with the more container
            // showing. Unlocking restarts the timer.
            locked = !locked;
            if (locked) {
                if (openMenuTimer != null) openMenuTimer.cancel();
            } else {
                if (openMenuTimer != null) openMenuTimer.start();
            }
            refreshLayoutState();
            return;
        }
        if (id == FloatingWindowIds.btn_home) {
            Analytics.logEvent("FloatingBall", "Home");
            goHome();
            return;
        }
        if (id == FloatingWindowIds.btn_screenshot) {
            Analytics.logEvent("FloatingBall", "Screenshot");
            startScreenShotFromTools();
            return;
        }
        if (id == FloatingWindowIds.item_facecam) {
            Analytics.logEvent("FloatingBall", "More_Facecam");
            toggleFaceCam();
            return;
        }
        if (id == FloatingWindowIds.item_brush) {
            Analytics.logEvent("FloatingBall", "More_Brush");
            toggleBrush();
            return;
        }
        if (id == FloatingWindowIds.item_screenshot) {
            Analytics.logEvent("FloatingBall", "More_Screenshot");
            toggleScreenShot();
            return;
        }
        if (id == FloatingWindowIds.item_whiteboard) {
            Analytics.logEvent("FloatingBall", "More_Whiteboard");
            onLogoTouchEnd(false);
            ARouter.getInstance().build("/doodle/artboard").navigation();
            return;
        }
        if (id == FloatingWindowIds.item_region) {
            // Region recording is ignored during a recording. Overlay permission is checked only
            // on Android S and later, while RECORD_AUDIO is checked on every version.
            if (AppConfig.getInstance().isRecording()) return;
            Analytics.logEvent("FloatingBall", "More_RegionRecording");
            Analytics.logFlowEvent("PartialRecordStartFrom", "FloatingTools");
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !FloatWindowManager.getInstance().hasOverlayPermission(AppContext.get())) || !PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
                onLogoTouchEnd(false);
                ARouter.getInstance().build("/home/rqpermission")
                        .withInt("StartRequestPermissionActivityType", 1023)
                        .navigation();
            } else {
                onLogoTouchEnd(false);
                RecordingController.INSTANCE.startRegionRecording();
            }
            return;
        }
        if (id == FloatingWindowIds.item_time_mark) {
            Analytics.logEvent("FloatingBall", "More_Time Stamp");
            // Clears the TimeMarkNew flag the first time this item is tapped.
            if (LanguageUtils.getBoolean("TimeMarkNew", true)) {
                LanguageUtils.putBoolean("TimeMarkNew", false);
            }
            toggleTimeMark();
            return;
        }
        if (id == FloatingWindowIds.item_gif) {
            // Same gate as region recording, but the analytics event is logged only on the path
            // that starts the GIF recording.
            if (AppConfig.getInstance().isRecording()) return;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !FloatWindowManager.getInstance().hasOverlayPermission(AppContext.get())) || !PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
                onLogoTouchEnd(false);
                ARouter.getInstance().build("/home/rqpermission")
                        .withInt("StartRequestPermissionActivityType", 1024)
                        .navigation();
            } else {
                Analytics.logEvent("FloatingBall", "More_GIFRecording");
                onLogoTouchEnd(false);
                RecordingController.INSTANCE.startGifRecording();
            }
        } else if (id == FloatingWindowIds.item_toolbox) {
            openScreenRecordSettings();
        }
    }

    /**
     * Throttles to one accepted update per 500 ms; dropped updates are not queued. With one
     * accepted at 10000, an update at 10300 is dropped and one at 10600 is accepted. Passing false
     * shows only the event's length.
     */
    public void updateDuration(FileLengthEvent info) {
        // Skip updates that arrive less than 500 ms apart
        if (SystemClock.elapsedRealtime() - lastUpdateTime < 500L) return;
        this.durationInfo = info;
        updateDurationDisplay(false);
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stores the new state first so the calls below see it. Recording swaps the logo for the time.
     * Paused sets resume icons and starts the blink; not paused sets pause icons. Ending a
     * recording restores the logo, runs a pending reset and zeroes every time text.
     */
    public void updateRecordState(RecordingStateEvent state) {
        setEnabled(state.isRecording());
        recordState = state;
        if (state.isRecording()) {
            logoImage.setVisibility(View.GONE);
            mainTimeText.setVisibility(View.VISIBLE);
            updateDurationDisplay(true);
            if (state.isPaused()) {
                topPauseButton.setImageResource(BannerTypes.ic_resume);
                sidePauseButton.setImageResource(BannerTypes.ic_resume);
                extraPauseButton.setImageResource(BannerTypes.ic_resume);
                expandedPauseButton.setImageResource(BannerTypes.ic_resume);
                startTicker();
                // Returning here skips stopTicker at the end, which would otherwise cancel the
                // blink started just above.
                return;
            }
            topPauseButton.setImageResource(BannerTypes.ic_pause);
            sidePauseButton.setImageResource(BannerTypes.ic_pause);
            extraPauseButton.setImageResource(BannerTypes.ic_pause);
            expandedPauseButton.setImageResource(BannerTypes.ic_pause);
        } else {
            logoImage.setVisibility(View.VISIBLE);
            mainTimeText.setVisibility(View.GONE);

            if (pendingReset) {
                onLogoDown(hintLocation, collapsedRoot);
                startMenuTimer(true);
            }

            topTimeText.setText("00:00");
            sideTimeText.setText("00:00");
            extraTimeText.setText("00:00");
            expandedTimeText.setText("00:00");
            mainTimeText.setText("00:00");
            topStopText.setText("00:00");
            sideStopText.setText("00:00");
            extraStopText.setText("00:00");
            expandedStopText.setText("00:00");
        }
        // Stops the blink for every case except paused recording.
        stopTicker();
    }

    /**
     * Uses all five time texts without a null check, so every menu must be inflated first.
     */
    private void resetTextColors() {
        mainTimeText.setTextColor(inactiveTextColor);
        sideTimeText.setTextColor(inactiveTextColor);
        topTimeText.setTextColor(inactiveTextColor);
        extraTimeText.setTextColor(inactiveTextColor);
        expandedTimeText.setTextColor(inactiveTextColor);
    }

    @Override
    protected RecordingStateEvent getHintProvider() {
        return recordState;
    }

    /**
     * Returns the base suspended flag, which onLogoHidden sets to true.
     */
    public boolean isNotifyBlocked() {
        return suspended;
    }

    @Override
    protected View createDeleteView(LayoutInflater inflater) {
        // Delete target overlay. Nothing inside it is bound here.
        return inflater.inflate(FloatingWindowLayouts.float_delete, null);
    }

    @Override
    protected void onLogoHidden() {
        AppConfig.getInstance().setToolsView(null);
        if (!isActivityContext()) return;
        Object context = getContext();
        if (!(context instanceof Activity) && !(context instanceof Service)) return;
        stopTicker();
        clearAnimations();
        ticker = null;
        callback = null;
        suspended = true;
    }

    @Override
    protected View createExtraMenuView(LayoutInflater inflater, View.OnTouchListener listener) {
        // Builds the extra menu. Its clicks reach handleToolClick through onToolClickFromHidden.
        dragRoot = inflater.inflate(FloatingWindowLayouts.float_extra_menu, null);
        bindHiddenViews(listener, dragRoot);
        return dragRoot;
    }

    @Override
    protected void onScreenshotBottomShown(View view) {
        // Scales down and dims without snapping back, because reset is false.
        animateScaleDown(view, false);
        view.setAlpha(0.5f);
    }
}
