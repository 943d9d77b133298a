/*
 * Stateless conversions between dp, sp and pixels, plus display size, status bar height and soft
 * keyboard toggling; every size read comes from the given Context's resources or window manager.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;

/**
 * Screen and size helpers.
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 3.0 gives 48, and 10 dp at density 1.5
        // gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the soft keyboard for the view.
     */
    public static void showSoftInput(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the view's window token, so a view not attached to a window has no token
            // to hide against.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Same result as dp2px, which it delegates to.
        return dp2px(context, dp);
    }

    /**
     * The size of the app's window area in pixels; (0, 0) without a context.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(point);
        }
        return point;
    }

    public static int getStatusBarHeight(Resources resources) {
        // Asks the platform's own "android" package for its status bar dimension; when the lookup
        // fails the id is 0 and the height reported is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The full size of the display in pixels, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the user's font size setting is included: 14 sp at scaledDensity
        // 3.3 gives 46 pixels.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
