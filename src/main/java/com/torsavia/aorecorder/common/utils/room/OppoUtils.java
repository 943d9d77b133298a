/*
 * Checks the overlay right through RomUtils' app-ops check and opens the floating window list of
 * the phone's security center.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay right on Oppo phones (ColorOS).
 */
public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    public static void applyPermission(Context context, boolean forActivityResult) {
        Intent intent = new Intent();
        // Opened by explicit component; if it is absent, RomUtils.openSettings catches the failure
        // and nothing opens.
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        RomUtils.openSettings(context, forActivityResult, intent);
    }
}
