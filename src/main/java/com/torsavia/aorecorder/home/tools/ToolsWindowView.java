/*
 * Shows a full-width overlay panel at the top of the screen with toggle tiles for the face camera,
 * brush, screenshot button and floating ball, plus tiles that open the artboard or start region
 * recording. The static show method checks overlay permission and the shared isShowing flag before
 * it builds an instance and calls display. display inflates the views, reads each tool's state
 * from SPUtils, AppConfig and FloatingService, and adds the root view to the WindowManager. A tile
 * click repaints the tile first and then goes through onToolToggled, which saves the new state,
 * starts or stops services and posts EventBus toggle events. Each close path ends in dismiss,
 * which unregisters the receiver added in the constructor, detaches orientation control and
 * removes the view.
 */
package com.torsavia.aorecorder.home.tools;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.brushtools.BrushWindowView;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.events.ToggleCamera;
import com.torsavia.aorecorder.common.events.ToggleFloatingBall;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.RedPromptUtils;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.view.BaseOrientationControlWindowView;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.record.start.StartRecordUtils;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance owns one overlay view tree and its own close-dialogs receiver. The static
 * isShowing flag is shared by all instances, so show adds at most one panel at a time.
 */
public class ToolsWindowView extends BaseOrientationControlWindowView implements View.OnClickListener {

   private WindowManager windowManager;
   private WindowManager.LayoutParams layoutParams;

   private View rootView;
   private View closeButton;
   private View maskView;
   private View animTarget;
   private View redPromptView;

   private View brushView;
   private ImageView brushIcon;
   private TextView brushText;
   private View cameraView;
   private ImageView cameraIcon;
   private TextView cameraText;
   private View screenShotView;
   private ImageView screenShotIcon;
   private TextView screenShotText;
   private View floatingBallView;
   private ImageView floatingBallIcon;
   private TextView floatingBallText;
   private View partialRecordView;
   private ImageView partialRecordIcon;
   private TextView partialRecordText;

   private Animation iconAnimation;

   /**
    * These flags hold the state each tile currently shows. onClick passes the negated value, and
    * onToolToggled stores it, except when a locked floating ball returns early.
    */
   private boolean cameraOn;
   private boolean brushOn;
   private boolean screenShotOn;
   private boolean floatingBallOn;

   private Drawable activeBackground;
   private Drawable inactiveBackground;
   private Drawable partialRecordOffBackground;
   private int activeTextColor;
   private int inactiveTextColor;
   private int partialRecordActiveColor;
   private Typeface boldTypeface;
   private Typeface regularTypeface;

   private InnerRecevier receiver;

   /**
    * Set to true only after addView succeeds and reset to false at the end of dismiss. While it is
    * true, show returns without building a panel.
    */
   private static boolean isShowing;

   public ToolsWindowView(Context context) {
      super(context);
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      layoutParams = new WindowManager.LayoutParams();

      // Apps must use TYPE_APPLICATION_OVERLAY for overlays from API 26 on. API 23 to 25 use
      // TYPE_PHONE, and older releases fall back to TYPE_TOAST.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      } else {
         layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
      }
      layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.gravity = Gravity.TOP;
      // FLAG_DIM_BEHIND together with dimAmount darkens what lies below the panel. With
      // FLAG_WATCH_OUTSIDE_TOUCH, a touch outside the window arrives as ACTION_OUTSIDE, and the
      // root touch listener treats that as a reason to close.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
         | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      layoutParams.dimAmount = 0.39f;
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.x = 0;
      layoutParams.y = 0;
      layoutParams.windowAnimations = R.style.c;

      // Paired with detachOrientationControl in dismiss, so every panel that gets built must
      // eventually pass through dismiss.
      attachOrientationControl();

      // Registered on the context returned by Common.getContext(), and dismiss unregisters it from
      // that same context. Building an instance therefore always needs a later dismiss.
      receiver = new InnerRecevier();
      IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      Common.getContext().registerReceiver(receiver, filter);

