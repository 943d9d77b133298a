/*
 * Decides whether the screen has a notch. It lowercases Build.BRAND, sends it to a brand-specific
 * probe, and ORs the result with exact Build.MODEL matches for some brands. Each probe reads a
 * system property, a declared package feature or a vendor class through reflection, and returns
 * false on any Throwable. Unknown brands and failed lookups therefore both report no notch.
 */
package com.torsavia.aorecorder.common.utils.screen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 大部分手机已售型号刘海屏判断
 */
public class NotchUtil {

    private static String getBrand() {
        return normalizeBrand(Build.BRAND);
    }

    private static String getModel() {
        return Build.MODEL;
    }

    public static boolean hasNotch(Context context) {

        String brand = getBrand();
        String model = getModel();

        // Two brand strings share one probe, and any brand not listed falls through to false.
        switch (brand) {
            case "huawei":
            case "honor":
                return hasHuaweiNotch(context) || "YAL-AL00".equals(model);
            case "oppo":
                return hasOppoNotch(context);
            case "vivo":
                return hasVivoNotch(context) || "V1818CA".equals(model);
            case "xiaomi":
                return hasMiuiNotch() || "MI 8".equals(model) || "MI 8 SE".equals(model) || "MI 8 Explorer Edition".equals(model);
            default:
                break;
        }

        return false;
    }

    public static boolean hasMiuiNotch() {
        boolean ret = false;
        try {

            // SystemProperties is a hidden platform class, so it is reached by reflection; getInt
            // with default 0 returns 0 when the property is absent, which gives false.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            ret = (int) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasOppoNotch(Context context) {
        try {
            // Checks for a feature flag declared by the system image; PackageManager returns false
            // when the flag is not declared.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasVivoNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls isFeatureSupport with a fixed int argument on a new instance; a missing class
            // or method lands in the empty catch and yields false.
            return (boolean) method.invoke(FtFeature.newInstance(), 0x00000020);
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any lookup or invocation failure falls through to the false return below.
            return (boolean) method.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Locale.ENGLISH keeps lowercasing independent of the device locale, so the switch labels
     * match; a null or empty brand becomes "" and reaches the default branch.
     */
    public static String normalizeBrand(String brand) {
        return TextUtils.isEmpty(brand) ? "" : brand.toLowerCase(Locale.ENGLISH);
    }
}
