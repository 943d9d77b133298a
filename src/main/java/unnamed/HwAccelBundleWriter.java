/*
 * Writes an optional hardware-acceleration flag into the Bundle passed to apply, under "hw_accel";
 * a null flag leaves the bundle untouched.
 */
package unnamed;

import android.os.Bundle;

public final class HwAccelBundleWriter implements BundleWriter {
    private final Boolean hwAccel;

    public HwAccelBundleWriter(Boolean hwAccel) {
        this.hwAccel = hwAccel;
    }

    @Override
    public final void apply(Object obj) {
        Bundle bundle = (Bundle) obj;
        Boolean bool = this.hwAccel;
        if (bool != null) {
            bundle.putBoolean("hw_accel", bool.booleanValue());
        }
    }
}
