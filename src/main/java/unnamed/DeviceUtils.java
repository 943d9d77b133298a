package unnamed;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {

    public static boolean isMeizu() {
        // Locale.ENGLISH keeps lowercasing stable under locales such as Turkish. Only an exact
        // match counts.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu");
    }
}