      // Must run before initViews, because the update*State methods read these drawables, colors
      // and typefaces.
      initResources();
   }

   /**
    * Nothing is built when overlay permission is missing or a panel is already showing, so no
    * receiver is registered in either case.
    */
   public static void show(Context context) {
      if (!FloatWindowManager.getInstance().hasOverlayPermission(context)) {
         FloatWindowManager.getInstance().openPermissionGuide(context);
         return;
      }
      if (isShowing) return;
      new ToolsWindowView(context).display();
   }

   /**
    * Caches the tile styling once per instance. The active state uses activeBackground,
    * activeTextColor and boldTypeface, and the inactive state uses the other set.
    */
   private void initResources() {
      activeBackground = context.getResources().getDrawable(R.drawable.p);
      inactiveBackground = context.getResources().getDrawable(R.drawable.q);
      partialRecordOffBackground = context.getResources().getDrawable(R.drawable.q);
      activeTextColor = context.getResources().getColor(R.color.k);
      inactiveTextColor = context.getResources().getColor(R.color.d);
      partialRecordActiveColor = context.getResources().getColor(R.color.h);
      boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
   }

   @Override
   protected void onInit() {
      super.onInit();
   }

   /**
    * Called from display. The layout is inflated with no parent because the root view is added
    * straight to the WindowManager instead of into a view hierarchy.
    */
   private void initViews() {
      rootView = LayoutInflater.from(context).inflate(R.layout.z, null);
      closeButton = rootView.findViewById(R.id.G);
      maskView = rootView.findViewById(R.id.h0);
      animTarget = rootView.findViewById(R.id.D3);
      redPromptView = rootView.findViewById(R.id.v4);

      // These six tile ids are the ones onClick dispatches on, so a new tile needs a matching
      // branch there.
      rootView.findViewById(R.id.B4).setOnClickListener(this);
      rootView.findViewById(R.id.z4).setOnClickListener(this);
      rootView.findViewById(R.id.L4).setOnClickListener(this);
      rootView.findViewById(R.id.y4).setOnClickListener(this);
      rootView.findViewById(R.id.E4).setOnClickListener(this);
      rootView.findViewById(R.id.K4).setOnClickListener(this);

      // Each toggle tile has a container, an icon and a label, and the matching update*State
      // method repaints all three together.
      cameraView = rootView.findViewById(R.id.a0);
      brushView = rootView.findViewById(R.id.Z);
      screenShotView = rootView.findViewById(R.id.g0);
      floatingBallView = rootView.findViewById(R.id.c0);
      partialRecordView = rootView.findViewById(R.id.f0);

      cameraIcon = rootView.findViewById(R.id.t0);
      screenShotIcon = rootView.findViewById(R.id.N0);
      brushIcon = rootView.findViewById(R.id.s0);
      floatingBallIcon = rootView.findViewById(R.id.A0);
      partialRecordIcon = rootView.findViewById(R.id.L0);
      cameraText = rootView.findViewById(R.id.K3);
      brushText = rootView.findViewById(R.id.J3);
      screenShotText = rootView.findViewById(R.id.p4);
      floatingBallText = rootView.findViewById(R.id.R3);
      partialRecordText = rootView.findViewById(R.id.l4);

      // The camera counts as on only when the saved preference is true and the CAMERA permission
      // is still granted. For example, preference true with the permission revoked gives cameraOn
      // = false, and the tile is painted inactive.
      cameraOn = SPUtils.getBoolean("OpenCamera", false) && PermissionUtils.hasPermission(context, Manifest.permission.CAMERA);
      // The brush counts as on if a brush overlay is live in AppConfig or the saved preference
      // says so.
      brushOn = AppConfig.getInstance().getBrushWindowView() != null || SPUtils.getBoolean("OpenBrushView", false);
      screenShotOn = SPUtils.getBoolean("OpenScreenShotView", false);
      // The floating ball state comes from FloatingService's static flag, not from preferences.
      floatingBallOn = FloatingService.isFloatingBallShowing;

      // Shows the prompt dot on the artboard tile. Opening the artboard clears it in onClick.
      redPromptView.setVisibility(RedPromptUtils.getInstance().isArtboardPromptVisible() ? View.VISIBLE : View.GONE);

      updateCameraState(cameraOn);
      updateBrushState(brushOn);
      updateScreenShotState(screenShotOn);
      updateFloatingBallState(floatingBallOn);
      // Partial recording has no field here. Its state is read from AppConfig each time it is
      // needed.
      updatePartialRecordState(AppConfig.getInstance().isPartialRecording());

      rootView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any action other than ACTION_DOWN that reaches the root view, including
            // ACTION_OUTSIDE, closes the panel. Returning false leaves the event unconsumed.
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
               dismissDelayed();
            }
            return false;
         }
      });
      closeButton.setOnClickListener(this);
      maskView.setOnClickListener(this);
      animTarget.setOnClickListener(this);

      // setFillAfter keeps the animated view at its final frame. display starts the animation
      // before the view is added.
      iconAnimation = AnimationUtils.loadAnimation(context, R.anim.f);
      iconAnimation.setFillAfter(true);

   }

   /**
    * isSelected is the new state the user asked for. Turning a tool on generally closes the panel,
    * while turning it off leaves the panel open.
    */
   public void onToolToggled(int viewId, boolean isSelected) {
      if (viewId == R.id.B4) {
         AnalyticsUtils.logEvent("FloatingWindowView", "ToolsClick_Camera");
         cameraOn = isSelected;
         if (cameraOn) {
            // Without CAMERA permission, this opens the permission request screen with type 3 and
            // writes neither the preference nor the service state. The panel still closes below.
            if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
               ARouter.getInstance().build("/home/rqpermission")
                  .withInt("StartRequestPermissionActivityType", 3)
                  .navigation();
            } else {
               SPUtils.putBoolean("OpenCamera", true);
               FloatingFaceCamService.start(context, "");
               EventBus.getDefault().post(new ToggleCamera(true));
            }
            dismissDelayed();
         } else {
            SPUtils.putBoolean("OpenCamera", false);
            FloatingFaceCamService.stop(context);
            EventBus.getDefault().post(new ToggleCamera(false));
         }
      } else if (viewId == R.id.L4) {
         AnalyticsUtils.logEvent("FloatingWindowView", "ToolsClick_Screenshot");
         // Turning the screenshot tool on is handed to toggleScreenShot, which handles the
         // permission check. Turning it off clears both the AppConfig flag and the saved
         // preference before asking FloatingService to close the view.
         screenShotOn = isSelected;
         if (screenShotOn) {
            toggleScreenShot();
         } else {
            AppConfig.getInstance().setScreenShotViewOpen(isSelected);
            SPUtils.putBoolean("OpenScreenShotView", isSelected);
            FloatingService.startWithAction(context, "ACTION_CLOSE_SCREEN_SHOT_VIEW");
            EventBus.getDefault().post(new ToggleScreenShot(false));
         }
      } else if (viewId == R.id.z4) {
         AnalyticsUtils.logEvent("FloatingWindowView", "ToolsClick_Brush");
         brushOn = isSelected;
         if (brushOn) {
            SPUtils.putBoolean("OpenBrushView", true);
            // A new BrushWindowView is created only when none is registered in AppConfig, so a
            // second tap cannot stack two brush overlays. The preference is written in either
            // case.
            if (AppConfig.getInstance().getBrushWindowView() == null) {
               BrushWindowView floatBrushView = new BrushWindowView(context);
               floatBrushView.show();
               AppConfig.getInstance().setBrushWindowView(floatBrushView);
               EventBus.getDefault().post(new ToggleBrushView(true));
            }
            dismissDelayed();
         } else {
            SPUtils.putBoolean("OpenBrushView", isSelected);
            if (AppConfig.getInstance().getBrushWindowView() != null) {
               AppConfig.getInstance().getBrushWindowView().close();
            }
            FloatingService.startWithAction(context, "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
            EventBus.getDefault().post(new ToggleBrushView(false));
         }
      } else if (viewId == R.id.E4) {
         // While the floating ball is locked and the screen is kept on, the change is refused.
         // floatingBallOn is still the old value, so repainting with it undoes the early repaint
         // done in onClick.
         if (AppConfig.getInstance().getRecordSettings().isFloatingBallLocked() && RecordManager.getInstance().isKeepScreenOn()) {
            ToastUtils.show(R.string.M);
            updateFloatingBallState(floatingBallOn);
            return;
         }
         floatingBallOn = isSelected;
         if (floatingBallOn) {
            toggleFloatingBall();
         } else {
            FloatingService.startWithAction(context, "ACTION_ONLY_CLOSE_MAIN_FLOAT");
            EventBus.getDefault().post(new ToggleFloatingBall(false));
         }
      }
   }

   /**
    * With overlay permission, this unhides the ball and starts FloatingService in its normal mode.
    * Without permission, it asks for permission instead. The panel closes in both cases.
    */
   private void toggleFloatingBall() {
      if (FloatWindowManager.getInstance().hasOverlayPermission(context)) {
         AppConfig.getInstance().setFloatingBallHidden(false);
         FloatingService.startWithAction(context, "ACTION_NORMAL");
         EventBus.getDefault().post(new ToggleFloatingBall(true));
      } else {
         FloatWindowManager.getInstance().requestPermission(context, true);
      }
      dismissDelayed();
   }

   /**
    * Sets the AppConfig flag and the preference to true before starting the service action.
    * Without overlay permission it opens the permission guide, and the panel closes either way.
    */
   private void toggleScreenShot() {
      if (FloatWindowManager.getInstance().hasOverlayPermission(context)) {
         AppConfig.getInstance().setScreenShotViewOpen(true);
         SPUtils.putBoolean("OpenScreenShotView", true);
         FloatingService.startWithAction(context, "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS");
         EventBus.getDefault().post(new ToggleScreenShot(true));
      } else {
         FloatWindowManager.getInstance().openPermissionGuide(context);
      }
      dismissDelayed();
   }

   /**
    * These repaint methods only change how a tile looks. None of them updates the state fields or
    * saves anything.
    */
   private void updateCameraState(boolean isSelected) {
      cameraView.setBackground(isSelected ? activeBackground : inactiveBackground);
      cameraIcon.setImageResource(isSelected ? R.drawable.U : R.drawable.R);
      cameraText.setTextColor(isSelected ? activeTextColor : inactiveTextColor);
      cameraText.setTypeface(isSelected ? boldTypeface : regularTypeface);
   }

   private void updateBrushState(boolean isSelected) {
      brushView.setBackground(isSelected ? activeBackground : inactiveBackground);
      brushIcon.setImageResource(isSelected ? R.drawable.P : R.drawable.M);
      brushText.setTextColor(isSelected ? activeTextColor : inactiveTextColor);
      brushText.setTypeface(isSelected ? boldTypeface : regularTypeface);
   }

   private void updateScreenShotState(boolean isSelected) {
      screenShotView.setBackground(isSelected ? activeBackground : inactiveBackground);
      screenShotIcon.setImageResource(isSelected ? R.drawable.q0 : R.drawable.n0);
      screenShotText.setTextColor(isSelected ? activeTextColor : inactiveTextColor);
      screenShotText.setTypeface(isSelected ? boldTypeface : regularTypeface);
   }

   private void updateFloatingBallState(boolean isSelected) {
      floatingBallView.setBackground(isSelected ? activeBackground : inactiveBackground);
      floatingBallIcon.setImageResource(isSelected ? R.drawable.Z : R.drawable.W);
      floatingBallText.setTextColor(isSelected ? activeTextColor : inactiveTextColor);
      floatingBallText.setTypeface(isSelected ? boldTypeface : regularTypeface);
   }

   /**
    * Partial recording uses its own styling: when selected, inactiveBackground with
    * partialRecordActiveColor text; otherwise partialRecordOffBackground with the normal inactive
    * text color.
    */
   private void updatePartialRecordState(boolean isSelected) {
      partialRecordView.setBackground(isSelected ? inactiveBackground : partialRecordOffBackground);
      partialRecordIcon.setImageResource(isSelected ? R.drawable.i0 : R.drawable.h0);
      partialRecordText.setTextColor(isSelected ? partialRecordActiveColor : inactiveTextColor);
      partialRecordText.setTypeface(isSelected ? boldTypeface : regularTypeface);
   }

   private void startIconAnimation() {
      // animTarget is assigned in initViews, so this guards against a call made before the views
      // exist.
      if (animTarget == null) return;
      animTarget.startAnimation(iconAnimation);
   }

   /**
    * Clears the running animation and drops the reference, so the removed view does not keep an
    * animation going.
    */
   private void stopAnimation() {
      if (animTarget != null) {
         animTarget.clearAnimation();
      }
      if (iconAnimation != null) {
         iconAnimation.cancel();
         iconAnimation = null;
      }
   }

   /**
    * The tile is repainted with the negated state before onToolToggled stores it. For example,
    * with cameraOn false, the tile is painted active and then onToolToggled(B4, true) runs.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.h0) {
         dismissDelayed();
      } else if (id == R.id.G) {
         dismissDelayed();
      } else if (id == R.id.B4) {
         updateCameraState(!cameraOn);
         onToolToggled(id, !cameraOn);
      } else if (id == R.id.z4) {
         updateBrushState(!brushOn);
         onToolToggled(id, !brushOn);
      } else if (id == R.id.L4) {
         updateScreenShotState(!screenShotOn);
         onToolToggled(id, !screenShotOn);
      } else if (id == R.id.E4) {
         updateFloatingBallState(!floatingBallOn);
         onToolToggled(id, !floatingBallOn);
      } else if (id == R.id.y4) {
         ARouter.getInstance().build("/doodle/artboard").navigation();
         RedPromptUtils.getInstance().setArtboardPromptVisible(false);
         dismissDelayed();
      } else if (id == R.id.K4) {
         // A tap is ignored while a partial recording is already running. Otherwise it opens
         // region selection, logs the source, and closes the panel.
         if (AppConfig.getInstance().isPartialRecording()) return;
         AnalyticsUtils.logSource("PartialRecordStartFrom", "NotificationTools");
         StartRecordUtils.INSTANCE.openRegionSelect();
         dismissDelayed();
      }
   }

   /**
    * Closes after a 100 ms delay posted on maskView, which gives the tile repaint time on screen
    * before removal. If maskView is null, meaning initViews has not run, it closes at once.
    */
   private void dismissDelayed() {
      if (maskView == null) {
         dismiss();
         return;
      }
      maskView.postDelayed(new Runnable() {
         @Override public void run() {
            dismiss();
         }
      }, 100L);
   }

   /**
    * This can run more than once, for example once from the home key and again from a delayed
    * close. Unregistering a receiver a second time throws, so that step is wrapped in a try. The
    * view is removed only while isShowing is true.
    */
   private void dismiss() {
      try {
         Common.getContext().unregisterReceiver(receiver);
      } catch (Exception e) {
         e.printStackTrace();
      }
      detachOrientationControl();
      try {
         if (isShowing) {
            windowManager.removeViewImmediate(rootView);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      stopAnimation();
      // Resetting the flag lets the next call to show build a new panel.
      isShowing = false;
   }

   /**
    * isShowing becomes true only if addView does not throw. If adding fails, dismiss still runs to
    * unregister the receiver and detach orientation control.
    */
   public void display() {
      initViews();
      try {
         startIconAnimation();
         windowManager.addView(rootView, layoutParams);
         isShowing = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
      if (isShowing) {
         // Back key closes the window
         rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key so it is not passed
               // on.
               if (keyCode == 4) {
                  dismiss();
                  return true;
               }
               return false;
            }
         });

         // Focus is requested in a posted runnable so that it happens after the view is attached.
         // The key listener above only gets key events while the root view holds focus.
         rootView.post(new Runnable() {
            @Override
            public void run() {
               rootView.setFocusable(true);
               rootView.setFocusableInTouchMode(true);
               rootView.requestFocus();
               rootView.requestFocusFromTouch();
            }
         });
      } else {
         dismiss();
      }
   }

   // Closes the window when the home key is pressed
   private class InnerRecevier extends BroadcastReceiver {

      /**
       * These are the key and values that ACTION_CLOSE_SYSTEM_DIALOGS carries in its reason extra.
       */
      final String reasonKey = "reason";
      final String recentAppsValue = "recentapps";
      final String homeKeyValue = "homekey";

      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Returns early when the action does not match or the reason extra is missing, so a
         // broadcast without a reason leaves the panel open.
         if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) return;
         String reason = intent.getStringExtra(reasonKey);
         if (reason == null) return;

         // Only the home key reason closes the panel. A recentapps reason leaves it showing.
         if (reason.equals(homeKeyValue)) {
            dismiss();
         } else if (reason.equals(recentAppsValue)) {
         }
      }
   }
}
