package com.torsavia.aorecorder.home.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;
import com.torsavia.aorecorder.home.floatingdialog.FloatBrushDialog;
import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.FloatWindowManager;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.detail.FullScreenActivity;
import com.torsavia.aorecorder.home.detail.gallery.GalleryActivity;
import com.torsavia.aorecorder.home.receiver.SelfReceiver;
import com.torsavia.aorecorder.home.record.start.StartRecordActivity;
import com.torsavia.aorecorder.home.trampoline.NotificationTrampoline;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.FloatingServiceController;
import unnamed.TimeMarkFloatView;
import unnamed.ShakeNotifier;
import unnamed.ResultNavigator;
import unnamed.HardwareRecorder;
import unnamed.BitmapUtils;
import unnamed.ShareDialog;
import unnamed.LanguageUtils;
import unnamed.PermissionEvent;
import unnamed.SensorTracker;
import unnamed.RecordingStateEvent;
import unnamed.MediaFolders;
import unnamed.ShakeControlMode;
import unnamed.FileLengthEvent;
import unnamed.ScreenRecorderManager;
import unnamed.ScreenRecorderServiceImpl;
import unnamed.RecorderPathUtils;
import unnamed.ServiceStarter;
import unnamed.ScreenshotResultEvent;
import unnamed.ActivityUtils;
import unnamed.ResourceIds;
import unnamed.RecorderLayouts;
import unnamed.MediaFilter;
import unnamed.ClearEvent;
import com.torsavia.aorecorder.home.result.ScreenShotNotificationResult;
import unnamed.CountDownManager;
import unnamed.BackgroundStateHelper;
import unnamed.DrawableRes;
import unnamed.DateFormats;
import unnamed.ScreenShotResultCallback;
import unnamed.FloatingLogoController;
import unnamed.BaseService;
import unnamed.ScreenRecorder;
import unnamed.FloatController;
import unnamed.StringRes;
import unnamed.BringToFrontEvent;
import unnamed.MainFloatView;
import unnamed.FloatHost;
import unnamed.AppContext;
import unnamed.ShakeControlTimer;
import unnamed.ShakeControlDisplayEvent;
import unnamed.ShakeController;
import unnamed.GalleryRefreshEvent;

public class FloatingService extends BaseService implements FloatHost, MainFloatView.Callback {
    /**
     * Written only by onConfigurationChanged; it starts at 1.
     */
    public static int screenOrientation = 1;
    /**
     * Latest length from a FileLengthEvent; it is reset to 0 whenever a RecordingStateEvent says
     * recording is off.
     */
    public static long recordedFileLength = 0L;
    public static long recordStartTime = 0L;
    public static long recordPauseTime = 0L;
    /**
     * Recorded time in milliseconds of the running part and of the parts before a split; the
     * bubble adds them for its time text.
     */
    public static long serviceDuration = 0L;
    public static long splitDuration = 0L;
    /**
     * Frames the ImageReader listener has dropped for the current screenshot; a capture starts
     * once it passes frameSkipThreshold. It is static, so it carries over between screenshots and
     * service instances unless requestProjectionPermission or createVirtualDisplay resets it.
     */
    private static int frameCount = 0;
    /**
     * Set by computeFrameSkipThreshold: 8 while recording on API 33 and above, otherwise 4.
     */
    private static int frameSkipThreshold = 4;
    /**
     * True from the moment a start helper sends an intent until onStartCommand or handleIntent
     * runs; stopFloatingService reads it to choose how to stop.
     */
    private static boolean pendingStart = false;
    /**
     * Action the notification was last put in the foreground for. showNotification skips a repeat
     * of it, and clearing it forces the next call to redraw.
     */
    private static String currentAction = "";
    /**
     * Copies of the projection result stored in AppConfig, refreshed by each loadProjection call.
     */
    public static int resultCode = 0;
    public static Intent projectionIntent = null;
    public static MediaProjectionManager projectionManager = null;
    /**
     * Consecutive loadProjection failures; the first one asks for permission again, and a second
     * one gives up and resets it to 0.
     */
    private static int projectionRetryCount = 0;
    public static long screenshotTime = 0L;
    /**
     * Three-second check that startCountDown starts when a stopped state arrives while recording.
     */
    private CountDownTimer fileSizeCheckTimer;
    ScreenShotResultCallback screenShotResultCallback;
    /**
     * Built once by showNotification and reused. tearDownFloat nulls notificationView and
     * notification but keeps these two.
     */
    private PendingIntent pauseIntent;
    private PendingIntent resumeIntent;
    private RemoteViews notificationView;
    private RemoteViews notificationBigView;
    private Notification notification;
    private String channelId;
    /**
     * Non-null while a capture is armed. Every capture path nulls and unregisters it before
     * calling acquireScreenImage, so whichever path gets there first takes the only shot, and the
     * others find it null and do nothing.
     */
    private ImageReader.OnImageAvailableListener imageListener;
    private ShareDialog.Listener floatingCallback;
    /**
     * True between onCreate and the first handleIntent, so the first command does not redraw the
     * notification that onCreate already showed.
     */
    private boolean serviceJustCreated;
    private ScreenShotNotificationResult screenShotResultDialog;
    private Handler handler;
    /**
     * Null results from acquireLatestImage in the current attempt; acquireProjection resets it,
     * and the fifth null restarts the screenshot.
     */
    private int acquireRetryCount;
    private MainFloatView mainFloatView;
    private FloatBrushDialog brushFloatView;
    private TimeMarkFloatView timeMarkFloatView;
    /**
     * Set in onCreate from AppConfig and by each RecordingStateEvent; it decides whether the
     * projection is stopped or reused and which capture path runs.
     */
    private boolean recording;
    /**
     * SecurityException retries in createVirtualDisplay; one is allowed, and acquireScreenImage
     * sets it back to 0.
     */
    private int virtualDisplayRetries;
    /**
     * Last RecordingStateEvent received; the file-size check, the shake timer and the bubble read
     * it.
     */
    private RecordingStateEvent recordingState;
    /**
     * False from startCountDown until a FileLengthEvent arrives; if it is still false after three
     * seconds, the recording is treated as ended.
     */
    private boolean recordingFileUpdated;
    /**
     * Makes only the first FileLengthEvent of this instance restore the float windows.
     */
    private boolean firstFileLengthUpdate;
    private SimpleDateFormat dateFormat;
    private String savedName;
    /**
     * Path of the newest screenshot, set by ScreenshotTask and read by the media scan, result and
     * gallery steps.
     */
    private String screenShotPath;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    private ImageReader imageReader;
    private DisplayMetrics displayMetrics;
    private int screenDpi;

    /**
     * recordingState starts as not recording; only onUpdateRecordingState replaces it, while
     * onCreate only copies the stored flag into recording.
     */
    public FloatingService() {
        this.virtualDisplayRetries = 0;
        this.recordingState = new RecordingStateEvent(false, false);
        this.recordingFileUpdated = true;
        this.firstFileLengthUpdate = true;
        this.dateFormat = null;
        this.savedName = null;
        this.screenShotPath = null;
        this.mediaProjection = null;
        this.virtualDisplay = null;
        this.windowManager = null;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.imageReader = null;
        this.displayMetrics = null;
        this.screenDpi = 0;
    }

    /**
     * Shows the main float or reuses it. Nothing is shown over FullScreenActivity or
     * GalleryActivity unless floats are allowed there, and nothing without overlay permission.
     * While a recording hides the bubble (isScreenRecording), an existing float is closed rather
     * than shown, and a new one is created but left hidden.
     */
    private synchronized void showMainFloatView() {
        // Cleared before any early return, so the flag is false on every exit of this method.
        AppConfig.getInstance().setFloatShown(false);
        if (!AppConfig.getInstance().isFloatAllowedInDetail() && (ActivityManager.getInstance().getTopActivity() == FullScreenActivity.class || ActivityManager.getInstance().getTopActivity() == GalleryActivity.class)) {
            return;
        }
        if (!this.canShowFloat()) {
            return;
        }
        final boolean screenRecording = isScreenRecording();
        final FloatController floatController = AppConfig.getInstance().getFloatController();
        // The shared controller is cast to MainFloatView and kept in mainFloatView before the
        // test. An existing view that is visible, or any view during a recording, is kept unless
        // it was dismissed.
        if (floatController != null && ((this.mainFloatView = (MainFloatView) floatController).isVisible() || screenRecording) && !this.mainFloatView.isDismissed()) {
            if (screenRecording) {
                this.mainFloatView.close();
            }
            return;
        }
        // From here a fresh view replaces whatever was held. The old one is dismissed, and the new
        // one becomes the shared controller before restore or show.
        this.dismissMainFloat();
        final boolean mainFloatEnabled = AppConfig.getInstance().isMainFloatEnabled();
        this.mainFloatView = null;
        this.mainFloatView = new MainFloatView(this);
        AppConfig.getInstance().setFloatController(this.mainFloatView);
        if (mainFloatEnabled) {
            this.mainFloatView.restore();
        }
        // A pending screenshot also leaves the new view created but hidden.
        if (AppConfig.getInstance().isScreenshotPending()) {
            return;
        }
        if (screenRecording) {
            return;
        }
        this.mainFloatView.show();
        Analytics.logView("FloatingWindowView");
    }

    /**
     * The dialog is wanted only when the OpenScreenShotResultDialog setting is on (default true)
     * and no result dialog is already stored in AppConfig.
     */
    private boolean shouldShowResultDialog() {
        return LanguageUtils.getBoolean("OpenScreenShotResultDialog", true) && AppConfig.getInstance().getResultDialog() == null;
    }

