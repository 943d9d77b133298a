/*
 * Each check compares the device's SDK level with one version code, so several checks (Lollipop,
 * elevation, layers without flags) give the same answer from API 21.
 */
package unnamed;

import android.os.Build;

/**
 * Platform version checks of the editor.
 */
public final class VersionCompat {

    private VersionCompat() {
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsStaticLayoutBuilder() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean supportsLayerWithoutFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsLongVersionCode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean supportsRelativePath() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True from API 30 (R); supportsRelativePath is already true from API 29 (Q), so a device can
     * have relative paths while this is still false.
     */
    public static boolean isScopedStorageEnforced() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
