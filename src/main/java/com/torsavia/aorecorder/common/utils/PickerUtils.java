/*
 * Builds and launches ACTION_PICK intents for a given MIME type. createPickIntent can pin the
 * intent to one of three gallery apps, tried in a fixed order. startPickActivity falls back to
 * ACTION_GET_CONTENT when nothing handles the pick.
 */
package com.torsavia.aorecorder.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 类型选择
 */

public class PickerUtils {


    /**
     * With isGallery false this is a plain pick for type. With it true, the first installed
     * gallery in the order below wins; if none is installed, ActivityNotFoundException is thrown
     * here, before any launch, so callers must catch it.
     */
    public static Intent createPickIntent(Context context, String type, boolean isGallery) {
        Intent in = new Intent(Intent.ACTION_PICK);
        in.setType(type);
        if (isGallery) {
            if (BaseUtils.isAppInstalled(context, "com.google.android.gallery3d")) {
                in.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.Gallery");
            } else if (BaseUtils.isAppInstalled(context, "com.sec.android.gallery3d")) {
                in.setPackage("com.sec.android.gallery3d");
            } else if (BaseUtils.isAppInstalled(context, "com.cooliris.media")) {
                in.setClassName("com.cooliris.media", "com.cooliris.media.Gallery");
            } else {
                throw new ActivityNotFoundException("No Galaxy Sumsung Gallery");
            }
        }
        return in;
    }

    public static void startPickActivity(int requestCode, Activity activity, String mimeType) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(mimeType);
        try {
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry keeps the same MIME type and request code, so the caller's result handling
            // is unchanged. If it also fails, only a stack trace is printed and nothing opens.
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType(mimeType);
            try {
                activity.startActivityForResult(i, requestCode);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

}
