/*
 * Switches an activity's window between an immersive full-screen mode and normal mode, and
 * notifies an optional listener. hide and show forward to hideSystemUi and showSystemUi, which
 * record the visible state and call applySystemUiFlags. That method sets or clears the window's
 * FLAG_FULLSCREEN and then writes one combined system UI visibility value to the decor view.
 */
package com.torsavia.aorecorder.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏等
 */

public class SystemUiHider {

    private Activity activity;
    private boolean visible = true;
    private OnVisibilityChangeListener visibilityListener;

    public SystemUiHider(Activity activity) {
        this.activity = activity;
    }

    /**
     * From Jelly Bean the layout flags keep content laid out behind the bars in both modes. Hiding
     * adds low profile, hide navigation and fullscreen, plus immersive from KitKat, so the bars
     * stay away until the user swipes them in. Showing keeps only the layout flags, so the bars
     * return over the content.
     */
    private void applySystemUiFlags(boolean show) {
        int flags;
        int systemUiFlags;

        if (AndroidUtil.isJellyBeanOrLater()) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        } else {
            flags = 0;
            systemUiFlags = 0;
        }
        if (!show) {
            // hide status bar and navigation bar
            this.activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (AndroidUtil.isIcsOrLater()) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            if (AndroidUtil.isKitKatOrLater()) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }

            if (AndroidUtil.isJellyBeanOrLater()) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

        } else {

            this.activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AndroidUtil.isIcsOrLater();
            flags |= 0;

        }
        flags |= systemUiFlags;

        this.activity.getWindow().getDecorView().setSystemUiVisibility(flags);

    }

    public void hide() {
        hideSystemUi(false);
    }

    /**
     * With force true the flags are still applied, but the listener is not told.
     */
    public void hideSystemUi(boolean force) {
        visible = false;
        applySystemUiFlags(false);
        // notify listener
        if (!force && visibilityListener != null) {
            visibilityListener.onVisibilityChange(false);
        }
    }

    public void release() {

    }

    public void show() {
        showSystemUi(false);
    }

    /**
     * With force true the flags are left untouched, but the listener is still told the UI is
     * visible.
     */
    public void showSystemUi(boolean force) {
        visible = true;
        if (!force) {
            applySystemUiFlags(true);
        }
        // notify listener
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(true);
        }
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

}
