/*
 * TextureView that binds its surface texture to the shared video playback controller. When the
 * texture becomes available, it attaches the texture and sets the viewport; a size change updates
 * the viewport, and destruction releases the texture. Window visibility changes repeat the attach
 * or release by hand when a texture already exists, and regaining window focus schedules one more
 * attach after 500 ms. The other lifecycle callbacks only log.
 */
package com.jalralin.mvp.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.FileLogger;
import unnamed.VideoPlaybackController;

/**
 * 负责绑定预览视频的TextureView等
 */
public class TextureView extends android.view.TextureView implements android.view.TextureView.SurfaceTextureListener {

    private final String tag = "TextureView";

    private VideoPlaybackController presenter;

    /**
     * Bound to the main looper, so the delayed re-attach runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            return true;
        }
    };

    public TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter(context);
    }

    private void initPresenter(Context context) {
        presenter = VideoPlaybackController.getInstance();
        setSurfaceTextureListener(this);
    }

    /**
     * Re-sends the available callback with the current texture and view size, and does nothing
     * while no texture exists.
     */
    private void renderIfAvailable() {
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FileLogger.log(tag, "onCreate()");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FileLogger.log(tag, "onDestroy()");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        FileLogger.log(tag, "onSurfaceTextureAvailable");
        //在surface可用的时候，就绑定
        presenter.attachSurface(surface);
        presenter.setViewport(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        FileLogger.log(tag, "onSurfaceTextureDestroyed");
        presenter.releaseSurface();
        // The framework treats true as permission to release the texture. When this method is
        // called from onWindowVisibilityChanged, the return value is ignored and the texture is
        // kept.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        FileLogger.log(tag, "onSurfaceTextureSizeChanged");
        presenter.setViewport(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The log labels VISIBLE as resume and every other visibility as pause.
        FileLogger.log(tag, "onVisibilityChanged, " + ((visibility == View.VISIBLE) ? "onResume" : "onPause"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // isAvailable is checked when the runnable runs 500 ms later, not at focus time.
            handler.postDelayed(this::renderIfAvailable, 500L);
        }
        FileLogger.log(tag, "onWindowFocusChanged, " + (hasWindowFocus ? "onResume" : "onPause"));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        FileLogger.log(tag, "onWindowVisibilityChanged=" + visibility);
        // Without a texture, neither branch runs, and binding waits for the framework's own
        // available callback.
        if (isAvailable()) {
            if (visibility == View.VISIBLE) {
                //在onWindowVisibilityChanged变为visible时恢复surface
                onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
            } else {
                //在onWindowVisibilityChanged被隐藏时，也主动去除绑定
                onSurfaceTextureDestroyed(getSurfaceTexture());
            }
        }
    }
}
