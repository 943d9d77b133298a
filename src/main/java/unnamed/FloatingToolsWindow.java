/*
 * Shows a full-width overlay panel at the top of the screen. It has toggle rows for facecam,
 * brush, screenshot, floating ball and time mark, plus action rows for whiteboard, region
 * recording, GIF recording and help. The static show() checks overlay permission and the static
 * isShowing flag, then constructs the window, which sets up its LayoutParams and registers a
 * home-key receiver; attachView() then inflates the views and adds them to the WindowManager. Each
 * toggle's state is read from stored preferences when the views are inflated. A click restyles the
 * row at once and passes the opposite state to handleToolToggle, which persists it, notifies
 * FloatingService and posts an EventBus event. Most actions end in scheduleClose, and dismiss()
 * unregisters the receiver, removes the view and clears isShowing.
 */
package unnamed;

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
import com.torsavia.aorecorder.common.events.ToggleBrushView;
import com.torsavia.aorecorder.common.events.ToggleCamera;
import com.torsavia.aorecorder.common.events.ToggleFloatingBall;
import com.torsavia.aorecorder.common.events.ToggleScreenShot;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.home.faq.FAQActivity;
import com.torsavia.aorecorder.home.service.FloatingFaceCamService;
import com.torsavia.aorecorder.home.service.FloatingService;

import org.greenrobot.eventbus.EventBus;

public class FloatingToolsWindow extends BaseFloatingWindow implements View.OnClickListener {
   /**
    * Static, so every instance shares it: show() refuses to build a second panel while it is true.
    * It is set only after addView succeeds and is cleared by dismiss().
    */
   private static boolean isShowing;
   private ImageView brushIcon;
   private View brushRow;
   private ImageView cameraIcon;
   private View cameraRow;
   private ImageView floatingIcon;
   private View floatingRow;
   private ImageView screenshotIcon;
   private View screenshotRow;
   private ImageView timeStampIcon;
   private View helpBadge;
   private Drawable offDrawable;
   private View timeStampButton;
   private Drawable onDrawable;
   private int onTextColor;
   private int offTextColor;
   private Typeface boldTypeface;
   private Typeface regularTypeface;
   private WindowManager.LayoutParams layoutParams;
   private WindowManager windowManager;
   private View rootView;
   private View backgroundView;
   private View anchorView;
   private View pulseView;
   private Animation pulseAnimation;
   /**
    * The constructor registers this before any view exists, and dismiss() is the only place that
    * unregisters it.
    */
   private FloatingToolsWindow.SystemDialogReceiver receiver;
   private View cameraBackground;
   private View screenshotBackground;
   private View brushBackground;
   private View floatingBackground;
   private View timeStampBackground;
   private TextView cameraLabel;
   private TextView screenshotLabel;
   private TextView brushLabel;
   private TextView floatingLabel;
   private TextView timeStampLabel;
   /**
    * Current toggle states. inflateViews seeds them from stored preferences and handleToolToggle
    * updates them; the styleX methods only change appearance.
    */
   private boolean cameraOn;
   private boolean screenshotOn;
   private boolean brushOn;
   private boolean floatingOn;
   private boolean timeStampOn;

   public FloatingToolsWindow(Context context) {
      super(context);
      this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      this.layoutParams = new WindowManager.LayoutParams();
      // Overlay window type depends on the platform version
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // From API 26, overlays must use TYPE_APPLICATION_OVERLAY. The older phone and
         // system alert types are no longer accepted for them.
         this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      } else {
         this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
      }

