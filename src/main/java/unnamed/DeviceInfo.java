package unnamed;

import android.os.Build;

/** The device's brand and maker, to tell devices that need their own handling. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** True when the brand or the manufacturer is name, ignoring case. */
    public static boolean matchesDevice(String brand, String manufacturer, String name) {
        return (brand != null && brand.equalsIgnoreCase(name)) || (manufacturer != null && manufacturer.equalsIgnoreCase(name));
    }
}
