/*
 * Shows a square camera preview in a system overlay window that can be dragged and, from its
 * bottom-right corner, resized while its buttons are showing. The static launch and stopFloating
 * methods start and stop the service with intents. onStartCommand registers with EventBus and then
 * either builds the overlay or stops the service. onCreate sets up the sizes, the window
 * parameters and the corners array. addOverlay attaches the window and opens the camera after the
 * first layout pass. The touch listener edits corners and layoutParams together, onLayoutChanged
 * refits them to the screen, and onDestroy saves the size and releases the camera and the window.
 */
package com.torsavia.aorecorder.home.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torsavia.aorecorder.common.camera.cameraview.CameraView;
import com.torsavia.aorecorder.common.camera.cameraview.CameraException;
import com.torsavia.aorecorder.common.camera.cameraview.CameraInfo;
import com.torsavia.aorecorder.common.events.ToggleCamera;

import com.torsavia.aorecorder.common.utils.FloatWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.BaseCameraListener;
import unnamed.CameraSettings;
import unnamed.CameraState;
import unnamed.ActivityUtils;
import unnamed.FloatingPanel;
import unnamed.LanguageUtils;
import unnamed.OverlayHelper;
import unnamed.PermissionEvent;
import unnamed.PreviewType;
import unnamed.ResourceIds;
import unnamed.LayoutRes;
import unnamed.ScreenRecorder;
import unnamed.AppContext;

