/*
 * Checks the overlay right through RomUtils' app-ops check and opens the system's per-app
 * permission editor for this package.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay right on Xiaomi phones (MIUI).
 */
public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    public static void applyPermission(Context context, boolean forActivityResult) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        // The editor picks the app to show from "extra_pkgname".
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.openSettings(context, forActivityResult, intent);
    }
}
