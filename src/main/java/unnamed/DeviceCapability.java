package unnamed;

import android.content.Context;

/**
 * What the device's H.264 encoder can do (CodecSupport's packed flags and size), probed once per
 * process.
 */
public final class DeviceCapability {
    private static volatile Integer cached;

    private DeviceCapability() {
    }

    public static int detect(Context context) {
        Integer value = cached;
        if (value == null) {
            synchronized (DeviceCapability.class) {
                if (cached == null) {
                    cached = new CodecProbe().probe();
                }
                value = cached;
            }
        }
        return value;
    }
}