public class FloatingFaceCamService extends Service implements View.OnClickListener,
        OverlayHelper.Listener, FloatingPanel.OnPanelListener {
    /**
     * Set before startService and cleared in onStartCommand or when the start fails; while it is
     * true on API 26+, stopFloating sends a killSelf intent instead of calling stopService.
     */
    private static boolean serviceStarting;
    /**
     * Action of the latest start intent; onDestroy reads it to decide whether to clear
     * "OpenCamera" and post ToggleCamera(false).
     */
    private String     action;
    private float      density;
    private WindowManager      windowManager;
    /**
     * The window's x and y follow corners[0], and after a resize its width and height both equal
     * the preview side.
     */
    private WindowManager.LayoutParams layoutParams;
    private View  rootView;
    private View  closeButton;
    private View  facingButton;
    private View  orientationButton;
    private View  zoomButton;
    private View  expandButton;
    private CameraView         cameraView;
    private FloatingPanel shapeHelper;
    private OverlayHelper      overlayHelper;
    private CountDownTimer     hideTimer;
    private CameraState        cameraState = new CameraState();
    // Window corners: top-left, bottom-left, top-right, bottom-right
    private float[][] corners;
    /**
     * Set to 2 dp in onCreate; a move smaller than this on both axes is ignored and the gesture
     * still counts as a tap.
     */
    private static int    touchSlop;
    // 0 = idle, 1 = dragging, 2 = touched the resize corner
    private int     touchMode = 0;

    /**
     * 10 dp gap kept between the window and the left and right screen edges, and used as the upper
     * bound when the window is pulled back on screen.
     */
    private int edgeMargin;
    /**
     * Raw screen coordinates of the last handled touch; each move is measured against these.
     */
    float lastTouchX;
    float lastTouchY;
    /**
     * 44 dp; the resize zone is the square of half this size inside the bottom-right corner.
     */
    private float handleSize;
    /**
     * Current side of the square preview in px, saved as "PreFacecamSize" in onDestroy.
     */
    private int   faceSize;
    private int   minFaceSize;
    private int   maxFaceSize;
    /**
     * Set to 3 when a gesture starts inside the resize zone and back to -1 on ACTION_UP; only 3
     * lets a move change the size.
     */
    private int   touchedHandle = -1;
    private int   activeCorner  = -1;
    private int   screenWidth;
    private int   screenHeight;
    /**
     * Set by toggleControls; while false every move drags the window, so a resize needs the
     * buttons shown.
     */
    private boolean controlsVisible;
    private boolean viewAttached;
    /**
     * Set from the configuration when the orientation button is clicked.
     */
    private boolean landscape;

    /**
     * True from ACTION_DOWN until a move passes touchSlop, so on ACTION_UP a true value means the
     * gesture was a tap.
     */
    private boolean moved;

    /**
     * The panel is built once, with the landscape value current at that time; later calls only
     * show it again, passing whether the view's filter shape code is 0.
     */
    private void refreshShapeHelper() {
        if (shapeHelper == null) {
            shapeHelper = new FloatingPanel(this ,landscape, this);
        }

        shapeHelper.show(cameraView.getFilterShape() == 0);
    }

    /**
     * Equal to edgeMargin; keeps the window off the top and bottom screen edges when dragging.
     */
    private int verticalMargin;

    private boolean hasOverlayPermission() {
        return FloatWindowManager.getInstance().hasOverlayPermission(this);
    }

    /**
     * Reads the close and facing buttons' visibility as the current state. Hiding cancels the
     * timer and hides all five buttons. Showing restarts the 4 second timer, whose finish calls
     * back here and hides them again.
     */
    private void toggleControls() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (closeButton.getVisibility() == View.VISIBLE || facingButton.getVisibility() == View.VISIBLE) {
            controlsVisible = false;
            closeButton.setVisibility(View.GONE);
            facingButton.setVisibility(View.GONE);
            zoomButton.setVisibility(View.GONE);
            orientationButton.setVisibility(View.GONE);
        } else {
            if (hideTimer == null) {
                createHideTimer();
            }
            hideTimer.start();
            controlsVisible = true;
            closeButton.setVisibility(View.VISIBLE);
            facingButton.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.VISIBLE);
            orientationButton.setVisibility(View.VISIBLE);

            // The orientation click sets this flag, and from then on the code falls through and
            // keeps the expand button hidden.
            if (!ScreenRecorder.getInstance().isMediaFlagSet()) {
                expandButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        expandButton.setVisibility(View.GONE);
    }

    private void applyOreoWindowType() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /**
     * Example at density 3 on a 1080x2340 screen: max 864 px, min 240 px, then min(864, 1080 - 60)
     * keeps 864. edgeMargin must already be set, which is why onCreate assigns it first.
     */
    private void computeSizes() {
        Point screenSize = ActivityUtils.getScreenSize(this);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        maxFaceSize = ActivityUtils.dpToPx(this, 288.0F);
        minFaceSize = ActivityUtils.dpToPx(this, 80.0F);

        maxFaceSize = Math.min(maxFaceSize, Math.min(screenWidth, screenHeight) - edgeMargin * 2);
    }

    /**
     * Does nothing if no filter state was saved; otherwise copies the saved flag into the local
     * state and into the view, then updates the button insets.
     */
    private void syncFilterShape() {
        CameraState cameraState = AppConfig.getInstance().getFilterState();
        if (cameraState == null) {
            return;
        }

        this.cameraState.setFilterShape(cameraState.isFilterShape());
        if (cameraView != null) {
            // The stored flag is the inverse of the view code: stored true maps to shape 0.
            // onSelect writes the matching inverse, so change both mappings together.
            cameraView.setFilterShape(!cameraState.isFilterShape() ? 1 : 0);
        }
        // updateMargins returns at once until addOverlay has found the buttons.
        updateMargins();
    }

    private void applyLegacyWindowType() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Ticks are ignored. The timer only runs while the buttons are shown and is cancelled when
     * they are hidden by hand, so its finish hides them.
     */
    private void createHideTimer() {
        hideTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toggleControls();
                hideTimer.cancel();
            }
        };
    }

    /**
     * Used below API 23; if the assignment throws, the exception is logged and TYPE_PHONE is used.
     */
    private void applyToastWindowType() {
        try {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } catch (Exception expected) {
            Analytics.logException(expected);
            applyLegacyWindowType();
        }
    }

    /**
     * API 26+ gets TYPE_APPLICATION_OVERLAY, 23 to 25 get TYPE_PHONE and older versions get
     * TYPE_TOAST; onCreate calls this before the window is added.
     */
    private void applyWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applyOreoWindowType();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLegacyWindowType();
            return;
        }

        applyToastWindowType();
    }

    private void showMessage(String message, boolean longDuration) {

    }

    /**
     * Callers name launch start, startCamera, startFaceCam or startWithAction, and stopFloating
     * stop, stopCamera or stopFaceCam.
     */
    public static void start(Context context, String action) {
        launch(context, action);
    }

    public static void start(Context context) {
        launch(context, "");
    }

    public static void startCamera(Context context, String action) {
        launch(context, action);
    }

    public static void startFaceCam(Context context, String action) {
        launch(context, action);
    }

    public static void startWithAction(Context context, String action) {
        launch(context, action);
    }

    public static void stop(Context context) {
        stopFloating(context);
    }

    public static void stopCamera(Context context) {
        stopFloating(context);
    }

    public static void stopFaceCam(Context context) {
        stopFloating(context);
    }

    /**
     * The flag is raised before startService, so a stop that arrives before onStartCommand goes
     * through the killSelf intent; if startService throws, the flag is cleared and the stack trace
     * printed.
     */
    public static void launch(Context context, String action) {
        serviceStarting = true;

        Intent intent = new Intent(context, FloatingFaceCamService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            serviceStarting = false;
            e.printStackTrace();
        }
    }

    // Inset of the control buttons, grows with the preview size for the round shape
    private int computeMargin() {
        // Example with min 240, max 864 and faceSize 552: 312 * 0.105 / 624 + 0.02 = 0.0725, and
        // 552 * 0.0725 gives 40 px. The inset runs from 2% at the minimum size to 12.5% at the
        // maximum.
        if (cameraView == null) {
            return 0;
        }

        // Shape code 0 gets no inset, and equal limits return 0 before the division by zero below.
        if (cameraView.getFilterShape() == 0
                || minFaceSize == maxFaceSize) {
            return 0;
        }

        double sizeLevel = Math.max(0, faceSize - minFaceSize) * 0.105 / (maxFaceSize - minFaceSize) + 0.02;
        return (int) (faceSize * sizeLevel);
    }

    /**
     * The stored shape is applied before open, so the preview opens in that shape.
     */
    private void openCamera() {
        syncFilterShape();
        if (cameraView != null) {
            cameraView.open();
        }
    }

    /**
     * Synchronized and a no-op once rootView exists, so repeated start commands never add a second
     * window. Without overlay permission it stops the service instead.
     */
    private synchronized void addOverlay() {
        if (rootView != null) {
            return;
        }

        if (!hasOverlayPermission()) {
            stopFloating(this);
            return;
        }

        rootView = LayoutInflater.from(this).inflate(LayoutRes.floating_face_cam, null);
        facingButton = rootView.findViewById(ResourceIds.switch_camera);
        closeButton = rootView.findViewById(ResourceIds.close);
        zoomButton = rootView.findViewById(ResourceIds.zoom);
        facingButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        CameraSettings.setDefaultFacing(0);
        cameraView = (CameraView) rootView.findViewById(ResourceIds.camera_view);
        orientationButton = rootView.findViewById(ResourceIds.orientation);
        expandButton = rootView.findViewById(ResourceIds.expand);
        orientationButton.setOnClickListener(this);
        cameraView.setCameraListener(new CameraEventListener());
        rootView.setOnTouchListener(new DragResizeListener());

        // Uses the type, flags, position and size prepared in onCreate.
        windowManager.addView(rootView, layoutParams);
        viewAttached = true;

        // Opening waits for the first global layout pass on the camera view.
        cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once: opening changes the margins, which lays the view out again.
                cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                openCamera();
            }
        });

        // Receives this service as its listener and is released in onDestroy.
        overlayHelper = new OverlayHelper(AppContext.getContext(), this);
        // The recorder stays muted while the overlay exists; onDestroy unmutes it.
        ScreenRecorder.getInstance().setMuted(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // edgeMargin is assigned before computeSizes because maxFaceSize is derived from it.
        density = getResources().getDisplayMetrics().density;
        edgeMargin = ActivityUtils.dpToPx(this, 10.0F);
        verticalMargin = edgeMargin;
        computeSizes();
        handleSize = ActivityUtils.dpToPx(this, 44.0F);

        touchSlop = ActivityUtils.dpToPx(this, 2.0F);

        int size = LanguageUtils.getInt("PreFacecamSize", ActivityUtils.dpToPx(this, 140.0F));
        // Limited only by the screen width here; the default is 140 dp, which is 420 px at density
        // 3.
        faceSize = Math.min(size, screenWidth - edgeMargin * 2);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        applyWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_FOCUSABLE leaves key input to the app below; LAYOUT_IN_SCREEN measures x and y from
        // the screen's top-left corner.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.width = faceSize;
        layoutParams.height = faceSize;
        layoutParams.x = edgeMargin;
        layoutParams.y = edgeMargin;

        // The corners start from the window's own origin and size, so dragging and resizing begin
        // in step with layoutParams.
        int x1 = edgeMargin;
        int y1 = edgeMargin;
        int x2 = x1;
        int y2 = y1 + faceSize;
        int x3 = x1 + faceSize;
        int y3 = y1;
        int x4 = x1 + faceSize;
        int y4 = y1 + faceSize;

        corners = new float[][]{new float[]{x1, y1}, new float[]{x2, y2},
                new float[]{x3, y3}, new float[]{x4, y4}};
    }

    /**
     * The camera is closed and destroyed before its window is removed; the size and flags are
     * saved first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LanguageUtils.putInt("PreFacecamSize", faceSize);
        // A temporary close keeps the "OpenCamera" flag and, below, posts no
        // ToggleCamera(false).
        if (!"ACTION_CLOSE_FACECAM_TEMP".equals(action)) {
            LanguageUtils.putBoolean("OpenCamera", false);
        }
        // CameraEventListener sets this flag only in onReady; it is cleared here on every
        // shutdown.
        AppConfig.getInstance().setOverlayActive(false);

        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (cameraView != null) {
            cameraView.close();
        }

        if (cameraView != null) {
            cameraView.destroy();
        }

        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
        }

        if (overlayHelper != null) {
            overlayHelper.release();
        }

        viewAttached = false;
        // Clearing rootView lets a later addOverlay build the window again.
        rootView = null;
        if (!"ACTION_CLOSE_FACECAM_TEMP".equals(action)) {
            EventBus.getDefault().post(new ToggleCamera(false));
        }
        EventBus.getDefault().unregister(this);
        ScreenRecorder.getInstance().setMuted(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent or a killSelf extra stops the service. Registration is checked first, so
     * repeated start commands register with EventBus only once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStarting = false;
        if (intent == null || intent.hasExtra("killSelf")) {
            stopSelf();
            return START_NOT_STICKY;
        } else if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The action is stored before stopSelf so onDestroy sees the temporary close.
        this.action = intent.getAction();
        if ("ACTION_CLOSE_FACECAM_TEMP".equals(action)) {
            stopSelf();
        } else {
            addOverlay();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.switch_camera) {
            switchCamera();
        } else if (id == ResourceIds.close) {
            stopFloating(this);
        } else if (id == ResourceIds.orientation) {
            // The first orientation click sets the recorder's media flag, after which
            // toggleControls no longer shows the expand button.
            if (expandButton.getVisibility() == View.VISIBLE) {
                ScreenRecorder.getInstance().setMediaFlag(true);
                expandButton.setVisibility(View.GONE);
            }

            // Any orientation other than portrait counts as landscape.
            this.landscape = (AppContext.getContext().getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) ? false : true;
            refreshShapeHelper();
        }
    }

    /**
     * On API 26+, while a start is still in flight, the stop is sent as a killSelf intent that
     * onStartCommand turns into stopSelf; otherwise stopService is used.
     */
    public static void stopFloating(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && serviceStarting) {
            context.startService(new Intent(context, FloatingFaceCamService.class)
                    .putExtra("killSelf", 1));
        } else {
            context.stopService(new Intent(context, FloatingFaceCamService.class));
        }
    }

    /**
     * Hides or shows the whole window without removing it, on the main thread because it changes
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFloatViewDisplay(PermissionEvent event) {
        if (rootView != null) {
            rootView.setVisibility(event.isHidden() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ignored while the camera is busy. The new facing is saved under "FacingType", 0 for back and
     * 1 for front; any other result saves nothing.
     */
    private void switchCamera() {
        if (cameraView == null) {
            return;
        }

        if (cameraView.isBusy()) {
            return;
        }

        switch (cameraView.toggleFacing()) {
            case BACK:
                String message1 = "Switched to back camera!";
                showMessage(message1, false);
                LanguageUtils.putInt("FacingType", 0);
                break;

            case FRONT:
                String message2 = "Switched to front camera!";
                showMessage(message2, false);
                LanguageUtils.putInt("FacingType", 1);
                break;
        }
    }

    /**
     * Each button gets the inset on the two sides of its own corner: facing bottom-left,
     * orientation top-left, close top-right, zoom bottom-right.
     */
    private void updateMargins() {
        if (facingButton == null) {
            return;
        }

        int margin = computeMargin();
        FrameLayout.LayoutParams lf =
                (FrameLayout.LayoutParams) facingButton.getLayoutParams();
        lf.leftMargin = margin;
        lf.bottomMargin = margin;
        facingButton.setLayoutParams(lf);

        lf = (FrameLayout.LayoutParams) orientationButton.getLayoutParams();
        lf.leftMargin = margin;
        lf.topMargin = margin;
        orientationButton.setLayoutParams(lf);

        lf = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        lf.rightMargin = margin;
        lf.topMargin = margin;
        closeButton.setLayoutParams(lf);

        lf = (FrameLayout.LayoutParams) zoomButton.getLayoutParams();
        lf.rightMargin = margin;
        lf.bottomMargin = margin;
        zoomButton.setLayoutParams(lf);
    }

    @Override
    public void onSelect(boolean isFilterShape) {
        // Applies only with a GL_SURFACE preview; the saved state is what syncFilterShape restores
        // on the next open.
        if (cameraView.getPreview() != PreviewType.GL_SURFACE) return;
        cameraView.setFilterShape(isFilterShape ? 1 : 0);
        cameraState.setFilterShape(!isFilterShape);
        updateMargins();

        AppConfig.getInstance().saveFilterState(cameraState);
    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * After a screen change the sizes are recomputed and the window is pulled back if it crosses
     * the right or bottom margin. Example: a 420 px window at y=1800, after rotation to a 1080 px
     * tall screen, moves to y = 1080 - 420 - 30 = 630.
     */
    @Override
    public void onLayoutChanged(int where) {
        computeSizes();

        boolean neededs = false;
        if (layoutParams.x + layoutParams.width >= screenWidth - edgeMargin) {
            layoutParams.x = screenWidth - layoutParams.width - edgeMargin;
            neededs = true;
        }
        if (layoutParams.y + layoutParams.height >= screenHeight - verticalMargin) {
            layoutParams.y = screenHeight - layoutParams.width - edgeMargin;
            neededs = true;
        }
        if (neededs) {
            // The corners are rebuilt from the moved window so the next drag starts from where it
            // now is.
            corners[0][0] = corners[1][0] = layoutParams.x;
            corners[0][1] = corners[2][1] = layoutParams.y;
            corners[2][0] = corners[3][0] = layoutParams.x + layoutParams.width;
            corners[1][1] = corners[3][1] = layoutParams.y + layoutParams.height;
            try {
                windowManager.updateViewLayout(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The camera is closed, destroyed and opened again whether or not the window moved.
        if (cameraView != null) {
            cameraView.close();
        }

        if (cameraView != null) {
            cameraView.destroy();
        }

        openCamera();
    }

    /**
     * value must be an Integer. Sizes at or below the minimum become the minimum, and no upper
     * limit is applied here. Only the camera view is resized; the caller sizes the window.
     */
    public boolean setFaceSize(Object value, String tag) {
        if (cameraView == null) {
            return false;
        }

        if (!cameraView.isHardwareAccelerated() && (Integer) value > 0) {
            String message = "This device does not support hardware acceleration. In this case you can not change width or height. The view will act as WRAP_CONTENT by default.";
            showMessage(message, true);
            return false;
        }

        faceSize = (Integer) value;
        int size = faceSize;
        if (faceSize <= minFaceSize) {
            faceSize = minFaceSize;
            size = faceSize;
        }

        cameraView.getLayoutParams().width = size;
        cameraView.getLayoutParams().height = size;

        cameraView.setLayoutParams(cameraView.getLayoutParams());

        return true;
    }

    /**
     * Keeps the app's overlay-active flag true only from onReady until the camera opens again,
     * fails or the service ends.
     */
    private class CameraEventListener extends BaseCameraListener {
        @Override
        public void onOpened() {
            super.onOpened();
            AppConfig.getInstance().setOverlayActive(false);
        }

        @Override
        public void onError(CameraException exception) {
            super.onError(exception);
            AppConfig.getInstance().setOverlayActive(false);
            showMessage("Got CameraException #" + exception.getReason(), true);
        }

        @Override
        public void onReady(CameraInfo info) {
            AppConfig.getInstance().setOverlayActive(true);
        }
    }

    /**
     * Works in raw screen coordinates, so the deltas stay correct while the window itself moves
     * under the finger.
     */
    private class DragResizeListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean horizontal;
            boolean vertical;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on every touch; a move past the slop clears it.
                    moved = true;
                    float eventX = event.getRawX();
                    float eventY = event.getRawY();
                    float margin = computeMargin();
                    // Touch inside the bottom-right handle starts a resize
                    if (eventX + margin > corners[3][0] - handleSize / 2
                            && eventX + margin < corners[3][0]
                            && eventY + margin > corners[3][1] - handleSize / 2
                            && eventY + margin < corners[3][1]) {
                        // The zone is shifted inward by the button inset: with the corner at
                        // x=450, handleSize 132 px and an inset of 40, x must fall between 344 and
                        // 410.
                        touchedHandle = 3;
                        touchMode = 2;
                    } else {
                        touchMode = 1;
                    }

                    lastTouchX = eventX;
                    lastTouchY = eventY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float eventXMove = event.getRawX();
                    float eventYMove = event.getRawY();

                    // Small moves return without updating the last point, so a slow drag builds up
                    // until it passes the slop.
                    if (Math.abs(eventXMove - lastTouchX) > touchSlop
                            || Math.abs(eventYMove - lastTouchY) > touchSlop) {
                        moved = false;
                    } else {
                        break;
                    }

                    if (touchMode == 1 || !controlsVisible) {
                        corners[0][0] += eventXMove - lastTouchX;
                        corners[0][1] += eventYMove - lastTouchY;
                        // The lower bound is applied first, so if the window is wider than the
                        // screen minus both margins, the upper bound wins.
                        corners[0][0] = Math.max(edgeMargin, corners[0][0]);
                        corners[0][1] = Math.max(verticalMargin, corners[0][1]);
                        corners[0][0] = Math.min(screenWidth - layoutParams.width
                                - edgeMargin, corners[0][0]);
                        corners[0][1] = Math.min(screenHeight - layoutParams.height
                                - verticalMargin, corners[0][1]);

                        // The other three corners are rebuilt from the clamped top-left, keeping
                        // the size unchanged.
                        corners[1][0] = corners[0][0];
                        corners[1][1] = corners[0][1] + layoutParams.height;
                        corners[2][0] = corners[0][0] + layoutParams.width;
                        corners[2][1] = corners[0][1];
                        corners[3][0] = corners[2][0];
                        corners[3][1] = corners[1][1];

                        layoutParams.x = (int) corners[0][0];
                        layoutParams.y = (int) corners[0][1];
                        windowManager.updateViewLayout(v, layoutParams);
                    } else {
                        float eventXScalableMove = event.getRawX();
                        float eventYScalableMove = event.getRawY();
                        // Block resizing past the screen edges and the size limits
                        if (corners[3][0] >= screenWidth - edgeMargin) {
                            horizontal = eventXScalableMove > lastTouchX;
                            vertical = eventYScalableMove > lastTouchY;
                        } else if (corners[3][1] >= screenHeight - verticalMargin) {
                            vertical = eventYScalableMove > lastTouchY;
                            horizontal = eventXScalableMove > lastTouchX;
                        } else if (Math.abs(corners[0][0] - corners[2][0]) <= minFaceSize
                                || faceSize <= minFaceSize) {
                            horizontal = eventXScalableMove < lastTouchX;
                            vertical = false;
                        } else if (Math.abs(corners[0][0] - corners[2][0]) >= maxFaceSize) {
                            horizontal = eventXScalableMove > lastTouchX;
                            vertical = false;
                        } else if (Math.abs(corners[0][1] - corners[1][1]) <= minFaceSize
                                || faceSize <= minFaceSize) {
                            vertical = eventYScalableMove < lastTouchY;
                            horizontal = false;
                        } else if (Math.abs(corners[0][1] - corners[1][1]) >= maxFaceSize) {
                            horizontal = false;
                            vertical = eventYScalableMove > lastTouchY;
                        } else {
                            horizontal = false;
                            vertical = false;
                        }

                        // A blocked move is consumed, but the last point still moves, so the
                        // blocked motion is never applied later.
                        if (horizontal || vertical) {
                            lastTouchX = event.getRawX();
                            lastTouchY = event.getRawY();

                            return true;
                        }

                        if (touchedHandle == 3) {
                            float deltaX = event.getRawX() - lastTouchX;
                            float deltaY = event.getRawY() - lastTouchY;
                            // The larger axis decides the step, and it is added to both x and y to
                            // keep the square: dx=12 and dy=-5 grow each side by 12.
                            float eventDeltaX = Math.abs(deltaX) - Math.abs(deltaY) > 0
                                    ? event.getRawX() - lastTouchX : event.getRawY() - lastTouchY;

                            corners[3][0] += eventDeltaX;
                            corners[3][1] += eventDeltaX;

                            corners[2][0] = corners[3][0];
                            corners[1][1] = corners[3][1];

                            layoutParams.x = (int) corners[0][0];
                            layoutParams.y = (int) corners[0][1];

                            // The same axis check picks which span sizes the window; setFaceSize
                            // then sizes the camera view to match.
                            if (Math.abs(eventXMove - lastTouchX) > Math.abs(eventYMove - lastTouchY)) {
                                layoutParams.width = (int) (corners[2][0] - corners[0][0]);
                                layoutParams.height = layoutParams.width;
                                windowManager.updateViewLayout(v, layoutParams);
                                setFaceSize(layoutParams.width, "size");
                            } else {
                                layoutParams.height = (int) (corners[1][1] - corners[0][1]);
                                layoutParams.width = layoutParams.height;
                                windowManager.updateViewLayout(v, layoutParams);
                                setFaceSize(layoutParams.height, "size");
                            }

                            // Stops the buttons from hiding mid-resize; the timer starts again on
                            // ACTION_UP because the gesture moved.
                            if (hideTimer != null) {
                                hideTimer.cancel();
                            }
                        }
                    }

                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;

                // A tap toggles the buttons. After a real move with the buttons showing, the full
                // 4 second hide delay starts again.
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    activeCorner = -1;
                    touchedHandle = -1;
                    if (moved) {
                        toggleControls();
                    } else if (closeButton.getVisibility() == View.VISIBLE
                            || facingButton.getVisibility() == View.VISIBLE) {
                        if (hideTimer == null) {
                            createHideTimer();
                        }
                        hideTimer.start();
                    }
                    break;
            }

            // Every event is consumed, so this view keeps getting the MOVE and UP events of its
            // gestures.
            return true;
        }
    }
}
