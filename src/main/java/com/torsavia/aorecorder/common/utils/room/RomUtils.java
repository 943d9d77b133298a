/*
 * Detects the phone's system family from Build.MANUFACTURER or from system properties read by
 * reflection, and serves the per-maker classes with a shared overlay check and a settings
 * launcher. Every reflective or launch failure is caught and turned into false, null or a printed
 * stack trace, so callers never see the exception.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.utils.FloatWindowManager;

import java.lang.reflect.Method;

/**
 * Tells the phone maker's system apart, and checks the overlay right through the app-ops service.
 */
public class RomUtils {
    /** App-ops code of "display over other apps". */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuRom() {
        String display = getSystemProperty("ro.build.display.id");
        return display != null && display.toLowerCase().contains("flyme");
    }

    public static boolean isQikuRom() {
        // Case-sensitive, unlike the Huawei and Oppo checks, which lower-case the maker name
        // first.
        return Build.MANUFACTURER != null && (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360"));
    }

    public static boolean isOppoRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo");
    }

    public static String getSystemProperty(String name) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure yields null, which callers read as "not this system".
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the app-ops service whether this app may draw over other apps.
     */
    static boolean checkOverlayOp(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the app checks itself. Any reflective failure, including a missing checkOp,
            // reports the right as not granted.
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the maker's permission screen; a phone without it opens nothing.
     */
    static void openSettings(Context context, boolean forActivityResult, Intent intent) {
        try {
            // Any exception, such as a missing activity on this phone, is printed and dropped, so
            // the caller gets no signal that nothing opened.
            FloatWindowManager.startIntent(context, forActivityResult, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
