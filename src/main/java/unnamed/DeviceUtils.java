package unnamed;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {

    public static boolean isMeizu() {
        // Locale.ENGLISH keeps lowercasing stable under locales such as Turkish. Only an exact
        // match counts.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu");
    }

    /**
     * The maker and model, such as "Google Pixel 7"; the model alone when it already names the maker.
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        if (model.toLowerCase(Locale.ENGLISH).startsWith(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            return model;
        }
        return Build.MANUFACTURER + " " + model;
    }

    /**
     * The ROM family: 2023 on Xiaomi's MIUI, whose background-start permission is an app op of its
     * own; 0 on any other.
     */
    public static int getRomVersion() {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("xiaomi") ? 2023 : 0;
    }

    /**
     * The device's graphics hardware for the save log: the GL renderer when a GL context is
     * current on this thread, else the board and hardware names.
     */
    public static String getGpuInfo(android.content.Context context) {
        String renderer = null;
        try {
            renderer = android.opengl.GLES20.glGetString(android.opengl.GLES20.GL_RENDERER);
        } catch (Throwable ignored) {
        }
        return renderer != null ? renderer : Build.HARDWARE + "/" + Build.BOARD;
    }
}
