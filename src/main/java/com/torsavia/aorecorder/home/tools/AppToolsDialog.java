/*
 * Shows a centered, full-width dialog with four on/off tool rows, a navigation entry and a close
 * control, and each row's look follows a boolean flag. setupDialog runs from the constructor: it
 * loads the styling resources, inflates and binds the layout, builds the flags from saved
 * preferences and live state, then registers with the default EventBus. A tap flips the row's look
 * at once and passes the new value to handleToolSwitch. That method stores the value, and then
 * either hands a turn-on to the listener and closes, or performs a turn-off itself. Main-thread
 * events can force rows off, and dismiss unregisters the dialog.
 */
package com.torsavia.aorecorder.home.tools;

import android.Manifest;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.ActivityToDialogEvent;
import com.torsavia.aorecorder.common.events.ChangeFloatingBallState;
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.events.ToggleCamera;
import com.torsavia.aorecorder.common.events.ToggleFloatingBall;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.RedPromptUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each tool pairs a boolean flag with a row, an icon and a label; the flag is what the next tap
 * negates, so it must stay in step with what the row shows.
 */
public class AppToolsDialog extends AlertDialog implements View.OnClickListener {
    private boolean cameraOn;
    private ImageView brushIcon;
    private ImageView cameraIcon;
    private ImageView screenShotIcon;
    private ImageView floatingIcon;
    private TextView brushLabel;
    private TextView cameraLabel;
    private TextView screenShotLabel;
    private TextView floatingLabel;
    /**
     * Shared styling is filled once by initDrawables and read by all four update methods, so it
     * must be loaded before any of them runs.
     */
    private int enabledTextColor;
    private int disabledTextColor;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private Drawable disabledBackground;
    private Drawable enabledBackground;
    private boolean permissionGranted;
    Context context;
    private boolean brushOn;
    private View cameraRow;
    private View brushRow;
    private View screenShotRow;
    private View floatingRow;
    private View redPromptView;
    private boolean screenShotOn;
    private boolean floatingOn;
    /**
     * May be null; every call site checks for null first, so without a listener turn-ons just
     * close the dialog.
     */
    private OnToolsCheckedListener listener;

    /**
     * A constructed dialog is already subscribed to EventBus before show() is called, because
     * setupDialog registers it here.
     */
    public AppToolsDialog(@NonNull Context context, OnToolsCheckedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setupDialog(context);
    }

