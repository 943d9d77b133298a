package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.common.utils.MultiLanguageUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * The app language in the editor's screens: the index chosen in the recorder's settings
 * (SPUtils, -1 for the system language) applied to a context's resources.
 */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    public static int getLanguage(Context context) {
        return SPUtils.getLanguage();
    }

    public static void setLanguage(Context context, int language) {
        if (language < 0) {
            return;
        }
        MultiLanguageUtils.applyLanguage(context.getResources(), Utils.getLocale(context, language));
    }

    public static boolean isLanguageChanged(Context context) {
        return SettingsHelper.getLanguageFlag(context);
    }
}
