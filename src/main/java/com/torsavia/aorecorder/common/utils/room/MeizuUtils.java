/*
 * Checks the overlay right through RomUtils' app-ops check and opens the security app's per-app
 * screen, naming this package in the intent.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay right on Meizu phones (Flyme).
 */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    public static void applyPermission(Context context, boolean forActivityResult) {
        Intent intent = new Intent();
        intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
        // The security screen is told which app to show through the "packageName" extra.
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.openSettings(context, forActivityResult, intent);
    }
}
