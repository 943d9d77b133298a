/*
 * Stateless static helpers; each method stands alone.
 */
package com.torsavia.aorecorder.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class BaseUtils {

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws NameNotFoundException decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A size in bytes as B, KB, MB or GB with one decimal above bytes.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // The value is divided by 1024 until it is below 1024 or has reached GB. Example:
        // 1,572,864 bytes gives 1536 KB, then 1.5, which prints as 1.5MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ENGLISH keeps a dot as the decimal separator in every device locale.
        return String.format(Locale.ENGLISH, "%.1f%s", value, units[unit]);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }
}