    /**
     * An active label uses the medium sans-serif family and an inactive one uses plain sans-serif;
     * backgrounds and colors follow the same on/off split.
     */
    private void initDrawables() {
        enabledBackground = context.getResources().getDrawable(R.drawable.bg_tools_item_on);
        disabledBackground = context.getResources().getDrawable(R.drawable.bg_tools_item_off);
        enabledTextColor = context.getResources().getColor(R.color.tools_text_on);
        disabledTextColor = context.getResources().getColor(R.color.tools_text_off);
        boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * Needs bindViews and initDrawables to have run, because it paints through their fields.
     * Camera needs both the saved OpenCamera flag and CAMERA permission, so a saved true with the
     * permission revoked shows off. Brush shows on whenever AppConfig holds a brush view, even if
     * OpenBrushView is false.
     */
    private void loadToolStates() {
        cameraOn = SPUtils.getDefaultBoolean("OpenCamera", false)
                && PermissionUtils.hasPermission(context, Manifest.permission.CAMERA);
        brushOn = AppConfig.getInstance().getBrushView() != null
                || SPUtils.getDefaultBoolean("OpenBrushView", false);
        screenShotOn = SPUtils.getDefaultBoolean("OpenScreenShotView", false);
        // Floating shows as on only with overlay permission and the bubble shown.
        floatingOn = FloatWindowManager.getInstance().hasOverlayPermission(context)
                && unnamed.FloatLogoState.logoShowing;
        // GONE removes the red dot from layout entirely rather than leaving blank space.
        redPromptView.setVisibility(RedPromptUtils.getInstance().isArtAppRedDot() ? View.VISIBLE : View.GONE);
        updateCameraItem(cameraOn);
        updateBrushItem(brushOn);
        updateScreenShotItem(screenShotOn);
        updateFloatingItem(floatingOn);
    }

    /**
     * The four update methods differ only in their views and icon resources. None of them changes
     * a flag, so each caller keeps the flag in step itself.
     */
    private void updateBrushItem(boolean isOn) {
        brushRow.setBackground(isOn ? enabledBackground : disabledBackground);
        brushIcon.setImageResource(isOn ? R.drawable.ic_tools_brush_on : R.drawable.ic_tools_brush_off);
        brushLabel.setTextColor(isOn ? enabledTextColor : disabledTextColor);
        brushLabel.setTypeface(isOn ? boldTypeface : regularTypeface);
    }

    private void updateCameraItem(boolean isOn) {
        cameraRow.setBackground(isOn ? enabledBackground : disabledBackground);
        cameraIcon.setImageResource(isOn ? R.drawable.ic_tools_camera_on :R.drawable.ic_tools_camera_off);
        cameraLabel.setTextColor(isOn ? enabledTextColor : disabledTextColor);
        cameraLabel.setTypeface(isOn ? boldTypeface : regularTypeface);
    }

    private void updateFloatingItem(boolean isOn) {
        floatingRow.setBackground(isOn ? enabledBackground : disabledBackground);
        floatingIcon.setImageResource(isOn ? R.drawable.ic_tools_float_on : R.drawable.ic_tools_float_off);
        floatingLabel.setTextColor(isOn ? enabledTextColor : disabledTextColor);
        floatingLabel.setTypeface(isOn ? boldTypeface : regularTypeface);
    }

    private void updateScreenShotItem(boolean isOn) {
        screenShotRow.setBackground(isOn ? enabledBackground : disabledBackground);
        screenShotIcon.setImageResource(isOn ? R.drawable.ic_tools_screenshot_on : R.drawable.ic_tools_screenshot_off);
        screenShotLabel.setTextColor(isOn ? enabledTextColor : disabledTextColor);
        screenShotLabel.setTypeface(isOn ? boldTypeface : regularTypeface);
    }

    /**
     * Registers six views with onClick and caches the views repainted later; onClick routes by
     * these same ids, so an id changed in one place but not the other silently ignores taps.
     */
    public void bindViews(View view) {
        view.findViewById(R.id.z4).setOnClickListener(this);
        view.findViewById(R.id.D4).setOnClickListener(this);
        view.findViewById(R.id.L4).setOnClickListener(this);
        view.findViewById(R.id.F4).setOnClickListener(this);
        view.findViewById(R.id.y4).setOnClickListener(this);
        view.findViewById(R.id.G).setOnClickListener(this);

        redPromptView = view.findViewById(R.id.x4);
        brushRow = view.findViewById(R.id.Z);
        cameraRow = view.findViewById(R.id.b0);
        screenShotRow = view.findViewById(R.id.g0);
        floatingRow = view.findViewById(R.id.d0);
        brushIcon = view.findViewById(R.id.s0);
        cameraIcon = view.findViewById(R.id.z0);
        screenShotIcon = view.findViewById(R.id.N0);
        floatingIcon = view.findViewById(R.id.B0);
        brushLabel = view.findViewById(R.id.J3);
        cameraLabel = view.findViewById(R.id.P3);
        screenShotLabel = view.findViewById(R.id.p4);
        floatingLabel = view.findViewById(R.id.S3);
    }

    public void setupDialog(Context context) {
        initDrawables();
        // Binding and loading state before setView means the rows already show their state on
        // first display.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_app_tools, null, false);
        bindViews(dialogView);
        loadToolStates();

        setView(dialogView);
        // Makes the window stretch to screen width, wrap its content height, sit centered and use
        // the tools animation; the transparent background leaves only the layout's own drawables
        // visible.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.ToolsDialogAnimation;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Pairs with the unregister in dismiss, which is the only unregister shown.
        EventBus.getDefault().register(this);

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering after the base dismiss stops forced-off events from repainting a closed
        // dialog; showing the same instance again would receive none unless setupDialog is called
        // again.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Turn-ons are delegated: the listener is told and the dialog closes, so the caller starts the
     * tool. Turn-offs are done here. Example: brushOn false, so onClick passes true, brushOn
     * becomes true, onBrushToggled(true) fires and the dialog dismisses. Ids outside the four
     * branches do nothing.
     */
    public void handleToolSwitch(int viewId, boolean isChecked) {
        if (viewId == R.id.D4) {
            AnalyticsUtils.logClickEventWithValue("FloatingWindowView", "ToolsClick_Camera");
            cameraOn = isChecked;
            if (isChecked) {
                if (listener != null) {
                    listener.onCameraToggled(true);
                }
                dismiss();

            } else {
                // Camera turn-off stops the face-cam service directly and never notifies the
                // listener.
                FloatingFaceCamService.stopFloating(context);
            }
        } else if (viewId == R.id.L4) {
            AnalyticsUtils.logClickEventWithValue("FloatingWindowView", "ToolsClick_Screenshot");
            screenShotOn = isChecked;
            if (isChecked) {
                if (listener != null) {
                    listener.onScreenShotToggled(true);
                }
                dismiss();

            } else {
                // Clears the AppConfig permission value and saves false, so loadToolStates shows
                // screenshot off next time. Only then does it ask FloatingService to close the
                // view.
                AppConfig.getInstance().setHasPermission(isChecked);
                SPUtils.putDefaultBoolean("OpenScreenShotView", isChecked);
                FloatingService.sendAction(context, "ACTION_CLOSE_SCREEN_SHOT_VIEW");
                if (listener != null) {
                    listener.onScreenShotToggled(false);
                }
            }
        } else if (viewId == R.id.z4) {
            AnalyticsUtils.logClickEventWithValue("FloatingWindowView", "ToolsClick_Brush");
            brushOn = isChecked;
            if (isChecked) {
                if (listener != null) {
                    listener.onBrushToggled(true);
                }
                dismiss();

            } else {
                // The saved false matters because loadToolStates reads OpenBrushView. An existing
                // brush view is reset before FloatingService is told to close it.
                SPUtils.putDefaultBoolean("OpenBrushView", isChecked);
                if (AppConfig.getInstance().getBrushView() != null) {
                    AppConfig.getInstance().getBrushView().reset();
                }
                FloatingService.sendAction(context, "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
                if (listener != null) {
                    listener.onBrushToggled(false);
                }
            }
        } else if (viewId == R.id.F4) {
            // This branch logs no analytics event, unlike the other three.
            floatingOn = isChecked;
            if (isChecked) {
                if (listener != null) {
                    listener.onFloatingToggled(true);
                }
                dismiss();

            } else {
                // No preference is written, since loadToolStates rebuilds floatingOn from overlay
                // permission and the bubble state instead.
                FloatingService.sendAction(context, "ACTION_ONLY_CLOSE_MAIN_FLOAT");
                if (listener != null) {
                    listener.onFloatingToggled(false);
                }
            }
        }
    }

    /**
     * Each tool branch repaints with the negated flag before handleToolSwitch stores that value,
     * so on a turn-on the new look is visible while the dialog closes. The last branch opens the
     * /doodle/artboard route, clears the red dot so later loads hide it, and closes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.G) {
            dismiss();
        } else if (id == R.id.D4) {
            updateCameraItem(!cameraOn);
            handleToolSwitch(id, !cameraOn);
        } else if (id == R.id.z4) {
            updateBrushItem(!brushOn);
            handleToolSwitch(id, !brushOn);
        } else if (id == R.id.L4) {
            updateScreenShotItem(!screenShotOn);
            handleToolSwitch(id, !screenShotOn);
        } else if (id == R.id.F4) {
            updateFloatingItem(!floatingOn);
            handleToolSwitch(id, !floatingOn);
        } else if (id == R.id.y4) {
            ARouter.getInstance().build("/doodle/artboard").navigation();
            RedPromptUtils.getInstance().setArtAppRedDot(false);
            dismiss();
        }
    }

    /**
     * Unlike the other subscribers, this one applies true as well as false, so a permission result
     * can switch the floating row on. The value is also kept in permissionGranted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingPermission(ActivityToDialogEvent event) {
        floatingOn = event.granted;
        updateFloatingItem(floatingOn);
        permissionGranted = event.granted;
    }

    /**
     * This subscriber and the three below it act only on a false payload, forcing the flag and row
     * off; a true event changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBrushSwitch(ToggleBrushView toggleBrushView) {
        if (!toggleBrushView.isChecked()) {
            brushOn = false;
            updateBrushItem(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCameraSwitch(ToggleCamera toggleCamera) {
        if (!toggleCamera.isChecked()) {
            cameraOn = false;
            updateCameraItem(false);
        }
    }

    /**
     * ChangeFloatingBallState and ToggleFloatingBall both drive the floating row off in the same
     * way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFloatingState(ChangeFloatingBallState changeFloatingBallState) {
        if (!changeFloatingBallState.isChecked()) {
            floatingOn = false;
            updateFloatingItem(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFloatingSwitch(ToggleFloatingBall toggleFloatingBall) {
        if (!toggleFloatingBall.isChecked()) {
            floatingOn = false;
            updateFloatingItem(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateScreenShotSwitch(ToggleScreenShot toggleScreenShot) {
        if (!toggleScreenShot.isChecked()) {
            screenShotOn = false;
            updateScreenShotItem(false);
        }
    }

    /**
     * Gets true just before the dialog closes on a turn-on. For brush, screenshot and floating it
     * gets false after their shutdown is sent; a camera turn-off never reaches it.
     */
    public interface OnToolsCheckedListener {
        void onCameraToggled(boolean isChecked);

        void onBrushToggled(boolean isChecked);

        void onScreenShotToggled(boolean isChecked);

        void onFloatingToggled(boolean isChecked);
    }
}