      this.layoutParams.format = PixelFormat.RGBA_8888;
      this.layoutParams.gravity = Gravity.TOP;
      // Through FLAG_WATCH_OUTSIDE_TOUCH, taps beyond the panel arrive as ACTION_OUTSIDE at the
      // root touch listener, which closes the panel. FLAG_DIM_BEHIND with dimAmount dims
      // everything behind it. FLAG_NOT_FOCUSABLE is absent, so the window can take focus for the
      // back key.
      this.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      this.layoutParams.dimAmount = 0.39F;
      // Spans the screen width and takes its content height. Gravity.TOP pins it to
      // the top.
      this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      this.layoutParams.x = 0;
      this.layoutParams.y = 0;
      this.layoutParams.windowAnimations = StyleIds.tools_window_anim;
      // create() runs before the receiver is registered and before loadResources. The views are
      // built later by attachView(), not here.
      this.create();
      this.receiver = new FloatingToolsWindow.SystemDialogReceiver();
      // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra; SystemDialogReceiver
      // acts on it only when the reason is the home key.
      IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      AppContext.get().registerReceiver(this.receiver, filter);
      // Loads the on/off colours and the two typefaces that the style methods read. inflateViews
      // calls those style methods, so this has to run before attachView().
      this.loadResources();
   }

   /**
    * Each styleX method restyles one row for the given state: on/off background drawable, on/off
    * icon, text colour, and a medium or regular sans-serif face. They change only the look and
    * leave the matching boolean field to handleToolToggle.
    */
   private void styleTimeStamp(boolean on) {
      this.timeStampBackground.setBackground(this.context.getResources().getDrawable(on ? BannerTypes.tool_bg_on : BannerTypes.tool_bg_off));
      this.timeStampIcon.setImageResource(on ? BannerTypes.ic_time_stamp_on : BannerTypes.ic_time_stamp_off);
      this.timeStampLabel.setTextColor(on ? this.onTextColor : this.offTextColor);
      this.timeStampLabel.setTypeface(on ? this.boldTypeface : this.regularTypeface);
   }

   private void startPulse() {
      if (this.pulseView != null) {
         this.pulseView.startAnimation(this.pulseAnimation);
      }
   }

   /**
    * Cancels the animation and nulls pulseAnimation. The null checks let dismiss() run this more
    * than once, or before inflateViews has run.
    */
   private void stopPulse() {
      if (this.pulseView != null) {
         this.pulseView.clearAnimation();
      }

      if (this.pulseAnimation != null) {
         this.pulseAnimation.cancel();
         this.pulseAnimation = null;
      }

   }

   /**
    * Enabling path for the floating ball. With overlay permission it unhides the ball in config,
    * sends ACTION_NORMAL to FloatingService and posts the new state. Without permission it opens
    * the permission guide instead. The panel closes in both cases.
    */
   private void toggleFloatingBall() {
      if (FloatWindowManager.getInstance().hasOverlayPermission(this.context)) {
         AppConfig.getInstance().setFloatBallHidden(false);
         FloatingService.sendAction(this.context, "ACTION_NORMAL");
         EventBus.getDefault().post(new ToggleFloatingBall(true));
      } else {
         FloatWindowManager.getInstance().openPermissionGuide(this.context);
      }

      this.scheduleClose();
   }

   /**
    * Enabling path for the screenshot tool. The open state is written both to AppConfig and to the
    * stored "OpenScreenShotView" flag that inflateViews reads, then FloatingService is asked to
    * show the view. Without overlay permission it only requests permission, and the stored flag
    * stays as it was.
    */
   private void toggleScreenshot() {
      if (FloatWindowManager.getInstance().hasOverlayPermission(this.context)) {
         AppConfig.getInstance().setScreenShotViewOpen(true);
         LanguageUtils.putBoolean("OpenScreenShotView", true);
         FloatingService.sendAction(this.context, "ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS");
         EventBus.getDefault().post(new ToggleScreenShot(true));
      } else {
         FloatWindowManager.getInstance().requestPermission(this.context, false);
      }

      this.scheduleClose();
   }

   /**
    * Same shape as the screenshot path. "openTimeMark" is persisted only when overlay permission
    * is held.
    */
   private void toggleTimeMark() {
      if (FloatWindowManager.getInstance().hasOverlayPermission(this.context)) {
         LanguageUtils.putBoolean("openTimeMark", true);
         FloatingService.sendAction(this.context, "ACTION_SHOW_FLOAT_TIME_MARK");
         EventBus.getDefault().post(new TimeMarkSwitchEvent(true));
      } else {
         FloatWindowManager.getInstance().requestPermission(this.context, false);
      }

      this.scheduleClose();
   }

   /**
    * Closing is delayed 100 ms by posting on anchorView, so the click's own work is dispatched
    * before the window goes away. Before inflateViews, anchorView is null and the panel dismisses
    * at once. Several calls can queue several dismisses, and dismiss() tolerates the repeats.
    */
   private void scheduleClose() {
      if (this.anchorView == null) {
         this.dismiss();
      } else {
         this.anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
               FloatingToolsWindow.this.dismiss();
            }
         }, 100L);
      }

   }

   private void dismiss() {
      // Unregistering a receiver that is no longer registered throws IllegalArgumentException.
      // Catching it lets repeated dismiss() calls carry on.
      try {
         AppContext.get().unregisterReceiver(this.receiver);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.destroy();

      try {
         // removeViewImmediate throws for a view that is not attached, so it is called only while
         // isShowing is true.
         if (isShowing) {
            this.windowManager.removeViewImmediate(this.rootView);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.stopPulse();
      isShowing = false;
   }

   private void loadResources() {
      this.onDrawable = this.context.getResources().getDrawable(BannerTypes.tool_bg_on);
      this.offDrawable = this.context.getResources().getDrawable(BannerTypes.tool_bg_off);
      this.onTextColor = this.context.getResources().getColor(ColorIds.tool_text_on);
      this.offTextColor = this.context.getResources().getColor(ColorIds.tool_text_off);
      this.boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      this.regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
   }

   private void inflateViews() {
      // Inflated with a null parent because the WindowManager hosts this root; its layout comes
      // from layoutParams passed to addView.
      this.rootView = LayoutInflater.from(this.context).inflate(FloatingWindowLayouts.floating_tools, null);
      this.backgroundView = this.rootView.findViewById(FloatingWindowIds.tools_background);
      this.anchorView = this.rootView.findViewById(FloatingWindowIds.tools_anchor);
      this.pulseView = this.rootView.findViewById(FloatingWindowIds.tools_pulse);
      this.cameraRow = this.rootView.findViewById(FloatingWindowIds.camera_row);
      this.brushRow = this.rootView.findViewById(FloatingWindowIds.brush_row);
      this.screenshotRow = this.rootView.findViewById(FloatingWindowIds.screenshot_row);
      this.floatingRow = this.rootView.findViewById(FloatingWindowIds.floating_row);
      this.timeStampButton = this.rootView.findViewById(FloatingWindowIds.time_stamp_row);
      this.cameraRow.setOnClickListener(this);
      this.brushRow.setOnClickListener(this);
      this.screenshotRow.setOnClickListener(this);
      this.floatingRow.setOnClickListener(this);
      this.timeStampButton.setOnClickListener(this);
      this.rootView.findViewById(FloatingWindowIds.whiteboard_row).setOnClickListener(this);
      this.rootView.findViewById(FloatingWindowIds.region_record_row).setOnClickListener(this);
      this.rootView.findViewById(FloatingWindowIds.help_button).setOnClickListener(this);
      this.brushBackground = this.rootView.findViewById(FloatingWindowIds.brush_bg);
      this.cameraBackground = this.rootView.findViewById(FloatingWindowIds.camera_bg);
      this.screenshotBackground = this.rootView.findViewById(FloatingWindowIds.screenshot_bg);
      this.floatingBackground = this.rootView.findViewById(FloatingWindowIds.floating_bg);
      this.timeStampBackground = this.rootView.findViewById(FloatingWindowIds.time_stamp_bg);
      this.cameraIcon = (ImageView)this.rootView.findViewById(FloatingWindowIds.camera_icon);
      this.screenshotIcon = (ImageView)this.rootView.findViewById(FloatingWindowIds.screenshot_icon);
      this.brushIcon = (ImageView)this.rootView.findViewById(FloatingWindowIds.brush_icon);
      this.floatingIcon = (ImageView)this.rootView.findViewById(FloatingWindowIds.floating_icon);
      this.timeStampIcon = (ImageView)this.rootView.findViewById(FloatingWindowIds.time_stamp_icon);
      this.cameraLabel = (TextView)this.rootView.findViewById(FloatingWindowIds.camera_label);
      this.brushLabel = (TextView)this.rootView.findViewById(FloatingWindowIds.brush_label);
      this.screenshotLabel = (TextView)this.rootView.findViewById(FloatingWindowIds.screenshot_label);
      this.floatingLabel = (TextView)this.rootView.findViewById(FloatingWindowIds.floating_label);
      this.timeStampLabel = (TextView)this.rootView.findViewById(FloatingWindowIds.time_stamp_label);
      this.helpBadge = this.rootView.findViewById(FloatingWindowIds.help_badge);
      // The help badge stays visible until the help row is tapped once, which stores
      // "HelpDotVisible" as false.
      this.helpBadge.setVisibility(LanguageUtils.getBoolean("HelpDotVisible", true) ? View.VISIBLE : View.GONE);
      // The camera counts as on only when its stored flag is set and CAMERA is still granted.
      // Example: OpenCamera true with CAMERA revoked gives cameraOn false, so the next tap tries
      // to enable it.
      this.cameraOn = LanguageUtils.getBoolean("OpenCamera", false) && PermissionUtils.hasPermission(this.context, Manifest.permission.CAMERA);
      // The fully qualified AppConfig here is a different class from the unqualified AppConfig
      // used for recording and screenshot state. The brush counts as on if that class holds a
      // brush view or the stored flag is set.
      this.brushOn = com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView() != null || LanguageUtils.getBoolean("OpenBrushView", false);
      this.screenshotOn = LanguageUtils.getBoolean("OpenScreenShotView", false);
      this.floatingOn = FloatLogoState.logoShowing;
      this.timeStampOn = LanguageUtils.getBoolean("openTimeMark", false);
      // The rows are styled before the window is added, so the panel first appears already showing
      // the current states.
      this.styleCamera(this.cameraOn);
      this.styleBrush(this.brushOn);
      this.styleScreenshot(this.screenshotOn);
      this.styleFloating(this.floatingOn);
      this.styleTimeStamp(this.timeStampOn);
      this.rootView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Any action other than ACTION_DOWN, including move and up, schedules a close.
            // Returning false lets click listeners still receive the gesture.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
               FloatingToolsWindow.this.scheduleClose();
            }

            return false;
         }
      });
      this.rootView.findViewById(FloatingWindowIds.gif_record_row).setOnClickListener(this);
      // Taps on the background and the anchor close the panel in onClick. A tap on the pulse view
      // matches no branch there and ends with no action.
      this.backgroundView.setOnClickListener(this);
      this.anchorView.setOnClickListener(this);
      this.pulseView.setOnClickListener(this);
      // Loaded here because attachView calls startPulse right after inflateViews. setFillAfter
      // keeps the view at the animation's end state.
      this.pulseAnimation = AnimationUtils.loadAnimation(this.context, AnimIds.pulse);
      this.pulseAnimation.setFillAfter(true);
   }

   /**
    * Without overlay permission this only requests it and shows nothing. With permission, the
    * static isShowing flag blocks a second panel.
    */
   public static void show(Context context) {
      if (!FloatWindowManager.getInstance().hasOverlayPermission(context)) {
         FloatWindowManager.getInstance().requestPermission(context, false);
      } else {
         if (isShowing) {
            return;
         }

         (new FloatingToolsWindow(context)).attachView();
      }

   }

   private void styleBrush(boolean on) {
      this.brushBackground.setBackground(this.context.getResources().getDrawable(on ? BannerTypes.tool_bg_on : BannerTypes.tool_bg_off));
      this.brushIcon.setImageResource(on ? BannerTypes.ic_brush_on : BannerTypes.ic_brush_off);
      this.brushLabel.setTextColor(on ? this.onTextColor : this.offTextColor);
      this.brushLabel.setTypeface(on ? this.boldTypeface : this.regularTypeface);
   }

   private void styleCamera(boolean on) {
      this.cameraBackground.setBackground(this.context.getResources().getDrawable(on ? BannerTypes.tool_bg_on : BannerTypes.tool_bg_off));
      this.cameraIcon.setImageResource(on ? BannerTypes.ic_camera_on : BannerTypes.ic_camera_off);
      this.cameraLabel.setTextColor(on ? this.onTextColor : this.offTextColor);
      this.cameraLabel.setTypeface(on ? this.boldTypeface : this.regularTypeface);
   }

   private void styleFloating(boolean on) {
      this.floatingBackground.setBackground(this.context.getResources().getDrawable(on ? BannerTypes.tool_bg_on : BannerTypes.tool_bg_off));
      this.floatingIcon.setImageResource(on ? BannerTypes.ic_floating_on : BannerTypes.ic_floating_off);
      this.floatingLabel.setTextColor(on ? this.onTextColor : this.offTextColor);
      this.floatingLabel.setTypeface(on ? this.boldTypeface : this.regularTypeface);
   }

   private void styleScreenshot(boolean on) {
      this.screenshotBackground.setBackground(this.context.getResources().getDrawable(on ? BannerTypes.tool_bg_on : BannerTypes.tool_bg_off));
      this.screenshotIcon.setImageResource(on ? BannerTypes.ic_screenshot_on : BannerTypes.ic_screenshot_off);
      this.screenshotLabel.setTextColor(on ? this.onTextColor : this.offTextColor);
      this.screenshotLabel.setTypeface(on ? this.boldTypeface : this.regularTypeface);
   }

   /**
    * Runs after construction. It inflates the views, starts the pulse, then adds the root to the
    * window manager.
    */
   public void attachView() {
      this.inflateViews();

      // If addView throws, isShowing stays false and the else branch calls dismiss(). That
      // unregisters the receiver added in the constructor and stops the pulse.
      try {
         this.startPulse();
         this.windowManager.addView(this.rootView, this.layoutParams);
         isShowing = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (isShowing) {
         // The back key reaches this listener only while the root view holds
         // focus.
         this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  FloatingToolsWindow.this.dismiss();
                  return true;
               } else {
                  return false;
               }
            }
         });
         // Posted so that focus is taken once the view is attached to the window, not during
         // addView.
         this.rootView.post(new Runnable() {
            @Override
            public void run() {
               FloatingToolsWindow.this.rootView.setFocusable(true);
               FloatingToolsWindow.this.rootView.setFocusableInTouchMode(true);
               FloatingToolsWindow.this.rootView.requestFocus();
               FloatingToolsWindow.this.rootView.requestFocusFromTouch();
            }
         });
      } else {
         this.dismiss();
      }

   }

   @Override
   protected void initLayout() {
      super.initLayout();
   }

   /**
    * Each toggle row flips its look first, then hands the opposite of the stored state to
    * handleToolToggle, which updates the field. Example: cameraOn false gives styleCamera(true)
    * and then handleToolToggle(camera_row, true). Background and anchor taps skip the chain and
    * close the panel.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id != FloatingWindowIds.tools_anchor && id != FloatingWindowIds.tools_background) {
         boolean current;
         if (id == FloatingWindowIds.camera_row) {
            ErrorLogger.logEvent("NotificationTools", "Facecam");
            this.styleCamera(this.cameraOn ^ true);
            current = this.cameraOn;
            this.handleToolToggle(id, current ^ true);
            return;
         } else if (id == FloatingWindowIds.brush_row) {
            ErrorLogger.logEvent("NotificationTools", "Brush");
            this.styleBrush(this.brushOn ^ true);
            current = this.brushOn;
            this.handleToolToggle(id, current ^ true);
            return;
         } else if (id == FloatingWindowIds.screenshot_row) {
            ErrorLogger.logEvent("NotificationTools", "Screenshot");
            this.styleScreenshot(this.screenshotOn ^ true);
            current = this.screenshotOn;
            this.handleToolToggle(id, current ^ true);
            return;
         } else if (id == FloatingWindowIds.floating_row) {
            ErrorLogger.logEvent("NotificationTools", "FloatingBall");
            // While recording, a tap on the floating row shows the upsell and returns without
            // restyling or closing.
            if (AppConfig.getInstance().isRecording()) {
               ProUpsell.show(ProFeatureIds.floating_ball_blocked);
               return;
            }

            this.styleFloating(this.floatingOn ^ true);
            current = this.floatingOn;
            this.handleToolToggle(id, current ^ true);
            return;
         } else if (id == FloatingWindowIds.time_stamp_row) {
            ErrorLogger.logEvent("NotificationTools", "TimeStamp");
            this.styleTimeStamp(this.timeStampOn ^ true);
            current = this.timeStampOn;
            this.handleToolToggle(id, current ^ true);
            return;
         } else if (id == FloatingWindowIds.whiteboard_row) {
            ErrorLogger.logEvent("NotificationTools", "Whiteboard");
            ARouter.getInstance().build("/doodle/artboard").navigation();
         } else if (id == FloatingWindowIds.region_record_row) {
            ErrorLogger.logEvent("NotificationTools", "RegionRecording");
            // While recording, a region-recording tap does nothing and leaves the panel open.
            if (AppConfig.getInstance().isRecording()) {
               return;
            }

            Analytics.logFlowEvent("PartialRecordStartFrom", "NotificationTools");
            // && binds tighter than ||, so this reads as (API 31+ without overlay permission) or
            // RECORD_AUDIO missing. Either case closes the panel and opens the permission screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !FloatWindowManager.getInstance().hasOverlayPermission(AppContext.get()) || !PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
               this.scheduleClose();
               ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 1023).navigation();
               return;
            }

            RecordingController.INSTANCE.startRegionRecording();
         } else if (id == FloatingWindowIds.help_button) {
            this.helpBadge.setVisibility(View.GONE);
            Analytics.logFlowEvent("Help_Condition", "Enter_NotificationTools");
            LanguageUtils.putBoolean("HelpDotVisible", false);
            FAQActivity.start(AppContext.get());
         } else if (id == FloatingWindowIds.gif_record_row) {
            // The GIF row checks recording before logging. It closes the panel itself before
            // starting, then returns.
            if (AppConfig.getInstance().isRecording()) {
               return;
            }

            ErrorLogger.logEvent("NotificationTools", "GIFRecording");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !FloatWindowManager.getInstance().hasOverlayPermission(AppContext.get()) || !PermissionUtils.hasPermission(AppContext.get(), Manifest.permission.RECORD_AUDIO)) {
               this.scheduleClose();
               ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 1024).navigation();
               return;
            }

            this.scheduleClose();
            RecordingController.INSTANCE.startGifRecording();
            return;
         } else {
            // Any other id, including the pulse view, returns without closing.
            return;
         }
      }

      this.scheduleClose();
   }

   /**
    * Stores the new state in the row's field first, then enables or disables the tool. Disabling
    * persists false, tells FloatingService or the brush view to close, and posts the event.
    * Enabling paths close the panel themselves and return early; the disabling paths reach the
    * final scheduleClose.
    */
   public void handleToolToggle(int id, boolean enabled) {
      if (id == FloatingWindowIds.camera_row) {
         ErrorLogger.logEvent("FloatingWindowView", "ToolsClick_Camera");
         this.cameraOn = enabled;
         if (enabled) {
            // Without CAMERA, the permission screen opens and "OpenCamera" is left unwritten. The
            // facecam service starts only once the permission is held.
            if (!PermissionUtils.hasPermission(this.context, Manifest.permission.CAMERA)) {
               ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 3).navigation();
            } else {
               LanguageUtils.putBoolean("OpenCamera", true);
               FloatingFaceCamService.launch(this.context, "");
               EventBus.getDefault().post(new ToggleCamera(true));
            }

            this.scheduleClose();
            return;
         }

         LanguageUtils.putBoolean("OpenCamera", false);
         FloatingFaceCamService.stopFloating(this.context);
         EventBus.getDefault().post(new ToggleCamera(false));
      } else if (id == FloatingWindowIds.screenshot_row) {
         ErrorLogger.logEvent("FloatingWindowView", "ToolsClick_Screenshot");
         this.screenshotOn = enabled;
         if (enabled) {
            this.toggleScreenshot();
            return;
         }

         AppConfig.getInstance().setScreenShotViewOpen(enabled);
         LanguageUtils.putBoolean("OpenScreenShotView", enabled);
         FloatingService.sendAction(this.context, "ACTION_CLOSE_SCREEN_SHOT_VIEW");
         EventBus.getDefault().post(new ToggleScreenShot(false));
      } else if (id == FloatingWindowIds.brush_row) {
         ErrorLogger.logEvent("FloatingWindowView", "ToolsClick_Brush");
         this.brushOn = enabled;
         if (enabled) {
            LanguageUtils.putBoolean("OpenBrushView", true);
            // A brush window is created and registered only if none exists, so repeated enables
            // reuse one instance. inflateViews reads the registered view as the brush being on.
            if (com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView() == null) {
               BrushWindowView brushView = new BrushWindowView(this.context);
               brushView.show();
               com.torsavia.aorecorder.common.base.AppConfig.getInstance().setBrushView(brushView);
               EventBus.getDefault().post(new ToggleBrushView(true));
            }

            this.scheduleClose();
            return;
         }

         LanguageUtils.putBoolean("OpenBrushView", enabled);
         if (com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView() != null) {
            com.torsavia.aorecorder.common.base.AppConfig.getInstance().getBrushView().dismiss();
         }

         FloatingService.sendAction(this.context, "ACTION_CLOSE_FLOAT_BRUSH_VIEW");
         EventBus.getDefault().post(new ToggleBrushView(false));
      } else if (id == FloatingWindowIds.floating_row) {
         this.floatingOn = enabled;
         // While recording, the upsell is shown and the panel stays open; floatingOn already holds
         // the new value.
         if (AppConfig.getInstance().isRecording() && AppConfig.getInstance().isRecording()) {
            ProUpsell.show(ProFeatureIds.floating_ball_blocked);
            return;
         }

         if (enabled) {
            this.toggleFloatingBall();
            return;
         }

         FloatingService.sendAction(this.context, "ACTION_ONLY_CLOSE_MAIN_FLOAT");
         EventBus.getDefault().post(new ToggleFloatingBall(false));
      } else {
         // Ids with no toggle return without closing.
         if (id != FloatingWindowIds.time_stamp_row) {
            return;
         }

         this.timeStampOn = enabled;
         if (enabled) {
            this.toggleTimeMark();
            return;
         }

         LanguageUtils.putBoolean("openTimeMark", enabled);
         FloatingService.sendAction(this.context, "ACTION_CLOSE_FLOAT_TIME_MARK");
         EventBus.getDefault().post(new TimeMarkSwitchEvent(false));
      }

      this.scheduleClose();
   }

   /**
    * Dismisses the panel when the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS is "homekey". A
    * missing reason or any other reason leaves the panel open.
    */
   private class SystemDialogReceiver extends BroadcastReceiver {
      final String reasonKey;
      final String recentAppsValue;
      final String homeKeyValue;

      private SystemDialogReceiver() {
         this.reasonKey = "reason";
         this.recentAppsValue = "recentapps";
         this.homeKeyValue = "homekey";
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
               if (reason.equals("homekey")) {
                  FloatingToolsWindow.this.dismiss();
               } else {
                  reason.equals("recentapps");
               }
            }

         }
      }
   }
}