    /**
     * Eight frames is the threshold only while recording on API 33 or later; every other case uses
     * 4. The result is stored in the static field and also returned. Example: a threshold of 8
     * from a count of 0 drops nine frames, and the tenth triggers the capture.
     */
    private int computeFrameSkipThreshold() {
        boolean shortSkip;
        if (!(this.recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            shortSkip = true;
        }
        else {
            shortSkip = false;
        }
        frameSkipThreshold = (shortSkip ? 4 : 8);
        return frameSkipThreshold;
    }

    /**
     * Takes the newest frame from imageReader and hands it to ScreenshotTask on the thread pool. A
     * missing frame is retried every 20 ms, and the fifth null in a row restarts the whole
     * screenshot through takeScreenshot.
     */
    private void acquireScreenImage() {
        if (this.mediaProjection == null) {
            return;
        }
        // Resetting here gives the next createVirtualDisplay its one SecurityException retry
        // again.
        this.virtualDisplayRetries = 0;
        // Closes the overlays and clears every pending handler callback, which also cancels any
        // fallback capture still queued; the retry below is posted after this.
        this.resetFloatViews(true);
        Image acquireLatestImage = null;
        try {
            acquireLatestImage = this.imageReader.acquireLatestImage();
        }
        catch (Exception e) {
            Analytics.logError(e);
        }
        // Example: acquireRetryCount is 0 after acquireProjection. Nulls raise it to 1 through 4,
        // and each posts a retry; the fifth raises it to 5 and calls takeScreenshot.
        if (acquireLatestImage == null) {
            ++this.acquireRetryCount;
            if (this.handler == null) {
                this.handler = new Handler();
            }
            if (this.acquireRetryCount < 5) {
                this.handler.postDelayed((Runnable)new Runnable() {
                    @Override
                    public void run() {
                        FloatingService.this.acquireScreenImage();
                    }
                }, 20L);
            }
            else {
                this.takeScreenshot();
            }
        }
        else {
            // ScreenshotTask takes over the Image and closes it after copying its pixels.
            new ScreenshotTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Image[] { acquireLatestImage });
        }
    }

    /**
     * Start and stop recorder actions and the two screenshot actions. The fallback in
     * startFloatAction sends these straight to the service again instead of through
     * FloatingServiceController; a null intent gives false.
     */
    private static boolean isRecordControlAction(final Intent intent) {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        return isStartAction(action) || isStopAction(action) || "ACTION_START_SHOT".equals(action) || "ACTION_START_SHOT_FROM_EXTERNAL".equals(action);
    }

