package com.torsavia.aorecorder.brushtools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.widget.view.IBrushWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen brush: a full-screen overlay window on which a finger draws strokes over other
 * apps. reset() clears the drawing, hide() takes the window away and keeps it, dismiss() ends it.
 */
public class BrushWindowView implements IBrushWindowView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final CanvasView canvasView;
    private boolean showing;

    public BrushWindowView(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        canvasView = new CanvasView(context);
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public void show() {
        if (showing) {
            return;
        }
        try {
            windowManager.addView(canvasView, params);
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        try {
            windowManager.removeViewImmediate(canvasView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showing = false;
    }

    @Override
    public void dismiss() {
        hide();
        reset();
        // Ended: the callers open a new window only when none is stored.
        if (AppConfig.getInstance().getBrushView() == this) {
            AppConfig.getInstance().setBrushView(null);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void reset() {
        canvasView.strokes.clear();
        canvasView.invalidate();
    }

    private static final class CanvasView extends View {
        private final List<Path> strokes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CanvasView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    strokes.add(path);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (!strokes.isEmpty()) {
                        strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                    }
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Path stroke : strokes) {
                canvas.drawPath(stroke, paint);
            }
        }
    }
}
