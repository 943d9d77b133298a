/*
 * Base activity that hands fragment loading, back handling, touch dispatch and fragment animation
 * to Fragmentation's SupportActivityDelegate. It forwards the matching lifecycle callbacks in a
 * fixed order. Each instance registers with ActivityManager in onCreate and is removed by class in
 * onDestroy. Language settings are reapplied to every getResources result. Permission results are
 * routed to one-shot callbacks keyed by request code. Helpers cover system bar colors, soft input
 * and tracking whether a permission request can still be shown.
 */
package com.torsavia.aorecorder.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.torsavia.aorecorder.common.utils.ActivityManager;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.MultiLanguageUtils;
import com.torsavia.aorecorder.common.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Base class for activities.
 * <p/>
 * Activity 基类
 */
public class BaseActivity extends AppCompatActivity implements ISupportActivity {
    /**
     * Starts true and is updated only by hasPermissionGranted, and only when the permission is
     * missing.
     */
    protected boolean permissionBlocked = true;
    final SupportActivityDelegate supportDelegate = new SupportActivityDelegate(this);

    /**
     * Callbacks keyed by request code; each entry is removed when it runs, so it fires at most
     * once.
     */
    private final Map<Integer, Runnable> grantCallbacks = new HashMap<>();
    private final Map<Integer, Runnable> denyCallbacks = new HashMap<>();

    static {
        // Runs once per class load, before any activity is created, so vector drawables can be
        // inflated from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void runCallback(Map<Integer, Runnable> callbacks, int requestCode) {
        if (callbacks == null) {
            return;
        }
        // Removing before running makes a repeated result for the same code a no-op.
        Runnable task = callbacks.remove(requestCode);
        if (task != null) {
            task.run();
        }
    }

    /**
     * Makes the status bar transparent and sets the navigation bar color
     *
     * @param color navigation bar color
     */
    protected void setSystemBarColor(@ColorInt int color) {
        // Lollipop and later: content is laid out behind both bars, the status bar is transparent
        // and the navigation bar takes the given color. On KitKat only a translucent status bar is
        // applied and the color is ignored. Older versions get nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(color);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 加载根Fragment，即Activity内的第一个Fragment
     *
     * @param toFragment 目标Fragment
     */
    public void startRootFragment(ISupportFragment toFragment) {
        supportDelegate.loadRootFragment(toFragment);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return supportDelegate.getFragmentAnimator();
    }

    @Override
    public void onBackPressedSupport() {
        supportDelegate.onBackPressedSupport();
    }

    /**
     * Sets or clears the light status bar appearance
     */
    protected void setFullScreen(boolean fullScreen) {
        // The given flag replaces the whole visibility value, including the layout flags set by
        // setSystemBarColor; false clears every flag. Call order between the two methods therefore
        // matters.
        if (fullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return supportDelegate.onCreateFragmentAnimator();
    }

    public boolean hasPermissionGranted(String permission, String type) {
        boolean hasPermission = PermissionUtils.hasPermission(Common.getContext(), permission);

        // If the preference key named by type was never stored, the permission counts as not
        // blocked. If it was stored, blocked is the opposite of the rationale flag: asked before
        // with rationale false gives permissionBlocked true. A granted permission leaves the field
        // as it was.
        if (!hasPermission) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean asked = sp.contains(type);
            if (asked) {
                boolean shown = shouldShowRequestPermissionRationale(permission);
                permissionBlocked = !shown;
            } else {
                permissionBlocked = false;
            }
        }

        return hasPermission;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate gets the event first. If it consumes the event, the normal dispatch is
        // skipped.
        return supportDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Hook runs after the framework finish, so subclasses can react to every finish call.
        onFinished();
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return supportDelegate;
    }

    public void onFinished() {
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Applied on each call, so every resource lookup sees the current language.
        MultiLanguageUtils.applyLanguage(resources, null);
        return resources;
    }

    @Override
    public void onBackPressed() {
        supportDelegate.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportDelegate.onCreate(savedInstanceState);
        // Registration happens after the delegate's onCreate, so the activity is fully set up
        // before others can reach it.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        supportDelegate.onDestroy();
        super.onDestroy();
        // Removal passes the class, not this instance.
        ActivityManager.getInstance().removeActivity(getClass());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        supportDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and an empty array counts as a denial.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runCallback(grantCallbacks, requestCode);
        } else {
            runCallback(denyCallbacks, requestCode);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Below API 23 this is always false and the framework method is not called.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && super.shouldShowRequestPermissionRationale(permission);
    }

    public void showInput(View editText) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showing the keyboard so the input goes to this view. editText
        // must be non-null.
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }


}
