package unnamed;

import android.content.Context;

/** The user's rendering switches (app preferences): hardware-accelerated overlay rendering can be turned off. */
public final class RenderSettings {
    private static final String KEY_HW_RENDER_DISABLED = "HwRenderDisabled";

    private RenderSettings() {
    }

    public static boolean isHwRenderDisabled(Context context) {
        return AppPreferences.getPrefs(context).getBoolean(KEY_HW_RENDER_DISABLED, false);
    }

    public static void setHwRenderDisabled(Context context, boolean disabled) {
        AppPreferences.getPrefs(context).edit().putBoolean(KEY_HW_RENDER_DISABLED, disabled).apply();
    }
}
