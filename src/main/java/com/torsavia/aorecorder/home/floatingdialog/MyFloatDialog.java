/*
 * Runs a floating recorder control that shows a main bubble, a touch overlay and four panels (A to
 * D), each inflated and bound by its own create*View override and kept in fields. Every panel
 * button feeds one id-based handler, so the same id gets the same action on every panel. Tool
 * buttons keep their on/off state in SPUtils booleans and post EventBus toggle events. Recording
 * actions go to ScreenRecorderService as action strings. Recorder state comes back through
 * onRecorderEventUpdate and onRecorderInfoUpdate, which rewrite the time texts and pause icons and
 * start or stop a colour-blink timer while paused. Slide callbacks run shrink animations that
 * resetPanelState undoes.
 */
package com.torsavia.aorecorder.home.floatingdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import com.torsavia.aorecorder.brushtools.BrushWindowView;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.ExitCutPageEvent;
import com.torsavia.aorecorder.common.events.ScreenRecorderEvent;
import com.torsavia.aorecorder.common.events.ScreenRecorderInfo;
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.events.ToggleCamera;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.RedPromptUtils;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.dialog.IFloatDialog;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.record.start.StartRecordUtils;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.home.splash.SplashActivity;
import com.torsavia.aorecorder.recorder.manager.RecordManager;
import com.torsavia.aorecorder.recorder.service.ScreenRecorderService;

import org.greenrobot.eventbus.EventBus;

/**
 * Float dialog whose layout hooks, slide callbacks and show/hide callbacks are overridden here,
 * with recorder state held in recorderEvent and recorderInfo. updateTimeDisplay, resetTextColors
 * and stopTextBlink read the main time text and the time texts of all four panels without null
 * checks. They therefore work only after the main panel and panels A to D have all been inflated.
 */
public class MyFloatDialog extends BaseFloatDialog implements IFloatDialog {
    /*
     * ===========================================================
     * Fields
     * ===========================================================
     */
    public static int minClickInterval = 800;
    /**
     * Static, so every instance shares one throttle window. isClickAllowed compares against this
     * value and updates it.
     */
    private static long lastClickTimeMillis;
    /**
     * SystemClock.elapsedRealtime value of the last recorder-info update that was accepted.
     * onRecorderInfoUpdate drops updates that arrive less than 500 ms after it.
     */
    private long lastInfoUpdateMillis = 0;
    /**
     * The two shown flags pick which panel refreshPanelVisibility and refreshToolIcons work on,
     * and which time texts the blink timer recolours. shouldResetOnHide is set by the dismiss,
     * cancel and minimize hooks and cleared by resetPanelState. When recording stops while it is
     * set, onRecorderEventUpdate resets the panel and shows the float view again.
     */
    private boolean isPanelBShown, isPanelCShown, shouldResetOnHide;
    /**
     * Replaced in the constructor by the shared event from AppConfig. From then on it is replaced
     * by every onRecorderEventUpdate call.
     */
    private ScreenRecorderEvent recorderEvent = new ScreenRecorderEvent(false, false);
    /**
     * Starts with the duration taken from FloatingService.elapsedTimeMillis at construction. Later
     * it is replaced by each accepted onRecorderInfoUpdate.
     */
    private ScreenRecorderInfo recorderInfo = new ScreenRecorderInfo(FloatingService.elapsedTimeMillis);
    private StartScreenCapture screenCaptureListener;
    private int normalTextColor, highlightTextColor;
    /**
     * Created lazily by startTextBlink. onReleaseView cancels it and sets it to null.
     */
    private CountDownTimer blinkCountDownTimer;
    private TextView panelBTimeText, panelCTimeText, mainTimeText, panelDTimeText, panelATimeText;
    private View panelCRootView, panelBRootView, mainPanelRootView, touchOverlayView, panelDRootView, panelARootView;
    private ImageView mainIconView;
    private String formattedElapsedTime;
    private AppCompatImageView panelDExpandButton, panelDHomeButton, panelDScreenShotButton, panelDCameraButton, panelDBrushButton, panelDScreenShotToggleButton;
    private AppCompatImageView panelAExpandButton, panelAHomeButton, panelAScreenShotButton, panelACameraButton, panelABrushButton, panelAScreenShotToggleButton;
    private AppCompatImageView panelBExpandButton, panelBHomeButton, panelBScreenShotButton, panelBDoodleButton, panelBCameraButton, panelBBrushButton, panelBScreenShotToggleButton, panelBRegionRecordButton;
    private AppCompatImageView panelCExpandButton, panelCHomeButton, panelCScreenShotButton, panelCDoodleButton, panelCCameraButton, panelCBrushButton, panelCScreenShotToggleButton, panelCRegionRecordButton;
    private View panelBRecordIndicator, panelCRecordIndicator;
    private View panelDStartButton, panelAStartButton, panelBStartButton, panelCStartButton;
    private TextView panelDStopTimeText, panelAStopTimeText, panelBStopTimeText, panelCStopTimeText;
    private View panelDContentView, panelAContentView, panelBContentView, panelCContentView;
    private ViewGroup panelDToolsGroup, panelAToolsGroup, panelBToolsGroup, panelCToolsGroup;
    private AppCompatImageView panelBPauseButton, panelCPauseButton, panelDPauseButton, panelAPauseButton;
    /**
     * isTimerStartPending is true while the blink timer is not running. startTextBlink starts the
     * timer only in that state, so repeated pause events do not restart it. The three canSlide
     * flags let each slide-start animation run once until resetPanelState sets them true again.
     */
    private boolean isTimerStartPending = true, canSlideRight = true, canSlideLeft = true, canSlideUp = true;
    /**
     * Holds the last view passed to onPanelCShown.
     */
    private View draggedView;

    /*
     * ===========================================================
     * Constructors
     * ===========================================================
     */
    public MyFloatDialog(Context context) {
        super(context);
        // normalTextColor and highlightTextColor are the two colours the blink alternates between.
        // highlightTextColor is also the resting colour that resetTextColors applies.
        normalTextColor = getHostContext().getResources().getColor(R.color.q);
        highlightTextColor = getHostContext().getResources().getColor(R.color.o);
        // Takes the recorder state from AppConfig so a dialog created mid-recording starts with
        // the current recording and pause flags.
        recorderEvent = AppConfig.getInstance().getRecorderEvent();
    }

