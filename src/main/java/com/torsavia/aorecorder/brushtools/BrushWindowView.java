package com.torsavia.aorecorder.brushtools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.torsavia.aorecorder.brushtools.brush.DoodleView;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.widget.view.IBrushWindowView;

/**
 * The on-screen brush: a full-screen overlay window over other apps that holds a DoodleView, on
 * which a finger draws strokes, or the shape chosen under "CurrentBrushShape". reset() clears the
 * drawing, hide() takes the window away and keeps it, dismiss() ends it.
 */
public class BrushWindowView implements IBrushWindowView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final DoodleView canvasView;
    private boolean showing;

    public BrushWindowView(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        canvasView = new DoodleView(context);
        canvasView.setSupportChangeShapeBrush(true);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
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
        canvasView.clear();
    }
}
