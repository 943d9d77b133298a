/*
 * Decides once, in create, which SDK extension value to report, and populate writes it into a
 * Bundle under the key "aos". When the config flag is off the value is null and populate writes
 * nothing; otherwise it is a version number or 0.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;

public final class SdkExtensionSignal implements EventPayloadWriter {
    private final Integer extensionVersion;

    private SdkExtensionSignal(Integer extensionVersion) {
        this.extensionVersion = extensionVersion;
    }

    static SdkExtensionSignal create() {
        // Unboxes the config value, so the flag must resolve to a non-null Boolean.
        if ((Boolean) ConfigManager.getInstance().getValue(ConfigKeys.SDK_EXTENSION_SIGNAL_ENABLED)) {
            AdLogger.getInstance();
            int i = Build.VERSION.SDK_INT;
            // SdkExtensions exists from API 30, so the SDK_INT check runs first and guards the
            // call. Devices below 30, or with extension level 3 or less, report 0.
            if (i >= 30 && SdkExtensions.getExtensionVersion(30) > 3) {
                return new SdkExtensionSignal(Integer.valueOf(SdkExtensions.getExtensionVersion(1000000)));
            }
            return new SdkExtensionSignal(Integer.valueOf(0));
        }
        return new SdkExtensionSignal(null);
    }

    @Override
    public final void populate(Object obj) {
        Integer num = extensionVersion;
        if (num != null) {
            ((Bundle) obj).putInt("aos", num);
        }
    }
}
