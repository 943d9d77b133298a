/*
 * Checks the overlay right through RomUtils' app-ops check and opens the overlay screen of the
 * system Settings app.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay right on 360 phones.
 */
public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    public static void applyPermission(Context context, boolean forActivityResult) {
        Intent intent = new Intent();
        // Explicit component of Settings; when missing, RomUtils.openSettings catches the launch
        // failure.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
        RomUtils.openSettings(context, forActivityResult, intent);
    }
}
