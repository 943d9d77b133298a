package unnamed;

import android.os.Build;

/** Device quirks the GL code works around. */
public final class DeviceConfig {
    private DeviceConfig() {
    }

    /**
     * Texture widths must be a multiple of 8 on GPUs of Android before 5.0 (their drivers read a
     * row of another width with a skew).
     */
    public static boolean requiresWidthAlignment() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
