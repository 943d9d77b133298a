package unnamed;

import android.content.Context;

/** Whether a save of the editor is running, kept in the editor's settings so a restarted screen knows. */
public final class BackgroundHelper {
    private BackgroundHelper() {
    }

    public static void setSaving(Context context, boolean saving) {
        context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE).edit().putBoolean("saving", saving).apply();
    }

    public static boolean isSaving(Context context) {
        return context.getSharedPreferences("editor_settings", Context.MODE_PRIVATE).getBoolean("saving", false);
    }

    public static void onSaveStart(Context context) {
        setSaving(context, true);
    }

    public static void onSaveFailed(Context context, String message) {
        FileLogger.log("BackgroundHelper", "save failed: " + message);
        setSaving(context, false);
    }
}
