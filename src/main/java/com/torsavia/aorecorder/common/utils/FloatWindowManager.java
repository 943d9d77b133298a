/*
 * Decides whether the app may draw overlay windows and opens the screen that grants that right. On
 * Android M and later it uses the platform overlay-permission settings action, with a separate
 * route for one vendor ROM. Before M it dispatches to vendor-specific helpers chosen through
 * RomUtils. After a request it routes to an in-app permission guide page: at once in
 * openPermissionGuide, and 500 ms later on the UI handler in requestPermission. A single shared
 * instance is created lazily through getInstance.
 */
package com.torsavia.aorecorder.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.room.HuaweiUtils;
import com.torsavia.aorecorder.common.utils.room.MeizuUtils;
import com.torsavia.aorecorder.common.utils.room.MiuiUtils;
import com.torsavia.aorecorder.common.utils.room.OppoUtils;
import com.torsavia.aorecorder.common.utils.room.QikuUtils;
import com.torsavia.aorecorder.common.utils.room.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// 公共的浮窗管理类
public class FloatWindowManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private volatile static FloatWindowManager instance;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private boolean mFirstCheck = true;

    private boolean checkHuaweiPermission(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private boolean checkMiuiPermission(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    private boolean checkMeizuPermission(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    private boolean checkQikuPermission(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    private boolean checkOppoPermission(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * The settings action is read from Settings by reflection. The "package:" data URI opens the
     * page for this app rather than the general list. Reflection errors are thrown to the caller;
     * requestOverlayPermissionRom swallows them.
     */
    public static void requestOverlayPermission(Context context, boolean forActivityResult) throws NoSuchFieldException, IllegalAccessException {
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(field.get(null).toString());
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        startIntent(context, forActivityResult, intent);
    }

    /**
     * Results can only be delivered to an Activity, so request code 5 is used only when one was
     * passed and a result is wanted. Otherwise NEW_TASK is required to start an activity from a
     * non-Activity context. setFlags replaces any flags already on the intent.
     */
    public static void startIntent(Context context, boolean forActivityResult, Intent intent) {
        if (forActivityResult && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 5);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Settings.canDrawOverlays is invoked reflectively; if the lookup or the call fails, the
     * result stays true.
     */
    private boolean canDrawOverlays(Context context) {
        if (RomUtils.isMeizuRom()) {
            return checkMeizuPermission(context);
        }
        Boolean result = true;
        try {
            @SuppressLint("PrivateApi") Class clazz = Settings.class;
            Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
            result = (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Below M on a ROM other than the special-cased vendor, nothing is launched here.
     */
    private void requestOverlayPermissionRom(Context context, boolean forActivityResult) {
        if (RomUtils.isMeizuRom()) {
            MeizuUtils.applyPermission(context, forActivityResult);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                requestOverlayPermission(context, forActivityResult);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On M and later only canDrawOverlays decides. Below M, vendor checks are tried in a fixed
     * order, and any other ROM falls back to the reflective call.
     */
    public boolean hasOverlayPermission(Context context) {
        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = canDrawOverlays(context);
        } else {
            if (RomUtils.isMiuiRom()) {
                hasPermission = checkMiuiPermission(context);
            } else if (RomUtils.isMeizuRom()) {
                hasPermission = checkMeizuPermission(context);
            } else if (RomUtils.isHuaweiRom()) {
                hasPermission = checkHuaweiPermission(context);
            } else if (RomUtils.isQikuRom()) {
                hasPermission = checkQikuPermission(context);
            } else if (RomUtils.isOppoRom()) {
                hasPermission = checkOppoPermission(context);
            } else {
                hasPermission = canDrawOverlays(context);
            }
        }
        return hasPermission;
    }

    /**
     * Always forwards false for forActivityResult, so nothing comes back to the caller. The guide
     * page is shown even when no vendor matched and no settings screen opened.
     */
    public void openPermissionGuide(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermissionRom(context, false);
        } else {
            if (RomUtils.isMiuiRom()) {
                MiuiUtils.applyPermission(context, false);
            } else if (RomUtils.isMeizuRom()) {
                MeizuUtils.applyPermission(context, false);
            } else if (RomUtils.isHuaweiRom()) {
                HuaweiUtils.applyPermission(context, false);
            } else if (RomUtils.isQikuRom()) {
                QikuUtils.applyPermission(context, false);
            } else if (RomUtils.isOppoRom()) {
                OppoUtils.applyPermission(context, false);
            }
        }
        ARouter.getInstance().build("/home/fpermsguide").navigation();
    }

    /**
     * The guide route is posted 500 ms later, after the settings screen has been launched.
     */
    public void requestPermission(Context context, boolean forActivityResult) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermissionRom(context, forActivityResult);
        } else {
            if (RomUtils.isMiuiRom()) {
                MiuiUtils.applyPermission(context, forActivityResult);
            } else if (RomUtils.isMeizuRom()) {
                MeizuUtils.applyPermission(context, forActivityResult);
            } else if (RomUtils.isHuaweiRom()) {
                HuaweiUtils.applyPermission(context, forActivityResult);
            } else if (RomUtils.isQikuRom()) {
                QikuUtils.applyPermission(context, forActivityResult);
            } else if (RomUtils.isOppoRom()) {
                OppoUtils.applyPermission(context, forActivityResult);
            }
        }
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/home/fpermsguide").navigation();
            }
        }, 500);
    }
}
