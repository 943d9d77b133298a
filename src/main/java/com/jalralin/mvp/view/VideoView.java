/*
 * Frame layout that inflates a SurfaceView, forwards the surface lifecycle to the shared video
 * playback controller, and turns touches into events on a shared event hub. surfaceCreated marks
 * the surface ready and attaches the holder, surfaceChanged sets the viewport, and
 * surfaceDestroyed clears the flag and releases the surface. Async redraw requests go to the
 * controller. While touch is enabled, each event goes to a gesture detector and to an editor built
 * by EditorFactory. Scale callbacks post a ScaleEvent, moves post a coordinate TouchPoint only
 * while touchActive is set, and lift or cancel posts a TouchPoint built with true.
 */
package com.jalralin.mvp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.EditorFactory;
import unnamed.EditorAnimatable;
import unnamed.EventHub;
import unnamed.ContentEditor;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.MotionEventUtils;
import unnamed.ScaleEvent;
import unnamed.TouchPoint;
import unnamed.TransformGesture;
import unnamed.VideoPlaybackController;

/**
 * 负责绑定预览视频的SurfaceView等
 */

@TargetApi(14)
public class VideoView extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback2, EditorAnimatable,
        View.OnTouchListener {

    private final String tag = "VideoView";
    private SurfaceView surfaceView;

    private VideoPlaybackController presenter;
    private GestureDetector gestureDetector;

    private ContentEditor multiTouchDetector;
    private Runnable longPressTask;

    /**
     * Gates onMove. It is set on the first finger down and cleared when another finger goes down.
     * It is set again 500 ms after a finger lifts while others remain, unless another finger goes
     * down first.
     */
    private boolean touchActive = false;

    /**
     * True between surfaceCreated and surfaceDestroyed; outside that span getSurfaceHolder returns
     * null.
     */
    private boolean surfaceReady = false;

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        presenter = VideoPlaybackController.getInstance();
        LayoutInflater.from(context).inflate(LayoutRes.editor_surface_view, this);
        surfaceView = findViewById(IdRes.surface_view);
        // Requests 8 bits per channel, including alpha, for the surface.
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.getHolder().addCallback(this);
        setOnClickListener(this);
        multiTouchDetector = EditorFactory.createEditor(context, this);

        // onDown returning true keeps the detector tracking the whole gesture; no detector result
        // is read in this class.
        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return true;
                    }
                }
                );

    }

    /**
     * Turns move reporting off now and back on after 500 ms, unless cancelPendingLongPress runs first.
     */
    private void scheduleLongPress() {
        touchActive = false;
        // Removing the previous task first means a second lift within 500 ms restarts the delay
        // instead of adding another timer.
        removeCallbacks(longPressTask);
        longPressTask = () -> onLongPressTimeout();
        postDelayed(longPressTask, 500);
    }

    private void cancelPendingLongPress() {
        Runnable r = longPressTask;
        // Clearing the field also makes onLongPressTimeout do nothing if the removed task still
        // runs.
        longPressTask = null;
        removeCallbacks(r);
        touchActive = false;
    }

    private void onLongPressTimeout() {
        if (longPressTask != null) {
            touchActive = true;
        }
    }


    public SurfaceHolder getSurfaceHolder() {
        return surfaceReady ? surfaceView.getHolder() : null;
    }

    @Override
    public void onGestureChange(TransformGesture gesture) {
    }

    @Override
    public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
        EventHub.getInstance().post(new ScaleEvent(scaleFactor));
    }

    @Override
    public void onScroll(MotionEvent e, float distanceX, float distanceY,
                         float totalX, float totalY) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDown(MotionEvent arg0) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MOVE matches no case here and only reaches the two detectors below.
        switch (MotionEventUtils.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // touchActive is left as it is; the next ACTION_DOWN sets it to true again.
                EventHub.getInstance().post(new TouchPoint(true));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelPendingLongPress();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                scheduleLongPress();
                break;
        }
        gestureDetector.onTouchEvent(event);
        multiTouchDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    @Override
    public void onMove(MotionEvent ev, float x, float y) {
        if (touchActive) {
            EventHub.getInstance().post(new TouchPoint(x, y));
        }
    }

    @Override
    public void onGestureEnd(TransformGesture gesture) {

    }

    public void setEnabledTouch(boolean enabledTouch) {
        // Passing false removes the listener, so touches post no events and reach neither
        // detector.
        setOnTouchListener(enabledTouch ? this : null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before attaching, so getSurfaceHolder already returns the holder while the
        // controller attaches it.
        surfaceReady = true;
        presenter.attachSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        presenter.setViewport(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before release, so callers get null from getSurfaceHolder from this point on.
        surfaceReady = false;
        presenter.releaseSurface();
    }

    @Deprecated
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
        presenter.redrawAsync(drawingFinished);
    }

}
