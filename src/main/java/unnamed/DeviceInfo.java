package unnamed;

import com.torsavia.aorecorder.common.utils.room.RomUtils;

/**
 * The kind of device, for screens that treat some makers' systems apart.
 */
public class DeviceInfo {
    /** Xiaomi's system, which also limits apps in the background by its battery saver. */
    public static final int XIAOMI = 2023;

    public static int getDeviceType() {
        return RomUtils.isMiuiRom() ? XIAOMI : 0;
    }
}
