/*
 * Checks the overlay right through RomUtils' app-ops check and opens the overlay monitor screen of
 * the phone maker's system manager app.
 */
package com.torsavia.aorecorder.common.utils.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay right on Huawei phones.
 */
public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    public static void applyPermission(Context context, boolean forActivityResult) {
        Intent intent = new Intent();
        // The component is addressed directly; when the system manager app lacks it,
        // RomUtils.openSettings catches the failure.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        RomUtils.openSettings(context, forActivityResult, intent);
    }
}
