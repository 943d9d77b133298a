package unnamed;

import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * Single values kept in the app's default preferences.
 */
public class ValueStore {

    public static boolean contains(String key) {
        return SPUtils.hasDefaultKey(key);
    }

    public static void putInt(String key, int value) {
        SPUtils.putDefaultInt(key, value);
    }
}