    /**
     * Inserts the gallery row on a new thread and posts GalleryRefreshEvent even when the insert
     * throws. The path is passed through DateFormats.formatPath and RecorderPathUtils.fileOf
     * first.
     */
    private void addToGallery(final String s) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    DataBaseImpl.getInstance().insert(new NewImgBean(RecorderPathUtils.fileOf(DateFormats.formatPath(s)), "" + System.currentTimeMillis(), 0));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                EventBus.getDefault().post(new GalleryRefreshEvent());
            }
        }.start();
    }

    /**
     * Runs once from onCreate. setupImageReader reads the screen size again before each capture,
     * and screenDpi stays 1 and becomes the density of the mirror display.
     */
    private void initDisplayMetrics() {
        this.dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        this.windowManager = ((WindowManager) this.getApplication().getSystemService(Context.WINDOW_SERVICE));
        final Point screenSize = ActivityUtils.getScreenSize(AppContext.get());
        this.screenWidth = screenSize.x;
        this.screenHeight = screenSize.y;
        this.displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        this.screenDpi = 1;
    }

    private static void resetCurrentAction() {
        FloatingService.currentAction = "";
    }

    /**
     * On API 26 and above, while a start is still pending, the stop is sent as a start command
     * with the killSelf extra; onStartCommand then clears pendingStart and calls stopSelf.
     * Otherwise stopService is used directly, and a null context does nothing.
     */
    public static void stopFloatingService(final Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pendingStart) {
            context.startService(new Intent(context, FloatingService.class).putExtra("killSelf", 1));
        }
        else {
            context.stopService(new Intent(context, FloatingService.class));
        }
    }

    /**
     * Turns off the camera, screenshot-view and brush-view open flags in the ao_recorder_def
     * preferences. Only flags that are on are written, and apply saves them asynchronously.
     */
    private void clearOpenFlags() {
        final SharedPreferences ao_recorder_def = LanguageUtils.getPreferences("ao_recorder_def");
        final SharedPreferences.Editor edit = ao_recorder_def.edit();
        if (ao_recorder_def.getBoolean("OpenCamera", false)) {
            edit.putBoolean("OpenCamera", false);
        }
        if (ao_recorder_def.getBoolean("OpenScreenShotView", false)) {
            edit.putBoolean("OpenScreenShotView", false);
        }
        if (ao_recorder_def.getBoolean("OpenBrushView", false)) {
            edit.putBoolean("OpenBrushView", false);
        }
        edit.apply();
    }

    /**
     * Releases the mirror display and the hardware recorder. The projection itself is stopped only
     * when not recording, as stopMediaProjection decides.
     */
    private void releaseVirtualDisplay() {
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        stopMediaProjection();
        HardwareRecorder.INSTANCE.get().release();
    }

    private void dismissBrushView() {
        final FloatBrushDialog brushFloatView = this.brushFloatView;
        if (brushFloatView != null) {
            brushFloatView.dismiss();
        }
    }

    /**
     * While recording, the projection is left running and the field is kept. A stop that throws is
     * printed, and the field keeps its value.
     */
    private void stopMediaProjection() {
        try {
            if (this.mediaProjection != null && !this.recording) {
                this.mediaProjection.stop();
                this.mediaProjection = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissTimeMark() {
        final TimeMarkFloatView timeMarkFloatView = this.timeMarkFloatView;
        if (timeMarkFloatView != null) {
            timeMarkFloatView.dismiss();
        }
    }

    private void postClearEvent() {
        EventBus.getDefault().post(new ClearEvent());
    }

    /**
     * Restarts the time mark's time and redraws it; without a time mark nothing happens.
     */
    private void updateTimeMark() {
        final TimeMarkFloatView timeMarkFloatView = this.timeMarkFloatView;
        if (timeMarkFloatView != null) {
            timeMarkFloatView.resetTime();
            this.timeMarkFloatView.refreshView();
        }
    }

    private void dismissMainFloat() {
        if (this.mainFloatView != null) {
            this.mainFloatView.dismiss();
        }
    }

    /**
     * Points the screen at imageReader's surface. HardwareRecorder gets the first try, and only
     * when it declines is a VirtualDisplay made through the projection, with flag 16
     * (VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR). With no projection nothing happens.
     */
    private void createVirtualDisplay() {
        if (this.mediaProjection == null) {
            return;
        }
        try {
            if (!HardwareRecorder.INSTANCE.get().tryCreateMirror(this.screenWidth, this.screenHeight, this.imageReader.getSurface())) {
                this.virtualDisplay = this.mediaProjection.createVirtualDisplay("screen-mirror", this.screenWidth, this.screenHeight, this.screenDpi, 16, this.imageReader.getSurface(), null, null);
            }
        }
        catch (SecurityException ex) {
            // The display and projection are released. Then a single retry, made only when a
            // projection manager is stored, stops the stored projection, builds a new one from the
            // stored result and calls this method again; virtualDisplayRetries being 1 keeps that
            // nested call from retrying once more.
            this.releaseVirtualDisplay();
            ex.printStackTrace();
            if (this.virtualDisplayRetries < 1 && AppConfig.getInstance().getProjectionManager() != null) {
                try {
                    if (AppConfig.getInstance().getMediaProjection() != null) {
                        AppConfig.getInstance().getMediaProjection().stop();
                    }
                }
                catch (Exception stopError) {
                    stopError.printStackTrace();
                }
                AppConfig.getInstance().setMediaProjection(null);
                ++this.virtualDisplayRetries;
                this.loadProjection();
                this.createVirtualDisplay();
                // After the retry, the dropped-frame count becomes 2 when the API is above 33 or
                // the buffer size is not 104, and 0 otherwise. Example: a threshold of 4 and a
                // count of 2 drop the frames at counts 2, 3 and 4, and the fourth frame is
                // captured.
                int count;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU || ScreenRecorder.getInstance().getBufferSize() != 104) {
                    count = 2;
                }
                else {
                    count = 0;
                }
                FloatingService.frameCount = count;
            }
        }
        catch (Exception ex) {
            // Any other failure releases the display and projection without a retry.
            this.releaseVirtualDisplay();
            ex.printStackTrace();
        }
    }

    /**
     * Shows the brush panel only when floats are allowed on detail screens or none is on top,
     * OpenBrushView is on, no result dialog is stored and overlay permission is granted. The panel
     * is created once and reused.
     */
    private void showBrushView() {
        if (!AppConfig.getInstance().isFloatAllowedInDetail()) {
            if (ActivityManager.getInstance().getTopActivity() == FullScreenActivity.class || ActivityManager.getInstance().getTopActivity() == GalleryActivity.class) {
                return;
            }
        }
        if (!LanguageUtils.getBoolean("OpenBrushView", false)) {
            return;
        }
        if (AppConfig.getInstance().getResultDialog() != null) {
            return;
        }
        if (!this.canShowFloat()) {
            return;
        }
        if (this.brushFloatView == null) {
            this.brushFloatView = new FloatBrushDialog(this);
        }
        this.brushFloatView.show();
    }

    /**
     * Same checks as showBrushView, with the openTimeMark setting and no result-dialog check; the
     * time mark is created once and reused.
     */
    private void showTimeMark() {
        if (!AppConfig.getInstance().isFloatAllowedInDetail()) {
            if (ActivityManager.getInstance().getTopActivity() == FullScreenActivity.class || ActivityManager.getInstance().getTopActivity() == GalleryActivity.class) {
                return;
            }
        }
        if (!LanguageUtils.getBoolean("openTimeMark", false)) {
            return;
        }
        if (!this.canShowFloat()) {
            return;
        }
        if (this.timeMarkFloatView == null) {
            this.timeMarkFloatView = new TimeMarkFloatView(this);
        }
        this.timeMarkFloatView.show();
    }

    /**
     * A bound FloatingServiceController reaches this service through its binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LocalBinder binder = new LocalBinder();
        binder.service = this;
        return binder;
    }

    /**
     * Holds the service that onBind sets; getService returns it to the bound client.
     */
    public class LocalBinder extends Binder
    {
        FloatingService service;

        public FloatingService getService() {
            return this.service;
        }
    }

    /**
     * Shows the bubble in screenshot mode. The current bubble is dismissed first. With b true, as
     * from tools or the recycle actions, the hint location is stored as 0 and the Y position as
     * 320 dp in pixels. Nothing more happens when the main float is disabled or overlay permission
     * is absent.
     */
    private void showScreenShotView(final boolean b) {
        final boolean mainFloatEnabled = AppConfig.getInstance().isMainFloatEnabled();
        this.dismissMainFloat();
        if (b) {
            FloatingLogoController.setScreenshotPrefInt("hintLocationForScreenShot", 0);
            FloatingLogoController.setScreenshotPrefInt("locationYForScreenShot", ActivityUtils.dpToPx(this, 320.0f));
        }
        if (!mainFloatEnabled) {
            return;
        }
        if (!this.canShowFloat()) {
            return;
        }
        // A new view is made only when none is held: the previous shared controller gets
        // onDismiss, and the service becomes the new view's callback. A held view is kept and
        // restored even though it was just dismissed.
        if (this.mainFloatView == null) {
            final FloatController floatController = AppConfig.getInstance().getFloatController();
            if (floatController != null) {
                floatController.onDismiss();
            }
            AppConfig.getInstance().setFloatController(this.mainFloatView = new MainFloatView(this));
            this.mainFloatView.setCallback(this);
        }
        this.mainFloatView.restore();
    }

    /**
     * Every float is shown only with overlay permission from FloatWindowManager.
     */
    private boolean canShowFloat() {
        return FloatWindowManager.getInstance().hasOverlayPermission((Context)this);
    }

    private void initMediaProjectionManager() {
        FloatingService.projectionManager = (MediaProjectionManager)this.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Picks the 200 ms fallback for the buffer-size-104 case. On API 33 and above, and while
     * recording below it, the projection and display are set up now, and captureAndroid13 or
     * captureDelayed runs later; otherwise captureNow sets them up when the delay ends.
     */
    private void scheduleCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.handler.removeCallbacks((Runnable)null);
            this.acquireProjection();
            this.handler.postDelayed(this::captureAndroid13, 200L);
        }
        else if (this.recording) {
            this.handler.removeCallbacks((Runnable)null);
            this.acquireProjection();
            this.handler.postDelayed(this::captureDelayed, 200L);
        }
        else {
            this.handler.removeCallbacks((Runnable)null);
            this.handler.postDelayed(this::captureNow, 200L);
        }
    }

    /**
     * Starts a screenshot. The stored path is cleared, and a failed space check sends the user to
     * the space warning instead. Then the overlays close and a new ImageReader is armed. With
     * buffer size 104 scheduleCapture takes over; otherwise the projection and display are set up
     * now, with a 200 ms fallback that captures directly if frameCount has not passed
     * frameSkipThreshold.
     */
    private void takeScreenshot() {
        Analytics.logEvent("TakeScreenshot", "Start");
        AppConfig.getInstance().setScreenshotPath("");
        if (!this.hasEnoughSpace()) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
            // context.
            ARouter.getInstance().build("/home/spacewarn").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            return;
        }
        this.resetFloatViews(true);
        this.setupImageReader();
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (ScreenRecorder.getInstance().getBufferSize() == 104) {
            this.scheduleCapture();
        }
        else {
            this.handler.removeCallbacks((Runnable)null);
            this.acquireProjection();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting frameCount past the threshold and nulling imageListener first keeps
                    // the listener from making a second capture.
                    if (FloatingService.frameCount <= FloatingService.frameSkipThreshold) {
                        FloatingService.frameCount = FloatingService.frameSkipThreshold + 1;
                        if (FloatingService.this.imageListener != null && FloatingService.this.imageReader != null) {
                            FloatingService.this.imageListener = null;
                            FloatingService.this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener)null, (Handler)null);
                            FloatingService.this.acquireScreenImage();
                        }
                    }
                }
            }, 200L);
        }
    }

    /**
     * Returns null when the screenshot folder cannot be written to; a failed mkdirs is not
     * reported on its own. Names go by the second, so a later shot in the same second gets the
     * first free "(n)" name instead of writing over the earlier shot's file.
     */
    public static final File getScreenshotFile(final String s) {
        final File parent = new File(MediaFolders.getScreenshotDir());
        parent.mkdirs();
        if (parent.canWrite()) {
            File file = new File(parent, s);
            // Example: with Shot.jpg and Shot(1).jpg present, the loop tries Shot(1).jpg, then
            // Shot(2).jpg, and returns that. Every ".jpg" in the name is replaced, not only the
            // suffix.
            for (int n = 1; file.exists(); n++) {
                file = new File(parent, s.replace(".jpg", "(" + n + ").jpg"));
            }
            return file;
        }
        return null;
    }

    /**
     * Encodes one captured Image to a JPEG in the background and returns the bitmap, or null when
     * nothing was written. onPostExecute then runs on the main thread.
     */
    public class ScreenshotTask extends AsyncTask<Image, Void, Bitmap>
    {
        private boolean showResultDialog;
        private String savedPath;

        @Override
        protected Bitmap doInBackground(final Image... parameters) {
            try {
                // A null from getScreenshotFile throws here and is caught: the image is closed and
                // null returned. savedPath keeps this path for the share runnable, because
                // screenShotPath is a field that a later shot overwrites.
                FloatingService.this.screenShotPath = FloatingService.getScreenshotFile(MediaFolders.createFileName("AXRecorder_", ".jpg", "ddMMyyyy_HHmmss")).toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                if (parameters != null && parameters.length >= 1 && parameters[0] != null) {
                    parameters[0].close();
                }
                return null;
            }
            this.savedPath = FloatingService.this.screenShotPath;

            if (parameters != null && parameters.length >= 1 && parameters[0] != null) {
                final Image image = parameters[0];
                int width;
                int height;
                Image.Plane[] planes;
                ByteBuffer buffer;
                try {
                    width = image.getWidth();
                    height = image.getHeight();
                    planes = image.getPlanes();
                    buffer = planes[0].getBuffer();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // Rows may carry padding past width * pixelStride bytes. Example: width 1080,
                // pixelStride 4 and rowStride 4352 give rowPadding 32, so the bitmap is made 1088
                // pixels wide to take the whole buffer, and the crop below cuts the extra 8
                // columns.
                final int pixelStride = planes[0].getPixelStride();
                final int rowPadding = planes[0].getRowStride() - pixelStride * width;
                Bitmap bitmap = null;
                try {
                    // An OutOfMemoryError here leaves bitmap null, which skips the crop loop.
                    bitmap = Bitmap.createBitmap(rowPadding / pixelStride + width, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    Analytics.logError((Throwable)outOfMemoryError);
                }
                // The Image goes back to the reader as soon as its pixels are copied.
                image.close();
                float scale = 1.0f;
                Bitmap cropped = null;
                // On running out of memory, retry with the bitmap scaled down further
                while (bitmap != null) {
                    try {
                        // Example for 1080 x 2400 at scale 2: the bitmap is scaled with 540 as its
                        // target, and the crop keeps 540 x (1200 - 8) = 540 x 1192, using the
                        // 32-byte padding above. Scale goes 1, 2, 4, 8, 16, and an error at 16
                        // ends the loop without a crop.
                        if (scale > 1.0f) {
                            bitmap = BitmapUtils.scaleBitmap(bitmap, (int)(Math.min(width, height) / scale));
                        }
                        // With buffer size 104, the crop follows the fractional bounds from
                        // SensorTracker. Example: left 0.1 and right 0.9 on width 1080 give x 108
                        // and width 864.
                        if (ScreenRecorder.getInstance().getBufferSize() == 104) {
                            final RectF bounds = SensorTracker.getInstance().getReading().bounds;
                            cropped = Bitmap.createBitmap(bitmap, (int)(width * bounds.left), (int)(height * bounds.top), (int)(width * (bounds.right - bounds.left)), (int)(height * (bounds.bottom - bounds.top)));
                        }
                        else {
                            cropped = Bitmap.createBitmap(bitmap, 0, 0, (int)(width / scale), (int)(height / scale - (scale - 1.0f) * rowPadding / pixelStride));
                        }
                        break;
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        Analytics.logError((Throwable)outOfMemoryError);
                        if (scale > 8.0f) {
                            break;
                        }
                        scale *= 2.0f;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // When the crop is a new bitmap, the full one is recycled. When no crop was made,
                // cropped is null, the full bitmap is recycled and null carries on, which skips
                // the file write and returns null.
                if (cropped != bitmap) {
                    bitmap.recycle();
                    bitmap = cropped;
                }
                // Decided here and read again in onPostExecute. With the dialog wanted, sharing
                // starts from the cached bitmap on BackgroundExecutor; without it, onPostExecute
                // shares the returned bitmap.
                this.showResultDialog = FloatingService.this.shouldShowResultDialog();
                ScreenRecorder.getInstance().cacheBitmap(this.savedPath, bitmap);
                if (this.showResultDialog) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new ShareDialog(AppContext.get()).share(ScreenRecorder.getInstance().getBitmap(ScreenshotTask.this.savedPath), FloatingService.this.floatingCallback, false, false);
                        }
                    });
                }

                File file = null;
                if (bitmap != null) {
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The file is written directly when possible. If opening it fails, a
                        // content Uri from MediaFolders.createMediaUri is opened read-write, and
                        // its descriptor is written instead. JPEG quality is 95.
                        file = new File(FloatingService.this.screenShotPath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException io) {
                                io.printStackTrace();
                            }
                        }
                        try {
                            fileOutputStream = new FileOutputStream(file);
                        }
                        catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                            Analytics.logError((Throwable)ex);
                            final Uri createMediaUri = MediaFolders.createMediaUri(AppContext.get(), FloatingService.this.screenShotPath, "image/jpg");
                            parcelFileDescriptor = AppContext.get().getContentResolver().openFileDescriptor(createMediaUri, "rw");
                            final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                            fileOutputStream = new FileOutputStream(fileDescriptor);
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                    }
                    catch (FileNotFoundException fallbackOpenError) {
                        fallbackOpenError.printStackTrace();
                        Analytics.logError((Throwable)fallbackOpenError);
                        file = null;
                    }
                    finally {
                        // The stream is flushed and closed before the descriptor it may wrap.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                            catch (Exception streamCloseError) {
                                streamCloseError.printStackTrace();
                            }
                        }
                        if (parcelFileDescriptor != null) {
                            try {
                                parcelFileDescriptor.close();
                            }
                            catch (Exception descriptorCloseError) {
                                descriptorCloseError.printStackTrace();
                            }
                        }
                    }
                }
                // A null file means nothing was saved, so no bitmap is returned.
                if (file == null) {
                    bitmap = null;
                }
                return bitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);

            MediaFilter.scanFile(AppContext.get(), FloatingService.this.screenShotPath);
            if (!this.showResultDialog) {
                new ShareDialog(AppContext.get()).share(bitmap, FloatingService.this.floatingCallback, false, false);
            }
        }
    }

    /**
     * The two ScreenRecorderService start actions; isRecordControlAction uses this.
     */
    public static boolean isStartAction(final String s) {
        return "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START_DUE_TO_FILE_SIZE_TO_BIG".equals(s) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START".equals(s);
    }

    /**
     * The five ScreenRecorderService stop actions; isRecordControlAction uses this.
     */
    public static boolean isStopAction(final String s) {
        return "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP".equals(s) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_FILE_SIZE_TO_BIG".equals(s) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR".equals(s) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_LIMIT".equals(s) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_TIME_LIMIT".equals(s);
    }

    /**
     * Free space at the save path must be above 89128960 (85 × 1024 × 1024) in the unit
     * RecorderPathUtils.getFreeSpace reports. At or below that, the shortage is logged and false
     * is returned.
     */
    private boolean hasEnoughSpace() {
        if (RecorderPathUtils.getFreeSpace(AppConfig.getInstance().getSavePath()) <= 89128960.0f) {
            Analytics.logEvent("TakeScreenshot", "Stop_NoEnoughSpace");
            return false;
        }
        return true;
    }

    /**
     * Screenshot entry point. Without storage permission the permission screen opens with type 2,
     * and without space the space warning opens. Otherwise the projection manager is refreshed and
     * the skip threshold computed, then either StartRecordActivity opens to obtain a projection or
     * the screenshot starts at once.
     */
    public void requestProjectionPermission() {
        Postcard formerFlag;
        if (!PermissionUtils.hasStoragePermission(AppContext.get())) {
            formerFlag = ARouter.getInstance().build("/home/rqpermission").withInt("StartRequestPermissionActivityType", 2);
        }
        else {
            if (this.hasEnoughSpace()) {
                this.initMediaProjectionManager();
                this.computeFrameSkipThreshold();
                // Both branches that reset frameCount to 0 make the listener drop a full threshold
                // of frames. When shouldSkipCapture is false the old count stays; for example, a
                // previous capture left it at 5 with threshold 4, so the first new frame is
                // captured right away.
                if (this.shouldRequestProjection()) {
                    FloatingService.frameCount = 0;
                    StartRecordActivity.open((Context)this, 2);
                }
                else {
                    if (this.shouldSkipCapture()) {
                        FloatingService.frameCount = 0;
                    }
                    this.takeScreenshot();
                }
                return;
            }
            formerFlag = ARouter.getInstance().build("/home/spacewarn");
        }
        formerFlag.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * Creates the channel once and caches its id. A null NotificationManager returns an empty id
     * without caching, so the next call tries again. Importance 2 is IMPORTANCE_LOW, with
     * vibration and lights off.
     */
    private String ensureNotificationChannel() {
        final String channelId = this.channelId;
        if (channelId != null) {
            return channelId;
        }
        final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "";
        }
        this.channelId = "inshotvideorecorder";
        final NotificationChannel notificationChannel = new NotificationChannel("inshotvideorecorder", (CharSequence)"ExampleVideoRecorder", 2);
        notificationChannel.setDescription("Display record state.");
        notificationChannel.enableVibration(false);
        notificationChannel.enableLights(false);
        notificationManager.createNotificationChannel(notificationChannel);
        return this.channelId;
    }

    /**
     * The ten ScreenRecorderService actions; handleIntent forwards these to
     * ScreenRecorderServiceImpl instead of showing floats. A null intent gives false.
     */
    private boolean isServiceAction(final Intent intent) {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        return "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START_DUE_TO_FILE_SIZE_TO_BIG".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_FILE_SIZE_TO_BIG".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_START".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_PAUSE".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_RESUME".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_LIMIT".equals(action) || "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_TIME_LIMIT".equals(action);
    }

    /**
     * Fallback capture after 200 ms on API 33 and above. It compares frameCount with a fixed 4,
     * not frameSkipThreshold, so with threshold 8 and five or more frames already dropped it does
     * nothing and leaves the capture to the listener.
     */
    private void captureAndroid13() {
        if (FloatingService.frameCount <= 4) {
            FloatingService.frameCount = 5;
            if (this.imageListener != null && this.imageReader != null) {
                this.imageListener = null;
                this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener)null, (Handler)null);
                this.acquireScreenImage();
            }
        }
    }

    /**
     * Same fallback as captureAndroid13, used below API 33 while recording; the projection was set
     * up before the delay.
     */
    private void captureDelayed() {
        if (FloatingService.frameCount <= 4) {
            FloatingService.frameCount = 5;
            if (imageListener != null && imageReader != null) {
                imageListener = null;
                imageReader.setOnImageAvailableListener(null, null);
                acquireScreenImage();
            }
        }
    }

    /**
     * Fallback used below API 33 when not recording. The projection and display are set up only
     * when the delay ends, and the capture is tried at once, leaning on the 20 ms retries in
     * acquireScreenImage if no frame is ready yet.
     */
    private void captureNow() {
        this.acquireProjection();
        if (FloatingService.frameCount <= 4) {
            FloatingService.frameCount = 5;
            if (this.imageListener != null && this.imageReader != null) {
                this.imageListener = null;
                this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener)null, (Handler)null);
                this.acquireScreenImage();
            }
        }
    }

    /**
     * Closes the overlays and posts ClearEvent. handleIntent runs it 300 ms after a stop when
     * overlay permission is absent.
     */
    private void resetImageListener() {
        this.resetFloatViews(true);
    }

    /**
     * The forced state is stored in AppConfig before it is posted, so subscribers that read
     * AppConfig see the same event.
     */
    public static void postRecordingStarted() {
        final RecordingStateEvent recordingStateEvent = new RecordingStateEvent(true, false);
        recordingStateEvent.setForced(true);
        AppConfig.getInstance().setRecordingState(recordingStateEvent);
        EventBus.getDefault().post(recordingStateEvent);
    }

    /**
     * True while a recording, or its pending start, hides the bubble: it is set to hide during
     * recordings, or a shake in display mode hid it (the alert state). When not recording, the
     * alert state is first reset from the setting.
     */
    public static boolean isScreenRecording() {
        if (!AppConfig.getInstance().getRecordingState().isRecording()) {
            ScreenRecorder.getInstance().refreshAlertState();
        }
        return (AppConfig.getInstance().getRecordingState().isRecording() || AppConfig.getInstance().isStartPending()) && ScreenRecorder.getInstance().isDeviceOrMediaSupported();
    }

    /**
     * True when no projection manager is stored. Above API 33, when not recording, a stored
     * manager is also dropped and true returned, so each screenshot outside a recording asks for a
     * new projection. Otherwise false.
     */
    private boolean shouldRequestProjection() {
        if (AppConfig.getInstance().getProjectionManager() == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && !recording) {
            AppConfig.getInstance().setProjectionManager(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds mediaProjection from the result stored in AppConfig. Outside a recording, any
     * stored projection is stopped first and a new one stored; during a recording the stored one
     * is reused. Any exception, including a null manager, clears the stored manager and the
     * projection.
     */
    public void loadProjection() {
        projectionIntent = AppConfig.getInstance().getProjectionIntent();
        resultCode = AppConfig.getInstance().getResultCode();
        projectionManager = AppConfig.getInstance().getProjectionManager();
        try {
            if (!recording) {
                if (AppConfig.getInstance().getMediaProjection() != null) {
                    mediaProjection = AppConfig.getInstance().getMediaProjection();
                    stopMediaProjection();
                }
                mediaProjection = projectionManager.getMediaProjection(resultCode, projectionIntent);
                AppConfig.getInstance().setMediaProjection(mediaProjection);
            }
            else {
                mediaProjection = AppConfig.getInstance().getMediaProjection();
            }
        }
        catch (Exception ex) {
            AppConfig.getInstance().setProjectionManager(null);
            mediaProjection = null;
            ex.printStackTrace();
            // Example: a count of 0 becomes 1 on a failure, so permission is requested and the
            // method returns. The next failure makes it 2, skips the request, and the count is
            // reset to 0 below, with the handler cleared because the projection is null.
            if (++projectionRetryCount <= 1) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                requestProjectionPermission();
                return;
            }
        }
        projectionRetryCount = 0;
        // Without a projection no capture can run, so queued capture callbacks are dropped.
        if (mediaProjection == null && handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets the null-frame counter for a new attempt, takes the stored projection or builds one,
     * then attaches the display.
     */
    public void acquireProjection() {
        this.acquireRetryCount = 0;
        this.mediaProjection = AppConfig.getInstance().getMediaProjection();
        if (this.mediaProjection == null) {
            this.loadProjection();
        }
        this.createVirtualDisplay();
    }

    /**
     * The shake timer runs in TAKE_SCREENSHOT mode at any time and in PAUSE mode only while
     * recording. Every other mode, and PAUSE when idle, stops it.
     */
    public void updateShakeControl() {
        final ShakeControlMode mode = ScreenRecorder.getInstance().getShakeControlState();
        if (mode != ShakeControlMode.SHAKE_CONTROL_PAUSE && mode != ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT) {
            ShakeControlTimer.Companion.getInstance().stopTimer();
            return;
        }
        if (mode == ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT || this.recordingState.isRecording()) {
            ShakeControlTimer.Companion.getInstance().startTimer();
        }
        else {
            ShakeControlTimer.Companion.getInstance().stopTimer();
        }
    }

    /**
     * Idle layout on both notification views: start, screenshot, home and close are shown (0 is
     * View.VISIBLE), and pause/resume and stop are hidden (8 is View.GONE).
     */
    private void setNormalViews() {
        final RemoteViews notificationView = this.notificationView;
        int startButton = ResourceIds.startButton;
        notificationView.setViewVisibility(startButton, 0);
        this.notificationView.setViewVisibility(ResourceIds.screenshotButton, 0);
        this.notificationView.setViewVisibility(ResourceIds.homeButton, 0);
        this.notificationView.setViewVisibility(ResourceIds.pauseResumeButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.stopButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.closeButton, 0);
        this.notificationBigView.setViewVisibility(startButton, 0);
        this.notificationBigView.setViewVisibility(ResourceIds.screenshotButton, 0);
        this.notificationBigView.setViewVisibility(ResourceIds.homeButton, 0);
        this.notificationBigView.setViewVisibility(ResourceIds.pauseResumeButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.stopButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.closeButton, 0);
    }

    /**
     * Paused layout: only pause/resume and stop are shown, and the pause/resume button is
     * relabelled and rewired to resumeIntent.
     */
    private void setPausedViews() {
        int startButton = ResourceIds.startButton;
        this.notificationView.setViewVisibility(startButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.homeButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.screenshotButton, 8);
        int pauseResumeButton = ResourceIds.pauseResumeButton;
        this.notificationView.setViewVisibility(pauseResumeButton, 0);
        int stopButton = ResourceIds.stopButton;
        this.notificationView.setViewVisibility(stopButton, 0);
        this.notificationView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.resumeRecord));
        this.notificationView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icResume);
        this.notificationView.setOnClickPendingIntent(pauseResumeButton, resumeIntent);
        this.notificationView.setViewVisibility(ResourceIds.closeButton, 8);
        this.notificationBigView.setViewVisibility(startButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.homeButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.screenshotButton, 8);
        this.notificationBigView.setViewVisibility(pauseResumeButton, 0);
        this.notificationBigView.setViewVisibility(stopButton, 0);
        this.notificationBigView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.resumeRecord));
        this.notificationBigView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icResume);
        this.notificationBigView.setOnClickPendingIntent(pauseResumeButton, resumeIntent);
        this.notificationBigView.setViewVisibility(ResourceIds.closeButton, 8);
    }

    /**
     * Recording layout: the same buttons as paused, but pause/resume shows the pause label and
     * icon and sends pauseIntent.
     */
    private void setRecordingViews() {
        int startButton = ResourceIds.startButton;
        this.notificationView.setViewVisibility(startButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.screenshotButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.homeButton, 8);
        this.notificationView.setViewVisibility(ResourceIds.pauseResumeButton, 0);
        this.notificationView.setViewVisibility(ResourceIds.stopButton, 0);
        this.notificationView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
        this.notificationView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icPause);
        this.notificationView.setOnClickPendingIntent(ResourceIds.pauseResumeButton, pauseIntent);
        this.notificationView.setViewVisibility(ResourceIds.closeButton, 8);
        this.notificationBigView.setViewVisibility(startButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.screenshotButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.homeButton, 8);
        this.notificationBigView.setViewVisibility(ResourceIds.pauseResumeButton, 0);
        this.notificationBigView.setViewVisibility(ResourceIds.stopButton, 0);
        this.notificationBigView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
        this.notificationBigView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icPause);
        this.notificationBigView.setOnClickPendingIntent(ResourceIds.pauseResumeButton, pauseIntent);
        this.notificationBigView.setViewVisibility(ResourceIds.closeButton, 8);
    }

    /**
     * Full teardown for onDestroy and onConfigurationChanged. Pending callbacks are dropped,
     * EventBus is unregistered, all three overlays are closed and released, the notification is
     * cancelled and the size timer stopped. Nulling notificationView alone makes showNotification
     * rebuild both views and their buttons, and notification is nulled so it is built again too.
     */
    private void tearDownFloat() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // From here no recording or file-length events arrive until handleIntent registers again.
        EventBus.getDefault().unregister(this);
        if (this.mainFloatView != null) {
            this.mainFloatView.close();
        }
        this.dismissMainFloat();
        this.dismissBrushView();
        this.dismissTimeMark();
        this.brushFloatView = null;
        this.timeMarkFloatView = null;
        this.mainFloatView = null;
        this.notificationView = null;
        this.notification = null;
        cancelNotification(this);
        this.cancelCountDown();
    }

    /**
     * Sends ACTION_QUERY_STATUS to the recorder; a failure is only logged.
     */
    private void queryRecorderStatus() {
        try {
            ScreenRecorderManager.getInstance().sendAction(this, "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_QUERY_STATUS");
        } catch (Exception e) {
            Analytics.logError(e);
        }

    }

    /**
     * Passes recorder actions straight to the shared ScreenRecorderServiceImpl instance.
     */
    private void forwardToStatistics(Intent intent) {
        ScreenRecorderServiceImpl.instance.sendIntent(intent);
    }

    /**
     * Closes all overlays and drops their references without touching the notification. Removing
     * every handler callback and message cancels queued capture fallbacks and retries, so anything
     * to be re-posted must come after this call. ClearEvent is posted unless postClear is false,
     * as for the recycle actions.
     */
    private void resetFloatViews(boolean postClear) {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if (this.mainFloatView != null) {
            this.mainFloatView.close();
        }

        this.dismissMainFloat();
        this.dismissBrushView();
        this.dismissTimeMark();
        if (postClear) {
            postClearEvent();
        }

        this.timeMarkFloatView = null;
        this.brushFloatView = null;
        this.mainFloatView = null;
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (fileSizeCheckTimer != null) {
            fileSizeCheckTimer.cancel();
            fileSizeCheckTimer = null;
        }

    }

    // Builds or updates the ongoing notification to match the given action
    private void showNotification(boolean foreground, String action) {
        // The PendingIntents, views and notification are built once and reused, and each build
        // clears currentAction so the next state gets applied. On API 31 and above the buttons
        // open NotificationTrampoline as an activity; below that they go to SelfReceiver as
        // broadcasts. FLAG_IMMUTABLE states the mutability choice that API 31 requires. Request
        // codes are random values from 0 to 9998.
        if (this.resumeIntent == null) {
            this.resumeIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                    new Intent(this, NotificationTrampoline.class).setAction("ActionRecorderResume"), PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                    new Intent(this, SelfReceiver.class).setAction("ActionRecorderResume"), PendingIntent.FLAG_UPDATE_CURRENT);
            resetCurrentAction();
        }
        if (this.pauseIntent == null) {
            this.pauseIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                    new Intent(this, NotificationTrampoline.class).setAction("ActionRecorderPause"), PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                    new Intent(this, SelfReceiver.class).setAction("ActionRecorderPause"), PendingIntent.FLAG_UPDATE_CURRENT);
            resetCurrentAction();
        }
        if (this.notificationView == null) {
            this.notificationView = new RemoteViews(getPackageName(), RecorderLayouts.notificationLayout);
            this.notificationBigView = new RemoteViews(getPackageName(), RecorderLayouts.notificationBigLayout);
            PendingIntent closeIntent;
            PendingIntent startIntent;
            PendingIntent stopIntent;
            PendingIntent screenShotIntent;
            PendingIntent homeIntent;
            PendingIntent toolsIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and above, home opens MainActivity directly with tab flag 1; below
                // that it goes through SelfReceiver like the other buttons.
                final Intent mainIntent = new Intent(this, MainActivity.class).setAction("Action83fZWwoB");
                mainIntent.putExtra("defaultSelectTabPositionFlag", 1);
                closeIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                        new Intent(this, NotificationTrampoline.class).setAction("ActionCloseBackgroundRecorder"), PendingIntent.FLAG_IMMUTABLE);
                startIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                        new Intent(this, NotificationTrampoline.class).setAction("ActionRecorderStart"), PendingIntent.FLAG_IMMUTABLE);
                stopIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                        new Intent(this, NotificationTrampoline.class).setAction("ActionRecorderStop"), PendingIntent.FLAG_IMMUTABLE);
                screenShotIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                        new Intent(this, NotificationTrampoline.class).setAction("ActionScreenShot"), PendingIntent.FLAG_IMMUTABLE);
                homeIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0), mainIntent, PendingIntent.FLAG_IMMUTABLE);
                toolsIntent = PendingIntent.getActivity(this, (int) (Math.random() * 9999.0),
                        new Intent(this, NotificationTrampoline.class).setAction("ActionGoTools"), PendingIntent.FLAG_IMMUTABLE);
            } else {
                closeIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("ActionCloseBackgroundRecorder"), PendingIntent.FLAG_UPDATE_CURRENT);
                startIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("ActionRecorderStart"), PendingIntent.FLAG_UPDATE_CURRENT);
                stopIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("ActionRecorderStop"), PendingIntent.FLAG_UPDATE_CURRENT);
                screenShotIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("ActionScreenShot"), PendingIntent.FLAG_UPDATE_CURRENT);
                homeIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("Action83fZWwoB"), PendingIntent.FLAG_UPDATE_CURRENT);
                toolsIntent = PendingIntent.getBroadcast(this, (int) (Math.random() * 9999.0),
                        new Intent(this, SelfReceiver.class).setAction("ActionGoTools"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The same PendingIntents go on both views, so a button acts alike in the collapsed
            // and expanded notification.
            this.notificationView.setOnClickPendingIntent(ResourceIds.closeButton, closeIntent);
            this.notificationView.setOnClickPendingIntent(ResourceIds.startButton, startIntent);
            this.notificationView.setOnClickPendingIntent(ResourceIds.stopButton, stopIntent);
            this.notificationView.setOnClickPendingIntent(ResourceIds.screenshotButton, screenShotIntent);
            this.notificationView.setOnClickPendingIntent(ResourceIds.homeButton, homeIntent);
            this.notificationView.setOnClickPendingIntent(ResourceIds.toolsButton, toolsIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.closeButton, closeIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.startButton, startIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.stopButton, stopIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.screenshotButton, screenShotIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.homeButton, homeIntent);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.toolsButton, toolsIntent);
            resetCurrentAction();
        }
        // A repeat of the current action returns before anything is redrawn or startForeground is
        // called.
        if (action.equals(FloatingService.currentAction)) {
            return;
        }
        // Once an action is in place, only these eight may replace it. Example: currentAction
        // ACTION_NORMAL and action ACTION_START_SHOT return here. With currentAction empty after a
        // reset, any action passes, refreshes the labels, matches no layout branch and becomes
        // currentAction.
        if (!TextUtils.isEmpty(FloatingService.currentAction) && !action.equals("ACTION_START_RECORD")
                && !action.equals("ACTION_PAUSE_RECORD") && !action.equals("ACTION_RESUME_RECORD")
                && !action.equals("ACTION_STOP_RECORD") && !action.equals("ACTION_NORMAL")
                && !action.equals("ACTION_ONLY_KEEP_NOTIFICATION_SHOW") && !action.equals("ACTION_SHOW_SCREEN_SHOT_VIEW")
                && !action.equals("ACTION_LOCAL_CHANGE")) {
            return;
        }
        // Labels are set again on each redraw, so both views pick up the current locale's strings.
        this.notificationView.setTextViewText(ResourceIds.startText, getString(StringRes.startRecord));
        this.notificationView.setTextViewText(ResourceIds.stopText, getString(StringRes.stopRecord));
        this.notificationView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
        this.notificationView.setTextViewText(ResourceIds.screenshotText, getString(StringRes.screenshot));
        this.notificationView.setTextViewText(ResourceIds.toolsText, getString(StringRes.tools));
        this.notificationView.setTextViewText(ResourceIds.homeText, getString(StringRes.home));
        this.notificationView.setTextViewText(ResourceIds.closeText, getString(StringRes.close));
        this.notificationBigView.setTextViewText(ResourceIds.startText, getString(StringRes.startRecord));
        this.notificationBigView.setTextViewText(ResourceIds.stopText, getString(StringRes.stopRecord));
        this.notificationBigView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
        this.notificationBigView.setTextViewText(ResourceIds.screenshotText, getString(StringRes.screenshot));
        this.notificationBigView.setTextViewText(ResourceIds.toolsText, getString(StringRes.tools));
        this.notificationBigView.setTextViewText(ResourceIds.homeText, getString(StringRes.home));
        this.notificationBigView.setTextViewText(ResourceIds.closeText, getString(StringRes.close));
        if ("ACTION_START_RECORD".equals(action)) {
            setRecordingViews();
        } else if ("ACTION_PAUSE_RECORD".equals(action)) {
            setPausedViews();
        } else if ("ACTION_RESUME_RECORD".equals(action)) {
            // Resume swaps only the pause/resume label, icon and intent; the other buttons keep
            // the paused layout's visibility.
            this.notificationView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
            this.notificationView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icPause);
            this.notificationView.setOnClickPendingIntent(ResourceIds.pauseResumeButton, pauseIntent);
            this.notificationView.setViewVisibility(ResourceIds.closeButton, 8);
            this.notificationBigView.setTextViewText(ResourceIds.pauseResumeText, getString(StringRes.pauseRecord));
            this.notificationBigView.setImageViewResource(ResourceIds.pauseResumeIcon, DrawableRes.icPause);
            this.notificationBigView.setOnClickPendingIntent(ResourceIds.pauseResumeButton, pauseIntent);
            this.notificationBigView.setViewVisibility(ResourceIds.closeButton, 8);
        } else if ("ACTION_STOP_RECORD".equals(action)) {
            // Same visibilities as setNormalViews.
            this.notificationView.setViewVisibility(ResourceIds.startButton, 0);
            this.notificationView.setViewVisibility(ResourceIds.screenshotButton, 0);
            this.notificationView.setViewVisibility(ResourceIds.homeButton, 0);
            this.notificationView.setViewVisibility(ResourceIds.pauseResumeButton, 8);
            this.notificationView.setViewVisibility(ResourceIds.stopButton, 8);
            this.notificationView.setViewVisibility(ResourceIds.closeButton, 0);
            this.notificationBigView.setViewVisibility(ResourceIds.startButton, 0);
            this.notificationBigView.setViewVisibility(ResourceIds.screenshotButton, 0);
            this.notificationBigView.setViewVisibility(ResourceIds.homeButton, 0);
            this.notificationBigView.setViewVisibility(ResourceIds.pauseResumeButton, 8);
            this.notificationBigView.setViewVisibility(ResourceIds.stopButton, 8);
            this.notificationBigView.setViewVisibility(ResourceIds.closeButton, 0);
        } else if ("ACTION_NORMAL".equals(action)) {
            setNormalViews();
        } else if ("ACTION_ONLY_KEEP_NOTIFICATION_SHOW".equals(action) || "ACTION_SHOW_SCREEN_SHOT_VIEW".equals(action)) {
            // These two actions follow the stored recording state: the paused, recording or idle
            // layout.
            if (AppConfig.getInstance().getRecordingState().isRecording()) {
                if (AppConfig.getInstance().getRecordingState().isPaused()) {
                    setPausedViews();
                } else {
                    setRecordingViews();
                }
            } else {
                setNormalViews();
            }
        }
        // The notification is built once per set of views. API 31 and above get both custom views,
        // API 26 to 30 get only the small view, and below 26 NotificationCompat is used without a
        // channel.
        if (this.notification == null) {
            Notification built;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                built = new Notification.Builder(this, ensureNotificationChannel()).setSmallIcon(DrawableRes.icNotification)
                        .setAutoCancel(false).setOngoing(true)
                        .setCustomContentView(this.notificationView).setCustomBigContentView(this.notificationBigView).build();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                built = new NotificationCompat.Builder(this).setSmallIcon(DrawableRes.icNotification).setAutoCancel(false)
                        .setOngoing(true).setContent(this.notificationView).build();
            } else {
                built = new Notification.Builder(this, ensureNotificationChannel()).setSmallIcon(DrawableRes.icNotification)
                        .setAutoCancel(false).setOngoing(true)
                        .setCustomContentView(this.notificationView).build();
            }
            this.notification = built;
        }
        try {
            // Id 428 is shared with cancelNotification. currentAction is recorded only after
            // startForeground succeeds, and a failure clears it so the next call tries again.
            startForeground(428, this.notification);
            FloatingService.currentAction = action;
        } catch (RuntimeException e) {
            e.printStackTrace();
            resetCurrentAction();
        }
    }

    /**
     * Cancels notification 428; any failure, including a null context, is printed and ignored.
     */
    public static void cancelNotification(Context context) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(428);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the current state to the service after 400 ms: ACTION_PAUSE_RECORD when paused,
     * ACTION_START_RECORD while recording, else ACTION_NORMAL. Nothing is sent while the
     * notification is hidden. new Handler() uses the calling thread's Looper, so the caller needs
     * one.
     */
    public static void restoreFloatWindowsDelayed() {
        if (AppConfig.getInstance().isNotificationHidden()) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context;
                String action;
                if (AppConfig.getInstance().getRecordingState().isRecording()) {
                    if (AppConfig.getInstance().getRecordingState().isPaused()) {
                        context = AppContext.get();
                        action = "ACTION_PAUSE_RECORD";
                    } else {
                        context = AppContext.get();
                        action = "ACTION_START_RECORD";
                    }
                } else {
                    context = AppContext.get();
                    action = "ACTION_NORMAL";
                }
                FloatingService.startFloatAction(context, action);
            }
        }, 400L);
    }

    /**
     * Same choice as restoreFloatWindowsDelayed, sent at once.
     */
    private void restoreFloatWindows() {
        if (AppConfig.getInstance().isNotificationHidden()) {
            return;
        }
        Context context;
        String action;
        if (AppConfig.getInstance().getRecordingState().isRecording()) {
            if (AppConfig.getInstance().getRecordingState().isPaused()) {
                context = AppContext.get();
                action = "ACTION_PAUSE_RECORD";
            } else {
                context = AppContext.get();
                action = "ACTION_START_RECORD";
            }
        } else {
            context = AppContext.get();
            action = "ACTION_NORMAL";
        }
        startFloatAction(context, action);
    }

    /**
     * Sends an action to the service and reports whether the first attempt worked. pendingStart is
     * set before sending. When BackgroundStateHelper allows it for argument 10, startService is
     * used; otherwise currentAction is cleared and ServiceStarter starts the service in the
     * foreground. After a failure, record-control actions go to startService again and others go
     * through FloatingServiceController; errors there are swallowed, and the return value still
     * reports the first failure.
     */
    public static boolean startFloatAction(Context context, String action) {
        boolean started = true;
        pendingStart = true;
        Intent intent = new Intent(context, FloatingService.class);
        intent.setAction(action);
        if (BackgroundStateHelper.getInstance().canStartInBackground(10)) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                started = false;
            }
        } else {
            resetCurrentAction();
            started = ServiceStarter.startForeground(context, intent);
        }
        if (!started) {
            resetCurrentAction();
            try {
                if (isRecordControlAction(intent)) {
                    context.startService(intent);
                } else {
                    FloatingServiceController.Companion.getInstance().startAction(context, action);
                }
            } catch (Exception ignored) {
            }
        }
        return started;
    }

    /**
     * Callers name startFloatAction sendAction or startWithAction.
     */
    public static boolean sendAction(Context context, String action) {
        return startFloatAction(context, action);
    }

    public static boolean startWithAction(Context context, String action) {
        return startFloatAction(context, action);
    }

    /**
     * Refreshes the floating windows for the current recording state.
     */
    public static void updateFloatingView() {
        restoreFloatWindowsDelayed();
    }

    /**
     * A bubble built while a screenshot is pending or a recording runs is created without its
     * logo window.
     */
    public static boolean shouldHideLogo() {
        return AppConfig.getInstance().isScreenshotPending() || isScreenRecording();
    }

    /**
     * Same flow as startFloatAction, with RecordErrorCode added to the intent and passed to the
     * controller fallback; no result is returned.
     */
    public static void startFloatActionWithErrorCode(Context context, String action, int errorCode) {
        boolean started = true;
        pendingStart = true;
        Intent intent = new Intent(context, FloatingService.class);
        intent.setAction(action);
        intent.putExtra("RecordErrorCode", errorCode);
        if (BackgroundStateHelper.getInstance().canStartInBackground(10)) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                started = false;
            }
        } else {
            resetCurrentAction();
            started = ServiceStarter.startForeground(context, intent);
        }
        if (!started) {
            resetCurrentAction();
            try {
                if (isRecordControlAction(intent)) {
                    context.startService(intent);
                } else {
                    FloatingServiceController.Companion.getInstance().startAction(context, action, errorCode);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts the service through ServiceStarter in the foreground, with no background attempt and
     * no fallback; currentAction is cleared so the notification redraws.
     */
    public static void forceStartFloatAction(Context context, String action, int errorCode) {
        resetCurrentAction();
        pendingStart = true;
        Intent intent = new Intent(context, FloatingService.class);
        intent.setAction(action);
        intent.putExtra("RecordErrorCode", errorCode);
        ServiceStarter.startForeground(context, intent);
    }

    /**
     * Starts only when no timer exists and only while recording. After 3 seconds, if no
     * FileLengthEvent has set recordingFileUpdated and the state still says recording, a
     * not-recording state is stored and posted, and that post comes back through
     * onUpdateRecordingState. The 500 ms ticks do nothing.
     */
    private void startCountDown() {
        if (fileSizeCheckTimer == null && this.recording) {
            this.recordingFileUpdated = false;
            fileSizeCheckTimer = new CountDownTimer(3000L, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!FloatingService.this.recordingFileUpdated && FloatingService.this.recordingState.isRecording()) {
                        RecordingStateEvent stateEvent = new RecordingStateEvent(false, false);
                        AppConfig.getInstance().setRecordingState(stateEvent);
                        EventBus.getDefault().post(stateEvent);
                    }

                    FloatingService.this.cancelCountDown();
                }
            }.start();
        }

    }

    @SuppressLint({"WrongConstant"})
    private void setupImageReader() {
        // The size is read again on each capture, so a rotation since onCreate is picked up.
        Point screenSize = ActivityUtils.getScreenSize(AppContext.get());
        this.screenWidth = screenSize.x;
        this.screenHeight = screenSize.y;
        if (this.imageReader != null) {
            try {
                this.imageReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.imageReader = null;
        }

        // RGBA_8888 matches the 4-byte pixels that ScreenshotTask copies
        // into an ARGB_8888 bitmap. maxImages is 2, the minimum for acquireLatestImage to skip
        // older frames.
        this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
        // Each frame first closes the overlays and clears every handler callback, which cancels
        // the 200 ms fallback from takeScreenshot or scheduleCapture. Once frames arrive, the
        // listener alone decides when to capture.
        this.imageListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                FloatingService.this.resetFloatViews(true);
                // Drop frames until the skip threshold is passed, then capture
                if (FloatingService.frameCount <= FloatingService.frameSkipThreshold) {
                    Image image = null;

                    try {
                        image = reader.acquireLatestImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (image != null) {
                        try {
                            image.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Example: a threshold of 4 from a count of 0 drops five frames, at counts 0
                    // to 4, and the sixth frame triggers the capture.
                    ++FloatingService.frameCount;
                } else if (FloatingService.this.imageListener != null && FloatingService.this.imageReader != null) {
                    FloatingService.this.imageListener = null;
                    FloatingService.this.imageReader.setOnImageAvailableListener((ImageReader.OnImageAvailableListener)null, (Handler)null);
                    // While recording, the capture waits 100 ms on the handler; if posting throws,
                    // it captures at once instead.
                    if (FloatingService.this.recording) {
                        try {
                            FloatingService.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FloatingService.this.acquireScreenImage();
                                }
                            }, 100L);
                            return;
                        } catch (Exception ignored) {
                        }
                    }

                    FloatingService.this.acquireScreenImage();
                }
            }
        };
        // With a null Handler, ImageReader delivers frames on the calling thread's Looper.
        this.imageReader.setOnImageAvailableListener(this.imageListener, (Handler)null);
    }

    /**
     * True on API 33 while recording and on any API above 33; false below 33.
     * requestProjectionPermission resets frameCount to 0 when it is true.
     */
    private boolean shouldSkipCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (this.recording) {
                return true;
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                return true;
            }
        }

        return false;
    }

    /**
     * The notification goes to the foreground before super.onCreate, as
     * ACTION_ONLY_KEEP_NOTIFICATION_SHOW, which picks the layout from the stored recording state.
     */
    @Override
    public void onCreate() {
        this.recording = AppConfig.getInstance().getRecordingState().isRecording();
        this.serviceJustCreated = true;
        this.showNotification(true, "ACTION_ONLY_KEEP_NOTIFICATION_SHOW");
        super.onCreate();
        this.initDisplayMetrics();
        if (this.floatingCallback == null) {
            // floatingCallback handles the share dialog's result for a screenshot. It brings the
            // overlays back, releases the display and projection unless recording, shows the
            // result overlay or screen when OpenScreenShotResultDialog is on, and adds the file to
            // the gallery.
            this.floatingCallback = new ShareDialog.Listener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onResult(boolean result) {
                    // The bubble is re-sent with ACTION_NORMAL only when no screenshot is pending
                    // and no recording hides it; the screenshot view and brush are re-sent when
                    // they are not showing.
                    if (!AppConfig.getInstance().isScreenshotPending() && !FloatingService.isScreenRecording()) {
                        FloatingService.startFloatAction(AppContext.get(), "ACTION_NORMAL");
                    }

                    if (FloatingService.this.mainFloatView == null || !FloatingService.this.mainFloatView.isPanelShowing()) {
                        FloatingService.startFloatAction(AppContext.get(), "ACTION_SHOW_SCREEN_SHOT_VIEW");
                    }

                    if (FloatingService.this.brushFloatView == null || !FloatingService.this.brushFloatView.isShowing()) {
                        FloatingService.startFloatAction(AppContext.get(), "ACTION_SHOW_FLOAT_BRUSH_VIEW");
                    }

                    FloatingService.this.releaseVirtualDisplay();
                    if (FloatingService.this.handler != null) {
                        FloatingService.this.handler.removeCallbacks(null);
                    }

                    // With a result dialog stored in AppConfig, any previous
                    // ScreenShotNotificationResult is removed and a new one shown for
                    // screenShotPath. Without one, ResultNavigator opens the result with arguments
                    // 2 and 10.
                    if (LanguageUtils.getBoolean("OpenScreenShotResultDialog", true)) {
                        if (AppConfig.getInstance().getResultDialog() != null) {
                            if (FloatingService.this.screenShotResultDialog != null) {
                                FloatingService.this.screenShotResultDialog.forceRemoveView();
                                FloatingService.this.screenShotResultDialog = null;
                            }

                            FloatingService.this.screenShotResultDialog = new ScreenShotNotificationResult(FloatingService.this, FloatingService.this.screenShotPath);
                            FloatingService.this.screenShotResultDialog.show();
                        } else {
                            FloatingService service = FloatingService.this;
                            ResultNavigator.Companion.getInstance().navigateToResult(service, service.screenShotPath, 2, 10);
                        }
                    }

                    FloatingService.this.addToGallery(FloatingService.this.screenShotPath);
                }
            };
        }

    }

    /**
     * After super.onDestroy, currentAction is cleared so a new instance redraws the notification.
     * The foreground state goes before the overlays and the EventBus registration, and
     * BackgroundStateHelper hears last that the service is inactive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetCurrentAction();
        ShakeControlTimer.Companion.getInstance().stopTimer();
        this.stopForeground(true);
        this.tearDownFloat();
        BackgroundStateHelper.getInstance().setServiceActive(this, false);
    }

    /**
     * With a bubble present, it is shown if hidden and then given the recording and shake state.
     * With no bubble, a hide event does nothing and a show event restarts the floats through
     * restoreFloatWindows.
     */
    @Subscribe( threadMode = ThreadMode.MAIN)
    public void onShakeControlFloatViewDisplay(ShakeControlDisplayEvent event) {
        if (event.getHide() || this.mainFloatView != null) {
            if (this.mainFloatView != null) {
                if (!this.mainFloatView.isVisible()) {
                    this.mainFloatView.show();
                }

                this.mainFloatView.onRecordingState(this.recordingState);
                this.mainFloatView.onShakeState(event.getHide());
            }

        } else {
            this.restoreFloatWindows();
        }
    }

    /**
     * A null intent, or the killSelf extra from stopFloatingService, stops the service. The
     * notification is redrawn unless this is the first command, pendingStart is cleared and
     * EventBus registered before stopSelf. When AppConfig has a restart pending, the floats are
     * re-sent after 400 ms and running is cleared. Both paths return 2, START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.hasExtra("killSelf")) {
            if (!this.serviceJustCreated) {
                this.showNotification(true, "ACTION_NORMAL");
            }

            pendingStart = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            this.stopSelf();
            if (AppConfig.getInstance().isRestartPending()) {
                restoreFloatWindowsDelayed();
                AppConfig.getInstance().setRunning(false);
            }

            Analytics.logEvent("NotificationError", intent == null ? "IntentNull" : "KillSelf");
            return 2;
        } else {
            this.handleIntent(intent);
            return 2;
        }
    }

    /**
     * Dispatches one command. The notification is redrawn for the action unless this is the first
     * command after onCreate; then pendingStart clears, the service is marked active and EventBus
     * is registered. ACTION_START_SHOT takes a screenshot and then also runs the chain below,
     * where it matches no named branch and shows the floats. The recycle actions return early, and
     * every other path ends by marking the service running and updating the shake timer.
     */
    public void handleIntent(Intent intent) {
        if (!this.serviceJustCreated) {
            this.showNotification(true, intent.getAction());
        }

        this.serviceJustCreated = false;
        pendingStart = false;
        BackgroundStateHelper.getInstance().setServiceActive(this, true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if ("ACTION_START_SHOT".equals(intent.getAction())) {
            this.takeScreenshot();
        }

        boolean queryStatus = false;
        // Keeps only the notification. The overlays are closed, but unlike resetFloatViews,
        // pending callbacks stay and no ClearEvent is sent.
        if ("ACTION_ONLY_KEEP_NOTIFICATION_SHOW".equals(intent.getAction())) {
            if (this.mainFloatView != null) {
                this.mainFloatView.close();
            }

            this.dismissMainFloat();
            this.dismissBrushView();
            this.dismissTimeMark();
            this.mainFloatView = null;
        } else if ("ACTION_ONLY_CLOSE_MAIN_FLOAT".equals(intent.getAction())) {
            // The close flag is stored in AppConfig and the bubble closed, while the reference is
            // kept.
            AppConfig.getInstance().setCloseMainFloat(true);
            if (this.mainFloatView != null) {
                this.mainFloatView.close();
            }
        } else if ("ACTION_START_SHOT_FROM_EXTERNAL".equals(intent.getAction())) {
            // Auto start is set on the recorder before the permission and space checks run.
            ScreenRecorder.getInstance().setAutoStart(true);
            this.requestProjectionPermission();
        } else if ("ACTION_SHOW_SCREEN_SHOT_VIEW".equals(intent.getAction())) {
            this.showScreenShotView(false);
        } else if ("ACTION_SHOW_SCREEN_SHOT_VIEW_FROM_TOOLS".equals(intent.getAction())) {
            this.showScreenShotView(true);
        } else if ("ACTION_CLOSE_SCREEN_SHOT_VIEW".equals(intent.getAction())) {
            this.dismissMainFloat();
        } else if ("ACTION_SHOW_FLOAT_BRUSH_VIEW".equals(intent.getAction())) {
            this.showBrushView();
        } else if ("ACTION_CLOSE_FLOAT_BRUSH_VIEW".equals(intent.getAction())) {
            this.dismissBrushView();
        } else if ("ACTION_SHOW_FLOAT_TIME_MARK".equals(intent.getAction())) {
            this.showTimeMark();
        } else if ("ACTION_CLOSE_FLOAT_TIME_MARK".equals(intent.getAction())) {
            this.dismissTimeMark();
        } else if ("ACTION_UPDATE_FLOAT_TIME_MARK".equals(intent.getAction())) {
            this.updateTimeMark();
        } else if (!"ACTION_RECYCLE_FLOAT_VIEW".equals(intent.getAction()) && !"ACTION_RECYCLE_FLOAT_VIEW_AND_COUNT_DOWN".equals(intent.getAction())) {
            // Restarts shake listening: the controller's sensor listener is turned off, then
            // ScreenRecorderServiceImpl starts its own.
            if ("com.torsavia.aorecorder.service.ScreenRecorderService.REGISTER_SHAKE_EVENT_LISTENER".equals(intent.getAction())) {
                ShakeController.getInstance().setSensorListening(false, null);
                ScreenRecorderServiceImpl.instance.startShakeListener();
            } else if ("ACTION_LOCAL_CHANGE".equals(intent.getAction())) {
                // The bubble gets onDismiss and the reference is cleared; nothing is shown in its
                // place here.
                if (this.mainFloatView != null) {
                    this.mainFloatView.onDismiss();
                    this.mainFloatView = null;
                }
            } else if (!this.isServiceAction(intent)) {
                this.showMainFloatView();
                this.showBrushView();
                this.showTimeMark();
                queryStatus = true;
            } else {
                this.forwardToStatistics(intent);
            }
        } else {
            // The recycle actions rebuild the bubble in screenshot mode without posting ClearEvent
            // and may show the countdown. They return before the running flag and shake timer are
            // updated.
            this.resetFloatViews(false);
            this.showScreenShotView(true);
            if ("ACTION_RECYCLE_FLOAT_VIEW_AND_COUNT_DOWN".equals(intent.getAction())) {
                CountDownManager.instance.getInstance().show();
            }

            return;
        }

        // This action also went through the default branch above, so prepare and refresh act on
        // the bubble just shown.
        if ("ACTION_NORMAL_WITH_OPTION_OPEN".equals(intent.getAction())) {
            if (this.mainFloatView != null) {
                this.mainFloatView.prepare();
                this.mainFloatView.refresh();
            }
        }

        if (queryStatus) {
            this.queryRecorderStatus();
        }

        // ACTION_START_RECORD resets the record-started flag in AppConfig.
        if ("ACTION_START_RECORD".equals(intent.getAction())) {
            AppConfig.getInstance().setRecordStarted(false);
        }

        // After a stop on API 30 and above without overlay permission, the open flags are cleared
        // and the overlays reset 300 ms later.
        if ("ACTION_STOP_RECORD".equals(intent.getAction()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!FloatWindowManager.getInstance().hasOverlayPermission(this)) {
                this.clearOpenFlags();
                (new Handler()).postDelayed(this::resetImageListener, 300L);
            }
        }

        AppConfig.getInstance().setRunning(true);
        this.updateShakeControl();
    }

    /**
     * Raises the bubble above other overlays when a BringToFrontEvent arrives.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBringViewToFront(BringToFrontEvent event) {
        if (this.mainFloatView != null) {
            this.mainFloatView.bringToFront();
        }

    }

    /**
     * Rebuilds the floats for the new configuration. OpenScreenShotView is read before the
     * teardown and copied into AppConfig. tearDownFloat unregisters EventBus and cancels the
     * notification; both come back when restoreFloatWindowsDelayed restarts the service 400 ms
     * later, which is skipped when a detail screen that disallows floats is on top. A stored
     * result dialog is shown again at the end.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean screenShotViewOpen = LanguageUtils.getBoolean("OpenScreenShotView", false);
        this.dismissMainFloat();
        this.tearDownFloat();
        AppConfig.getInstance().setScreenShotViewEnabled(screenShotViewOpen);
        if (!AppConfig.getInstance().isFloatAllowedInDetail() && (ActivityManager.getInstance().getTopActivity() == FullScreenActivity.class || ActivityManager.getInstance().getTopActivity() == GalleryActivity.class)) {
            ScreenRecorder.getInstance().setNotified(false);
        } else {
            ScreenRecorder.getInstance().setNotified(true);
            restoreFloatWindowsDelayed();
        }

        // Landscape is stored as 2; any other value, including undefined, is
        // stored as 1.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = 2;
        } else {
            screenOrientation = 1;
        }

        if (AppConfig.getInstance().getResultDialog() != null) {
            AppConfig.getInstance().getResultDialog().show();
        }

    }

    /**
     * Keeps the latest state. A stopped event that still says recording starts the three-second
     * file-size check, and a not-recording event clears recordedFileLength. The event, possibly
     * null, is passed to the bubble.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onUpdateRecordingState(RecordingStateEvent event) {
        this.recordingState = event;
        this.recording = event != null && event.isRecording();
        this.recordingFileUpdated = event != null && !event.isStopped();
        if (this.recording && event.isStopped()) {
            this.startCountDown();
        }

        if (!this.recording) {
            recordedFileLength = 0L;
        }

        if (this.mainFloatView != null) {
            this.mainFloatView.onRecordingState(event);
        }

    }

    /**
     * Each length update marks the file as growing, which the three-second check looks for. Above
     * 2000, in display or stop shake mode, the shake hint is shown; above 500, the ready flag in
     * AppConfig is cleared. The first update of this instance also restores the floats after 400
     * ms.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onUpdateRecordingFileLength(FileLengthEvent event) {
        this.recordingFileUpdated = true;
        recordedFileLength = event.getLength();
        ShakeControlMode mode = ScreenRecorder.getInstance().getShakeControlState();
        if (mode == ShakeControlMode.SHAKE_CONTROL_DISPLAY || mode == ShakeControlMode.SHAKE_CONTROL_STOP) {
            if (recordedFileLength > 2000L) {
                ShakeNotifier.getInstance().notifyShakeHint(this, mode);
            }
        }

        if (recordedFileLength > 500L) {
            AppConfig.getInstance().setReady(false);
        }

        if (this.mainFloatView != null) {
            this.mainFloatView.onFileLength(event);
        }

        if (this.firstFileLengthUpdate) {
            restoreFloatWindowsDelayed();
            this.firstFileLengthUpdate = false;
        }

    }

    /**
     * A PermissionEvent sets bubble and time mark visibility to getVisible(), and the brush to the
     * opposite.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onControlFloatViewDisplay(PermissionEvent event) {
        if (this.mainFloatView != null) {
            this.mainFloatView.setDisplay(event.getVisible());
        }

        if (this.brushFloatView != null) {
            this.brushFloatView.setBrushVisible(!event.getVisible());
        }

        if (this.timeMarkFloatView != null) {
            this.timeMarkFloatView.setDisplay(event.getVisible());
        }

    }

    /**
     * This subscriber has no thread mode, so EventBus runs it on the posting thread. Any open
     * result callback is dismissed before ResultNavigator opens the result for the last screenshot
     * path.
     */
    @Subscribe
    public void openScreenShotResult(ScreenshotResultEvent event) {
        final ScreenShotResultCallback callback = this.screenShotResultCallback;
        if (callback != null) {
            callback.dismiss();
            this.screenShotResultCallback = null;
        }
        ResultNavigator.Companion.getInstance().navigateToResult(this, this.screenShotPath, 2, 10);
    }
}
