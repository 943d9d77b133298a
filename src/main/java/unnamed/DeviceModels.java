package unnamed;

import android.os.Build;

/**
 * Device models with known rendering problems. Hardware-accelerated video overlay rendering is off
 * on emulators and devices older than Android 6 (their GPU drivers draw the overlay incompletely).
 */
public final class DeviceModels {
    private DeviceModels() {
    }

    public static boolean isVideoHwRenderUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator");
    }

    /** The photo editor's hardware rendering has the same limits as the video overlay's. */
    public static boolean isImageHwRenderUnsupported() {
        return isVideoHwRenderUnsupported();
    }
}