    /*
     * ===========================================================
     * Private methods
     * ===========================================================
     */
    private void animateShrinkLeft(final View view, final boolean z) {
        // Shrinks the view to 80% and slides it left by a third of its width over 500 ms. Both
        // branches of each ternary give 0.8. The translation animator has a single value, so it
        // animates from the current translationX. Integer division applies: a width of 150 gives
        // -50. At end or cancel, restoreViewTransform undoes the change only when z is true. The
        // Move callbacks pass false, so the shrunken state stays.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) (-(view.getWidth() / 3))});
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(ofFloat).with(ofFloat2).with(ofFloat3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreViewTransform(view, z);
            }

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreViewTransform(view, z);
            }
        });
        animatorSet.start();
    }

    /**
     * Same as animateShrinkLeft, but translationX goes right by width / 3. For example, a width of
     * 100 gives 33.
     */
    private void animateShrinkRight(final View view, final boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) (view.getWidth() / 3)});
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(ofFloat).with(ofFloat2).with(ofFloat3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreViewTransform(view, z);
            }

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreViewTransform(view, z);
            }
        });
        animatorSet.start();
    }

    /**
     * Shrinks to 80% and moves the view down by a third of its height, using the same restore
     * rule. For example, a height of 120 gives translationY 40.
     */
    private void animateShrinkVertical(final View view, final boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, recorderEvent.isRecording() ? 0.8f : 0.8f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) (view.getHeight() / 3)});
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(ofFloat).with(ofFloat2).with(ofFloat3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreViewTransform(view, z);
            }

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreViewTransform(view, z);
            }
        });
        animatorSet.start();
    }

    private void resumeRecording() {
        // Stops the blink and restores the colours whether or not a recording is active. The
        // resume action is sent only when a host context exists and the recorder reports
        // recording.
        stopTextBlink();
        if (getHostContext() != null && recorderEvent.isRecording()) {
            updateFloatingState(true, true);
            ScreenRecorderService.sendAction(getHostContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME");
        }
    }

    // Alternates the time text colors every 500 ms while recording is paused.
    private void createBlinkTimer() {
        // The very long duration means the timer normally ends through cancel() in stopTextBlink.
        // onFinish calls stopTextBlink only if the full duration runs out.
        blinkCountDownTimer = new CountDownTimer(536870911, 500) {
            public void onFinish() {
                stopTextBlink();
            }

            // The next colour is chosen from the main time text's current colour. Panels C and B
            // follow only while they are shown. The time texts of panels A and D are not
            // recoloured here. The two early returns in the first branch have the same effect as
            // falling through.
            public void onTick(long j) {
                if (mainTimeText != null) {
                    if (mainTimeText.getCurrentTextColor() == highlightTextColor) {
                        mainTimeText.setTextColor(normalTextColor);
                        if (MyFloatDialog.this.isPanelCShown) {
                            panelCTimeText.setTextColor(normalTextColor);
                        }
                        if (MyFloatDialog.this.isPanelBShown) {
                            panelBTimeText.setTextColor(normalTextColor);
                            return;
                        }
                        return;
                    }
                    mainTimeText.setTextColor(highlightTextColor);
                    if (MyFloatDialog.this.isPanelCShown) {
                        panelCTimeText.setTextColor(highlightTextColor);
                    }
                    if (MyFloatDialog.this.isPanelBShown) {
                        panelBTimeText.setTextColor(highlightTextColor);
                    }
                }
            }
        };
    }

    private void bindMainPanel(View view) {
        // R.id.S is also the time-text id inside every panel layout. Each lookup is scoped to its
        // own inflated view, so the same id gives a different TextView per panel.
        mainIconView = view.findViewById(R.id.x1);
        mainTimeText = view.findViewById(R.id.S);
    }

    /**
     * Binds panel A and sets its tool icons from saved state. The camera icon shows its "on"
     * drawable only when the saved OpenCamera flag is true and the CAMERA permission is granted.
     * The time text gets the touch listener passed in rather than a click listener.
     */
    private void bindPanelA(View.OnTouchListener onTouchListener, View view) {
        View.OnClickListener onClick = v -> onPanelAClick(v);
        boolean isCameraOpen = SPUtils.getDefaultBoolean("OpenCamera", false);
        boolean isBrushOpen = SPUtils.getDefaultBoolean("OpenBrushView", false);
        boolean isScreenShotOpen = SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        boolean isCameraPermissionOpen = PermissionUtils.hasPermission(getHostContext(), "android.permission.CAMERA");

        panelAContentView = view.findViewById(R.id.u1);
        panelATimeText = view.findViewById(R.id.S);
        panelAStartButton = view.findViewById(R.id.h3);
        panelAExpandButton = view.findViewById(R.id.E3);
        panelAHomeButton = view.findViewById(R.id.m0);
        panelAStopTimeText = view.findViewById(R.id.k3);
        panelAPauseButton = view.findViewById(R.id.K1);
        panelAScreenShotButton = view.findViewById(R.id.b1);
        panelAToolsGroup = view.findViewById(R.id.v1);
        panelACameraButton = view.findViewById(R.id.j1);
        panelABrushButton = view.findViewById(R.id.V0);
        panelAScreenShotToggleButton = view.findViewById(R.id.a1);
        panelACameraButton.setImageResource(isCameraOpen && isCameraPermissionOpen ? R.drawable.T : R.drawable.Q);
        panelABrushButton.setImageResource(isBrushOpen ? R.drawable.O : R.drawable.L);
        panelAScreenShotToggleButton.setImageResource(isScreenShotOpen ? R.drawable.m0 : R.drawable.l0);
        panelAStartButton.setOnClickListener(onClick);
        panelAExpandButton.setOnClickListener(onClick);
        panelAHomeButton.setOnClickListener(onClick);
        panelAStopTimeText.setOnClickListener(onClick);
        panelAPauseButton.setOnClickListener(onClick);
        panelAScreenShotButton.setOnClickListener(onClick);
        panelATimeText.setOnTouchListener(onTouchListener);
        panelACameraButton.setOnClickListener(onClick);
        panelABrushButton.setOnClickListener(onClick);
        panelAScreenShotToggleButton.setOnClickListener(onClick);
    }

    /**
     * Unlike A, C and D, the camera, brush and screenshot icons are not set here. refreshToolIcons
     * sets them each time onPanelBShown runs. Panel B adds doodle, region-record and red-dot
     * indicator views. The region-record icon reflects AppConfig.isRecordOnBoot.
     */
    private void bindPanelB(View.OnTouchListener onTouchListener, View view) {
        View.OnClickListener onClick = v -> onPanelBClick(v);
        panelBContentView = view.findViewById(R.id.u1);
        panelBTimeText = view.findViewById(R.id.S);
        panelBStartButton = view.findViewById(R.id.h3);
        panelBExpandButton = view.findViewById(R.id.E3);
        panelBHomeButton = view.findViewById(R.id.m0);
        panelBStopTimeText = view.findViewById(R.id.k3);
        panelBPauseButton = view.findViewById(R.id.K1);
        panelBScreenShotButton = view.findViewById(R.id.b1);
        panelBToolsGroup = view.findViewById(R.id.v1);
        panelBCameraButton = view.findViewById(R.id.j1);
        panelBBrushButton = view.findViewById(R.id.V0);
        panelBScreenShotToggleButton = view.findViewById(R.id.a1);
        panelBDoodleButton = view.findViewById(R.id.U0);
        panelBRecordIndicator = view.findViewById(R.id.w4);
        panelBRegionRecordButton = view.findViewById(R.id.Z0);
        panelBRegionRecordButton.setImageResource(AppConfig.getInstance().isRecordOnBoot() ? R.drawable.k0 : R.drawable.j0);
        panelBStartButton.setOnClickListener(onClick);
        panelBExpandButton.setOnClickListener(onClick);
        panelBHomeButton.setOnClickListener(onClick);
        panelBStopTimeText.setOnClickListener(onClick);
        panelBPauseButton.setOnClickListener(onClick);
        panelBScreenShotButton.setOnClickListener(onClick);
        panelBTimeText.setOnTouchListener(onTouchListener);
        panelBCameraButton.setOnClickListener(onClick);
        panelBBrushButton.setOnClickListener(onClick);
        panelBScreenShotToggleButton.setOnClickListener(onClick);
        panelBDoodleButton.setOnClickListener(onClick);
        panelBRegionRecordButton.setOnClickListener(onClick);
    }

    /**
     * Panel C has the same view set as panel B, and also sets every tool icon at bind time.
     */
    private void bindPanelC(View.OnTouchListener onTouchListener, View view) {
        View.OnClickListener onClick = v -> onPanelCClick(v);
        boolean isCameraOpen = SPUtils.getDefaultBoolean("OpenCamera", false);
        boolean isBrushOpen = SPUtils.getDefaultBoolean("OpenBrushView", false);
        boolean isScreenShotOpen = SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        boolean isCameraPermissionOpen = PermissionUtils.hasPermission(getHostContext(), "android.permission.CAMERA");

        panelCContentView = view.findViewById(R.id.u1);
        panelCTimeText = view.findViewById(R.id.S);
        panelCStartButton = view.findViewById(R.id.h3);
        panelCExpandButton = view.findViewById(R.id.E3);
        panelCHomeButton = view.findViewById(R.id.m0);
        panelCStopTimeText = view.findViewById(R.id.k3);
        panelCPauseButton = view.findViewById(R.id.K1);
        panelCScreenShotButton = view.findViewById(R.id.b1);
        panelCToolsGroup = view.findViewById(R.id.v1);
        panelCCameraButton = view.findViewById(R.id.j1);
        panelCBrushButton = view.findViewById(R.id.V0);
        panelCScreenShotToggleButton = view.findViewById(R.id.a1);
        panelCDoodleButton = view.findViewById(R.id.U0);
        panelCRecordIndicator = view.findViewById(R.id.w4);
        panelCRegionRecordButton = view.findViewById(R.id.Z0);
        panelCCameraButton.setImageResource(isCameraOpen && isCameraPermissionOpen ? R.drawable.T : R.drawable.Q);
        panelCBrushButton.setImageResource(isBrushOpen ? R.drawable.O : R.drawable.L);
        panelCScreenShotToggleButton.setImageResource(isScreenShotOpen ? R.drawable.m0 : R.drawable.l0);
        panelCRegionRecordButton.setImageResource(AppConfig.getInstance().isRecordOnBoot() ? R.drawable.k0 : R.drawable.j0);
        panelCStartButton.setOnClickListener(onClick);
        panelCExpandButton.setOnClickListener(onClick);
        panelCHomeButton.setOnClickListener(onClick);
        panelCStopTimeText.setOnClickListener(onClick);
        panelCPauseButton.setOnClickListener(onClick);
        panelCScreenShotButton.setOnClickListener(onClick);
        panelCTimeText.setOnTouchListener(onTouchListener);
        panelCCameraButton.setOnClickListener(onClick);
        panelCBrushButton.setOnClickListener(onClick);
        panelCScreenShotToggleButton.setOnClickListener(onClick);
        panelCDoodleButton.setOnClickListener(onClick);
        panelCRegionRecordButton.setOnClickListener(onClick);
    }

    /**
     * Panel D has the same base controls and tool toggles as panel A, without the doodle or
     * region-record views.
     */
    private void bindPanelD(View.OnTouchListener onTouchListener, View view) {
        View.OnClickListener onClick = v -> onPanelDClick(v);
        boolean isCameraOpen = SPUtils.getDefaultBoolean("OpenCamera", false);
        boolean isBrushOpen = SPUtils.getDefaultBoolean("OpenBrushView", false);
        boolean isScreenShotOpen = SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        boolean isCameraPermissionOpen = PermissionUtils.hasPermission(getHostContext(), "android.permission.CAMERA");

        panelDContentView = view.findViewById(R.id.u1);
        panelDTimeText = view.findViewById(R.id.S);
        panelDStartButton = view.findViewById(R.id.h3);
        panelDExpandButton = view.findViewById(R.id.E3);
        panelDHomeButton = view.findViewById(R.id.m0);
        panelDStopTimeText = view.findViewById(R.id.k3);
        panelDPauseButton = view.findViewById(R.id.K1);
        panelDScreenShotButton = view.findViewById(R.id.b1);
        panelDToolsGroup = view.findViewById(R.id.v1);
        panelDCameraButton = view.findViewById(R.id.j1);
        panelDBrushButton = view.findViewById(R.id.V0);
        panelDScreenShotToggleButton = view.findViewById(R.id.a1);
        panelDCameraButton.setImageResource(isCameraOpen && isCameraPermissionOpen ? R.drawable.T : R.drawable.Q);
        panelDBrushButton.setImageResource(isBrushOpen ? R.drawable.O : R.drawable.L);
        panelDScreenShotToggleButton.setImageResource(isScreenShotOpen ? R.drawable.m0 : R.drawable.l0);
        panelDStartButton.setOnClickListener(onClick);
        panelDExpandButton.setOnClickListener(onClick);
        panelDHomeButton.setOnClickListener(onClick);
        panelDStopTimeText.setOnClickListener(onClick);
        panelDPauseButton.setOnClickListener(onClick);
        panelDScreenShotButton.setOnClickListener(onClick);
        panelDTimeText.setOnTouchListener(onTouchListener);
        panelDCameraButton.setOnClickListener(onClick);
        panelDBrushButton.setOnClickListener(onClick);
        panelDScreenShotToggleButton.setOnClickListener(onClick);
    }

    private void onPanelAClick(View v) {
        // Every panel delegates to handleToolClick. Only panel B passes true.
        handleToolClick(false, v);
    }

    private void onPanelBClick(View v) {
        handleToolClick(true, v);
    }

    private void onPanelCClick(View v) {
        handleToolClick(false, v);
    }

    private void onPanelDClick(View v) {
        handleToolClick(false, v);
    }

    private void handleToolClick(boolean isPanelB, View v) {
        // Dispatches on the view id alone. The four panel layouts share the same ids, so a button
        // does the same thing on every panel.
        int id = v.getId();

        if (id == R.id.h3) {
            startRecordingFromFloat();
            return;
        }

        // Tapping the stop/time text collapses the panel and stops recording.
        if (id == R.id.k3) {
            setExpanded(false);
            stopRecording();
            return;
        }

        if (id == R.id.K1) {
            setExpanded(false);
            // Whether this resumes or pauses depends on the paused flag of the last recorder
            // event, not on the button's icon.
            if (recorderEvent.isPaused()) {
                resumeRecording();
            } else {
                pauseRecording();
            }
            return;
        }

        if (id == R.id.E3) {
            // While the tools are expanded, the auto-hide timer is cancelled so the panel stays
            // open. Collapsing starts the timer again. Both steps are skipped if the timer is
            // null.
            isToolsExpanded = !isToolsExpanded;
            if (isToolsExpanded) {
                if (autoHideTimer != null) {
                    autoHideTimer.cancel();
                }
            } else {
                if (autoHideTimer != null) {
                    autoHideTimer.start();
                }
            }
            refreshPanelVisibility();
            return;
        }

        if (id == R.id.m0) {
            openMainApp();
            return;
        }

        if (id == R.id.b1) {
            startScreenShot();
            return;
        }

        if (id == R.id.j1) {
            // The base toggle flags are flipped here, but toggleCamera, toggleBrushView and
            // toggleScreenShotView decide from the SPUtils booleans, not from these flags.
            isCameraToggled = !isCameraToggled;
            toggleCamera();
            return;
        }

        if (id == R.id.V0) {
            isBrushToggled = !isBrushToggled;
            toggleBrushView();
            return;
        }

        if (id == R.id.a1) {
            isScreenShotToggled = !isScreenShotToggled;
            toggleScreenShotView();
            return;
        }

        if (id == R.id.U0) {
            setExpanded(false);
            // Clears the art red dot before opening the doodle artboard, so onPanelBShown and
            // onPanelCShown hide the indicator next time.
            RedPromptUtils.getInstance().setArtRedDot(false);
            ARouter.getInstance().build("/doodle/artboard").navigation();
            return;
        }

        if (id == R.id.Z0) {
            // Region recording is ignored while AppConfig reports record-on-boot. This matches the
            // alternate region-record icon set in bind and refresh.
            if (AppConfig.getInstance().isRecordOnBoot()) {
                return;
            }
            AnalyticsUtils.logEvent("PartialRecordStartFrom", "FloatingTools");
            setExpanded(false);
            StartRecordUtils.INSTANCE.openRegionSelect();
        }
    }

    private boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs also blocks a click when the clock moved backwards by less than the interval.
        // For example, with the last click at 10,000: a click at 10,500 gives 500 < 800, so it is
        // rejected and not stored. A click at 10,900 is accepted and becomes the new last time.
        if (Math.abs(currentTimeMillis - lastClickTimeMillis) < ((long) minClickInterval)) {
            return false;
        }
        lastClickTimeMillis = currentTimeMillis;
        return true;
    }

    private void exitCutPage() {
        EventBus.getDefault().post(new ExitCutPageEvent());
    }

    private void fadePanelB(boolean z) {
        // Returns without animating if panel B has not been inflated.
        if (panelBContentView == null) {
            return;
        }
        Animation animation;
        if (z) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        // setFillAfter keeps the end alpha until onAnimationEnd clears the animation. After that
        // the view's own alpha applies again, so the fade only lasts the 300 ms run.
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                panelBContentView.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        panelBContentView.startAnimation(animation);
    }

    private void fadePanelC(boolean z) {
        // Mirror of fadePanelB for panel C, including the null guard.
        if (panelCContentView == null) {
            return;
        }
        Animation animation;
        if (z) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                panelCContentView.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        panelCContentView.startAnimation(animation);
    }

    private void pauseRecording() {
        // This condition means: host context present and recording. Blinking starts before the
        // pause action is sent, so the text reacts at once. The later paused event calls
        // startTextBlink again, which does nothing because the timer is no longer pending.
        if (!(getHostContext() == null || !recorderEvent.isRecording())) {
            startTextBlink();
            ScreenRecorderService.sendAction(getHostContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE");
        }
    }

    private void refreshPanelVisibility() {
        // When panel B is not shown, the panel C views are changed even if C is not shown, so
        // panel C must be bound. Visibility 8 is GONE and 0 is VISIBLE. beginDelayedTransition
        // animates the change.
        if (isPanelBShown) {
            TransitionManager.beginDelayedTransition(panelBToolsGroup);
            panelBToolsGroup.setVisibility(!isToolsExpanded ? 8 : 0);
            panelBExpandButton.setImageResource(isToolsExpanded ? R.drawable.a0 : R.drawable.b0);
            return;
        }
        TransitionManager.beginDelayedTransition(panelCToolsGroup);
        panelCToolsGroup.setVisibility(!isToolsExpanded ? 8 : 0);
        panelCExpandButton.setImageResource(isToolsExpanded ? R.drawable.a0 : R.drawable.b0);
    }

    private void refreshToolIcons() {
        // Reads the saved toggles fresh each time, so icons reflect changes made elsewhere since
        // the last show. The panel chosen follows the same B-else-C rule as
        // refreshPanelVisibility.
        boolean isCameraOpen = SPUtils.getDefaultBoolean("OpenCamera", false);
        boolean isBrushOpen = SPUtils.getDefaultBoolean("OpenBrushView", false);
        boolean isScreenShotOpen = SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        boolean isCameraPermissionOpen = PermissionUtils.hasPermission(getHostContext(), "android.permission.CAMERA");
        boolean isRecordOnBoot = AppConfig.getInstance().isRecordOnBoot();

        if (isPanelBShown) {
            panelBCameraButton.setImageResource(isCameraOpen && isCameraPermissionOpen ? R.drawable.T : R.drawable.Q);
            panelBBrushButton.setImageResource(isBrushOpen ? R.drawable.O : R.drawable.L);
            panelBScreenShotToggleButton.setImageResource(isScreenShotOpen ? R.drawable.m0 : R.drawable.l0);
            panelBRegionRecordButton.setImageResource(isRecordOnBoot ? R.drawable.k0 : R.drawable.j0);
            return;
        }
        panelCCameraButton.setImageResource(isCameraOpen && isCameraPermissionOpen ? R.drawable.T : R.drawable.Q);
        panelCBrushButton.setImageResource(isBrushOpen ? R.drawable.O : R.drawable.L);
        panelCScreenShotToggleButton.setImageResource(isScreenShotOpen ? R.drawable.m0 : R.drawable.l0);
        panelCRegionRecordButton.setImageResource(isRecordOnBoot ? R.drawable.k0 : R.drawable.j0);
    }

    private void restoreViewTransform(View view, boolean z) {
        // Resets transforms only when the animation asked for it (z), the panel is visible and no
        // drag is in progress. This avoids snapping a view that the user is still moving.
        if (z && isPanelVisible() && !isDragging()) {
            view.setTranslationX(0.0f);
            view.setTranslationY(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    private void startRecordingFromFloat() {
        // All three time texts are set to "00:00" before the permission check, so they show zero
        // even if the permission screen opens instead.
        RecordManager.getInstance().setEnabled(true);
        AnalyticsUtils.logClickEvent("FloatingWindowView", "StartRecord");
        if (panelBTimeText != null) {
            panelBTimeText.setText("00:00");
        }
        if (panelCTimeText != null) {
            panelCTimeText.setText("00:00");
        }
        if (mainTimeText != null) {
            mainTimeText.setText("00:00");
        }
        // Both storage write and audio recording permission are required. If either is missing,
        // the permission screen opens with type 1 and recording does not start.
        if (!PermissionUtils.hasPermission(Common.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") || !PermissionUtils.hasPermission(Common.getContext(), "android.permission.RECORD_AUDIO")) {
            setExpanded(false);
            ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 1).navigation();
        } else if (getHostContext() != null) {
            StartRecordUtils.INSTANCE.startRecord(getHostContext());
            onStartRecord();
        }
    }

    private void openMainApp() {
        setExpanded(false);
        // Low storage posts ExitCutPageEvent instead of opening anything. If MainActivity is
        // already alive, it is routed to with tab flag 1. Otherwise the app starts fresh through
        // SplashActivity.
        if (AppConfig.getInstance().isLowStorage()) {
            exitCutPage();
        } else if (ActivityManager.getInstance().isActivityExists(MainActivity.class)) {
            ARouter.getInstance().build("/home/main").withInt("defaultSelectTabPositionFlag", 1).navigation();
        } else {
            Intent intent = new Intent(getHostContext(), SplashActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the host context
            // may be a Service rather than an Activity.
            intent.setFlags(268435456);
            UIUtils.startActivity(getHostContext(), intent);
        }
    }

    private void resetVisibilityState() {
        // Collapses the tool group and applies the change right away through
        // refreshPanelVisibility.
        isToolsExpanded = false;
        refreshPanelVisibility();
    }

    private void startScreenShot() {
        // Collapses the panel, then asks FloatingService to take the shot using the same action
        // used for the notification shortcut.
        AnalyticsUtils.logClickEvent("FloatingWindowView", "StartScreenShot");
        setExpanded(false);
        FloatingService.startWithAction(getHostContext(), "ACTION_START_SHOT_FROM_NOTIFICATION");
    }

    private void startTextBlink() {
        // Creates the timer lazily and starts it only from the pending state. For example, two
        // paused events in a row start it once.
        if (blinkCountDownTimer == null) {
            createBlinkTimer();
        }
        if (isTimerStartPending) {
            blinkCountDownTimer.start();
        }
        isTimerStartPending = false;
    }

    private void stopRecording() {
        // Blinking is stopped even when not recording. The stop action is sent only while a
        // recording is active.
        stopTextBlink();
        if (getHostContext() != null && recorderEvent.isRecording()) {
            ScreenRecorderService.sendAction(getHostContext(), "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP");
        }
    }

    private void stopTextBlink() {
        // Colours are reset before the timer is cancelled, and the pending flag is set so the next
        // pause starts the timer again. resetTextColors dereferences all five time texts.
        resetTextColors();
        isTimerStartPending = true;
        if (blinkCountDownTimer != null) {
            blinkCountDownTimer.cancel();
        }
    }

    private void toggleBrushView() {
        setExpanded(false);
        // Opening sets the preference first. A new BrushWindowView is created, shown, stored and
        // announced only when AppConfig holds none. If one is already stored, only the preference
        // changes and no event is posted.
        if (!SPUtils.getDefaultBoolean("OpenBrushView", false)) {
            SPUtils.putDefaultBoolean("OpenBrushView", true);
            if (AppConfig.getInstance().getBrushView() == null) {
                BrushWindowView brushWindowView = new BrushWindowView(getHostContext());
                brushWindowView.show();
                AppConfig.getInstance().setBrushView(brushWindowView);
                EventBus.getDefault().post(new ToggleBrushView(true));
                return;
            }
            return;
        }
        // Closing clears the preference, dismisses the stored view if there is one, tells
        // FloatingService to close its brush view and posts ToggleBrushView(false).
        SPUtils.putDefaultBoolean("OpenBrushView", false);
        if (AppConfig.getInstance().getBrushView() != null) {
            AppConfig.getInstance().getBrushView().dismiss();
        }
        FloatingService.startWithAction(getHostContext(), "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
        EventBus.getDefault().post(new ToggleBrushView(false));
    }

    private void toggleCamera() {
        setExpanded(false);
        if (!SPUtils.getDefaultBoolean("OpenCamera", false)) {
            // Without the CAMERA permission, the preference stays false and the permission screen
            // opens with type 3 and FLAG_ACTIVITY_NEW_TASK. The face-cam service starts only after
            // permission is granted.
            if (PermissionUtils.hasPermission(getHostContext(), "android.permission.CAMERA")) {
                SPUtils.putDefaultBoolean("OpenCamera", true);
                FloatingFaceCamService.start(getHostContext(), "");
                EventBus.getDefault().post(new ToggleCamera(true));
                return;
            }
            ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 3).withFlags(268435456).navigation();
            return;
        }
        SPUtils.putDefaultBoolean("OpenCamera", false);
        FloatingFaceCamService.stop(getHostContext());
        EventBus.getDefault().post(new ToggleCamera(false));
    }

    private void toggleScreenShotView() {
        setExpanded(false);
        // z is the requested new state, the opposite of the saved flag. Both directions need the
        // overlay permission. Without it, a request to open shows the permission guide and a
        // request to close does nothing.
        boolean z = !SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        if (FloatWindowManager.getInstance().hasOverlayPermission(getHostContext())) {
            if (z) {
                AppConfig.getInstance().setHasPermission(true);
                SPUtils.putDefaultBoolean("OpenScreenShotView", true);
                FloatingService.startWithAction(getHostContext(), "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS");
                EventBus.getDefault().post(new ToggleScreenShot(true));
                return;
            }
            AppConfig.getInstance().setHasPermission(false);
            SPUtils.putDefaultBoolean("OpenScreenShotView", false);
            FloatingService.startWithAction(Common.getContext(), "ACTION_CLOSE_SCREEN_SHOT_VIEW");
            EventBus.getDefault().post(new ToggleScreenShot(false));
        } else if (z) {
            FloatWindowManager.getInstance().openPermissionGuide(getHostContext());
        }
    }

    private void updatePanelIndicators(boolean z) {
        // z is the recording flag. While recording, start and home are hidden and the stop/time
        // text and pause button are shown. When idle, the reverse applies and the panel's time
        // text is also hidden. Expand and screenshot stay visible either way. Panels B and C are
        // handled independently, and both run if both are flagged.
        if (isPanelBShown) {
            if (z) {
                panelBStartButton.setVisibility(8);
                panelBHomeButton.setVisibility(8);
                panelBStopTimeText.setVisibility(0);
                panelBPauseButton.setVisibility(0);
                panelBExpandButton.setVisibility(0);
                panelBScreenShotButton.setVisibility(0);
            } else {
                panelBTimeText.setVisibility(8);
                panelBStartButton.setVisibility(0);
                panelBHomeButton.setVisibility(0);
                panelBStopTimeText.setVisibility(8);
                panelBPauseButton.setVisibility(8);
                panelBExpandButton.setVisibility(0);
                panelBScreenShotButton.setVisibility(0);
            }
        }
        if (isPanelCShown) {
            if (z) {
                panelCStartButton.setVisibility(8);
                panelCHomeButton.setVisibility(8);
                panelCStopTimeText.setVisibility(0);
                panelCPauseButton.setVisibility(0);
                panelCExpandButton.setVisibility(0);
                panelCScreenShotButton.setVisibility(0);
                return;
            }
            panelCTimeText.setVisibility(8);
            panelCStartButton.setVisibility(0);
            panelCHomeButton.setVisibility(0);
            panelCStopTimeText.setVisibility(8);
            panelCPauseButton.setVisibility(8);
            panelCExpandButton.setVisibility(0);
            panelCScreenShotButton.setVisibility(0);
        }
    }

    private void updateTimeDisplay(boolean z) {
        // Computes seconds as max(service elapsed, info duration) when z is true, otherwise the
        // info duration, plus the offset. Each value is divided by 1000 separately. For example,
        // elapsed 65,400, duration 64,000, offset 0 and z true give max(65, 64) = 65, which
        // formatElapsedTime shows as "01:05".
        long a = (z ? Math.max(FloatingService.elapsedTimeMillis / 1000, recorderInfo.getDuration() / 1000) : recorderInfo.getDuration() / 1000) + (FloatingService.offsetTimeMillis / 1000);
        formattedElapsedTime = DateUtils.formatElapsedTime(a);
        panelBTimeText.setText(formattedElapsedTime);
        panelCTimeText.setText(formattedElapsedTime);
        panelDTimeText.setText(formattedElapsedTime);
        panelATimeText.setText(formattedElapsedTime);
        panelBStopTimeText.setText(formattedElapsedTime);
        panelCStopTimeText.setText(formattedElapsedTime);
        panelDStopTimeText.setText(formattedElapsedTime);
        panelAStopTimeText.setText(formattedElapsedTime);
        mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 8);
        // On a reset request, both counters are zeroed and only the main time text gets "00:00".
        // The eight panel texts written above keep the computed value until the next update.
        if (recorderEvent.shouldResetTime()) {
            FloatingService.elapsedTimeMillis = 0;
            recorderInfo.setDuration(0);
            formattedElapsedTime = "00:00";
        }
        mainTimeText.setText(formattedElapsedTime);
    }

    private void resetTextColors() {
        // Restores every time text to the highlight colour, which is the non-blinking state. It
        // needs all five texts to be bound.
        mainTimeText.setTextColor(highlightTextColor);
        panelCTimeText.setTextColor(highlightTextColor);
        panelBTimeText.setTextColor(highlightTextColor);
        panelDTimeText.setTextColor(highlightTextColor);
        panelATimeText.setTextColor(highlightTextColor);
    }

    private void clearAllAnimations() {
        // Each panel is null-checked, so this is safe to call before every panel has been
        // inflated.
        if (panelDContentView != null) {
            panelDContentView.clearAnimation();
        }
        if (panelAContentView != null) {
            panelAContentView.clearAnimation();
        }
        if (panelBContentView != null) {
            panelBContentView.clearAnimation();
        }
        if (panelCContentView != null) {
            panelCContentView.clearAnimation();
        }
    }

    /*
     * ===========================================================
     * Overridden and public methods
     * ===========================================================
     */
    @Override
    protected ScreenRecorderEvent getScreenRecorderEvent() {
        return recorderEvent;
    }

    @Override
    protected void onBeforeClose() {
        // A resolution of 0 takes the base close path. Any other value goes through
        // closeWhileRecording.
        if (RecordManager.getInstance().getResolution() == 0) {
            super.onBeforeClose();
        } else {
            closeWhileRecording();
        }
    }

    @Override
    protected View createBaseLayout(LayoutInflater layoutInflater) {
        // Base float layout. The main panel, overlay and panels each come from their own layouts
        // below.
        return layoutInflater.inflate(R.layout.T, null);
    }

    @Override
    protected View createPanelAView(LayoutInflater layoutInflater, View.OnTouchListener onTouchListener) {
        // The root is stored in its field before binding, so later code can reach the panel
        // through panelARootView.
        bindPanelA(onTouchListener, panelARootView = layoutInflater.inflate(R.layout.W, null));
        return panelARootView;
    }

    @Override
    protected View createMainPanelView(LayoutInflater layoutInflater) {
        bindMainPanel(mainPanelRootView = layoutInflater.inflate(R.layout.Z, null));
        return mainPanelRootView;
    }

    @Override
    protected View createPanelBView(LayoutInflater layoutInflater, View.OnTouchListener onTouchListener) {
        bindPanelB(onTouchListener, panelBRootView = layoutInflater.inflate(R.layout.Y, null));
        return panelBRootView;
    }

    @Override
    public void onScreenShotClicked() {
        // The base handler runs before the throttle, so it runs even for rejected taps. Only the
        // analytics, hideBeforeScreenShot and the shot request are limited to one per 800 ms.
        super.onScreenShotClicked();
        if (!isClickAllowed()) return;
        AnalyticsUtils.logClickEvent("ScreenShotFloatWindow", "StartScreenShot");
        hideBeforeScreenShot();
        FloatingService.startWithAction(getHostContext(), "ACTION_START_SHOT_FROM_NOTIFICATION");
    }

    @Override
    protected View createPanelCView(LayoutInflater layoutInflater, View.OnTouchListener onTouchListener) {
        bindPanelC(onTouchListener, panelCRootView = layoutInflater.inflate(R.layout.a0, null));
        return panelCRootView;
    }

    @Override
    protected View createPanelDView(LayoutInflater layoutInflater, View.OnTouchListener onTouchListener) {
        bindPanelD(onTouchListener, panelDRootView = layoutInflater.inflate(R.layout.c0, null));
        return panelDRootView;
    }

    @Override
    protected void onPanelShown(View view) {
        // Each show collapses the tool group. While recording, the icon is INVISIBLE (4) rather
        // than GONE, so it keeps its space behind the visible time text.
        resetVisibilityState();
        mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 8);
        mainIconView.setVisibility(recorderEvent.isRecording() ? 4 : 0);
    }

    @Override
    protected View createOverlayView(LayoutInflater layoutInflater, View.OnTouchListener onTouchListener) {
        (touchOverlayView = layoutInflater.inflate(R.layout.b0, null)).setOnTouchListener(onTouchListener);
        return touchOverlayView;
    }

    @Override
    protected void onDestroyCleanup() {
        // Reloads stream info from RecordManager before the base cleanup runs.
        RecordManager.getInstance().loadStreamInfo();
        super.onDestroyCleanup();
    }

    @Override
    public void onHidden(View view) {
        // Undoes the horizontal collapse from the panel-shown callbacks and restores the main
        // bubble's time-or-icon state. Whichever expanded panel was shown is faded out, and both
        // shown flags are cleared.
        view.setScaleX(1.0f);
        resetVisibilityState();
        mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 8);
        mainIconView.setVisibility(recorderEvent.isRecording() ? 4 : 0);
        if (isPanelBShown) {
            fadePanelB(false);
        }
        if (isPanelCShown) {
            fadePanelC(false);
        }
        isPanelBShown = false;
        isPanelCShown = false;
    }

    @Override
    public void onPanelBShown(View view) {
        // Setting scaleX to 0 collapses the main panel horizontally, so only panel B shows. The
        // time text gets the highlight colour unless recording is paused, when the blink timer
        // owns the colour. The shown flag is set before updatePanelIndicators and refreshToolIcons
        // because both branch on it.
        mainPanelRootView.setScaleX(0.0f);
        if (!recorderEvent.isRecording() || !recorderEvent.isPaused()) {
            panelBTimeText.setTextColor(highlightTextColor);
        }
        mainTimeText.setVisibility(8);
        mainIconView.setVisibility(4);
        fadePanelB(true);
        isPanelBShown = true;
        updatePanelIndicators(recorderEvent.isRecording());
        refreshToolIcons();
        panelBRecordIndicator.setVisibility(RedPromptUtils.getInstance().isArtRedDot() ? 0 : 8);
    }

    @Override
    public void onPanelCShown(View view) {
        // Same sequence as onPanelBShown but for panel C. It also records the view passed in.
        draggedView = view;
        mainPanelRootView.setScaleX(0.0f);
        if (!recorderEvent.isRecording() || !recorderEvent.isPaused()) {
            panelCTimeText.setTextColor(highlightTextColor);
        }
        mainTimeText.setVisibility(8);
        mainIconView.setVisibility(4);
        fadePanelC(true);
        isPanelCShown = true;
        updatePanelIndicators(recorderEvent.isRecording());
        refreshToolIcons();
        panelCRecordIndicator.setVisibility(RedPromptUtils.getInstance().isArtRedDot() ? 0 : 8);
    }

    public boolean isFloatingEnabled() {
        // Returns the base isReleased flag, which onReleaseView sets during its cleanup.
        return isReleased;
    }

    @Override
    protected void onPanelDismissRequested(View view) {
        // Re-enables the face cam, marks that the panel should reset and reappear when recording
        // stops, and stops any blink.
        AppConfig.getInstance().setFaceCamEnabled(true);
        shouldResetOnHide = true;
        stopTextBlink();
    }

    @Override
    protected void onPanelDismissRequestedAlt(View view) {
        // Same effect as onPanelDismissRequested.
        AppConfig.getInstance().setFaceCamEnabled(true);
        shouldResetOnHide = true;
        stopTextBlink();
    }

    @Override
    protected void onCancelClicked(View view) {
        // Same effect as onPanelDismissRequested.
        AppConfig.getInstance().setFaceCamEnabled(true);
        shouldResetOnHide = true;
        stopTextBlink();
    }

    @Override
    protected void onMinimizeClicked(View view) {
        // Unlike dismiss and cancel, minimize leaves any running blink untouched.
        AppConfig.getInstance().setFaceCamEnabled(true);
        shouldResetOnHide = true;
    }

    @Override
    protected void onReleaseView() {
        // The AppConfig dialog reference is cleared on every call. Timer and animation cleanup,
        // and the isReleased flag, happen only while showing and when the host context is an
        // Activity or Service.
        AppConfig.getInstance().setDialog(null);
        if (isShowing() && (getHostContext() instanceof Activity || getHostContext() instanceof Service)) {
            stopTextBlink();
            clearAllAnimations();
            blinkCountDownTimer = null;
            screenCaptureListener = null;
            isReleased = true;
        }
    }

    @Override
    protected void resetPanelState(int index, View view) {
        // Disables the face cam and allows each slide-start animation to run again. Blinking
        // restarts if recording is paused, so the reset does not leave a paused recording looking
        // active.
        AppConfig.getInstance().setFaceCamEnabled(false);
        canSlideLeft = true;
        canSlideRight = true;
        canSlideUp = true;
        shouldResetOnHide = false;
        if (recorderEvent.isRecording() && recorderEvent.isPaused()) {
            startTextBlink();
        }
        // Restores the icon, alpha, rotation and background that the slide callbacks dimmed or
        // changed.
        mainIconView.setImageResource(R.drawable.y);
        mainIconView.setAlpha(1.0f);
        // While recording, the cached formatted time is reused. Otherwise it is rebuilt from the
        // info duration plus the offset. For example, a duration of 3,000 ms and an offset of
        // 2,000 ms give 5 s, shown as "00:05".
        mainTimeText.setText(recorderEvent.isRecording() ? formattedElapsedTime : DateUtils.formatElapsedTime((recorderInfo.getDuration() / 1000) + (FloatingService.offsetTimeMillis / 1000)));
        mainTimeText.setRotation(0.0f);
        mainTimeText.setBackground(getHostContext().getResources().getDrawable(R.drawable.i));
        mainTimeText.setAlpha(1.0f);
        mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 8);
        mainIconView.setVisibility(recorderEvent.isRecording() ? 4 : 0);
        // Clearing the animation first stops a running shrink from overwriting the reset
        // transform.
        view.clearAnimation();
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    @Override
    protected void resetViewTransform(int index, View view) {
        // Alpha, animation and scale are always reset. Index 0 or 1 also clears translationX, and
        // index 2 or 3 clears translationY. Any other index keeps both translations.
        view.setAlpha(1.0f);
        view.clearAnimation();
        if (index == 0 || index == 1) {
            view.setTranslationX(0.0f);
        }
        if (index == 2 || index == 3) {
            view.setTranslationY(0.0f);
        }
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    public void setSecondaryViewsVisible(boolean z) {
        // true hides the main panel and the overlay (GONE), and false shows them again. Each view
        // is null-checked.
        int i = z ? 8 : 0;
        if (mainPanelRootView != null) {
            mainPanelRootView.setVisibility(i);
        }
        if (touchOverlayView != null) {
            touchOverlayView.setVisibility(i);
        }
    }

    @Override
    protected void updateOnSlide(View view, boolean dragging, boolean dragEnded, float offset) {
        if (dragging) {
            // Any drag restores the main panel's width after the panel-shown callbacks collapsed
            // it.
            mainPanelRootView.setScaleX(1.0f);
        }
        int i = 4;
        // When not dragging and offset <= 0, this sets GONE-based visibility. The else branch
        // below runs for the same case and sets the time text to INVISIBLE instead of GONE when
        // not recording, so its values are the final state.
        if (!dragging && offset <= 0.0f) {
            mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 8);
            mainIconView.setVisibility(recorderEvent.isRecording() ? 4 : 0);
        }
        // Only a drag with a positive offset drops the view's background. It shows the time text
        // while recording and the icon otherwise, using INVISIBLE for the hidden one.
        if (dragging && offset > 0.0f) {
            view.setBackgroundDrawable(null);
            if (recorderEvent.isRecording()) {
                mainIconView.setVisibility(4);
                mainTimeText.setVisibility(0);
            } else {
                mainIconView.setVisibility(0);
                mainTimeText.setVisibility(4);
            }
        } else {
            mainTimeText.setVisibility(recorderEvent.isRecording() ? 0 : 4);
            if (!recorderEvent.isRecording()) {
                i = 0;
            }
            mainIconView.setVisibility(i);
        }
    }

    public void onRecorderInfoUpdate(ScreenRecorderInfo recorderInfo) {
        // Throttles display updates to one per 500 ms on the monotonic clock. A dropped update's
        // info is discarded, not stored. For example, with updates at 1000, 1200 and 1600 ms, the
        // one at 1200 is dropped (200 < 500) and the one at 1600 is kept.
        if (SystemClock.elapsedRealtime() - lastInfoUpdateMillis < 500) {
            return;
        }
        this.recorderInfo = recorderInfo;
        updateTimeDisplay(false);
        lastInfoUpdateMillis = SystemClock.elapsedRealtime();
    }

    public void onRecorderEventUpdate(ScreenRecorderEvent screenRecorderEvent) {
        // The new event is stored before updateTimeDisplay runs, because that method reads
        // recorderEvent for visibility and reset.
        setRecording(screenRecorderEvent.isRecording());
        recorderEvent = screenRecorderEvent;
        if (screenRecorderEvent.isRecording()) {
            mainIconView.setVisibility(8);
            mainTimeText.setVisibility(0);
            // Passing true makes the display take the larger of the service's elapsed time and the
            // last info duration.
            updateTimeDisplay(true);
            if (screenRecorderEvent.isPaused()) {
                // While paused, all four pause buttons show the r0 drawable and the time texts
                // blink. Otherwise they show d0 and the blink stops.
                panelBPauseButton.setImageResource(R.drawable.r0);
                panelCPauseButton.setImageResource(R.drawable.r0);
                panelDPauseButton.setImageResource(R.drawable.r0);
                panelAPauseButton.setImageResource(R.drawable.r0);
                startTextBlink();
                return;
            }
            panelBPauseButton.setImageResource(R.drawable.d0);
            panelCPauseButton.setImageResource(R.drawable.d0);
            panelDPauseButton.setImageResource(R.drawable.d0);
            panelAPauseButton.setImageResource(R.drawable.d0);
            stopTextBlink();
            return;
        }
        mainIconView.setVisibility(0);
        mainTimeText.setVisibility(8);
        // A recording that stopped after dismiss, cancel or minimize resets the panel at the
        // current index and shows the float view again.
        if (shouldResetOnHide) {
            resetPanelState(currentIndex, mainPanelRootView);
            showFloatView(true);
        }
        // Once recording stops, every time and stop text goes back to "00:00".
        panelBTimeText.setText("00:00");
        panelCTimeText.setText("00:00");
        panelDTimeText.setText("00:00");
        panelATimeText.setText("00:00");
        mainTimeText.setText("00:00");
        panelBStopTimeText.setText("00:00");
        panelCStopTimeText.setText("00:00");
        panelDStopTimeText.setText("00:00");
        panelAStopTimeText.setText("00:00");
        stopTextBlink();
    }

    @Override
    public void onDismiss() {
        dismissFloatDialog();
    }

    public void setScreenCaptureListener(StartScreenCapture startScreenCapture) {
        // Stored only. onReleaseView sets it back to null.
        screenCaptureListener = startScreenCapture;
    }

    @Override
    protected void onSlideUpStart(View view) {
        // The face cam is disabled even when the one-shot guard blocks the animation. The guard
        // stays false until resetPanelState.
        AppConfig.getInstance().setFaceCamEnabled(false);
        if (!canSlideUp) {
            return;
        }
        canSlideUp = false;
        animateShrinkVertical(view, true);
        // The icon is looked up inside the view being slid. The time text dimmed is always the
        // main panel's.
        view.findViewById(R.id.x1).setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onSlideUpMove(View view) {
        // Passing false keeps the shrink after it ends. Each move call starts a new AnimatorSet.
        animateShrinkVertical(view, false);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onSlideUpEnd(View view) {
        // Keeps the icon and time text dimmed when the upward slide finishes, without starting
        // another animation.
        AppConfig.getInstance().setFaceCamEnabled(false);
        view.findViewById(R.id.x1).setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onDragDimStart(View view) {
        view.setAlpha(0.5f);
    }

    @Override
    public void onSlideLeftStart(View view) {
        // Same guard and dimming as onSlideUpStart, using the left shrink. The icon lookup casts
        // the view to FrameLayout, so any other view type throws ClassCastException.
        AppConfig.getInstance().setFaceCamEnabled(false);
        if (!canSlideLeft) {
            return;
        }
        canSlideLeft = false;
        animateShrinkLeft(view, true);
        ((FrameLayout) view).findViewById(R.id.x1).setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onSlideLeftMove(View view) {
        // Non-restoring left shrink plus 50% alpha for each move event.
        animateShrinkLeft(view, false);
        view.setAlpha(0.5f);
    }

    @Override
    protected View createLayout(LayoutInflater layoutInflater) {
        // Inflates the layout returned by createLayout.
        return layoutInflater.inflate(R.layout.V, null);
    }

    @Override
    public void onSlideRightStart(View view) {
        // Same guard and dimming as onSlideUpStart, using the right shrink.
        AppConfig.getInstance().setFaceCamEnabled(false);
        if (!canSlideRight) {
            return;
        }
        canSlideRight = false;
        animateShrinkRight(view, true);
        view.findViewById(R.id.x1).setAlpha(0.5f);
        mainTimeText.setAlpha(0.5f);
    }

    @Override
    protected void onSlideRightMove(View view) {
        // Non-restoring right shrink plus 50% alpha for each move event.
        animateShrinkRight(view, false);
        view.setAlpha(0.5f);
    }

    /**
     * Declares no methods. It is only stored through setScreenCaptureListener.
     */
    public interface StartScreenCapture {
    }
}
