package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Addresses on the material server. The server's base address is a setting (key
 * "MaterialServerUrl" in the "instashot" preferences) that a run points at its own server; unset,
 * the code's placeholder host stands and downloads fail, leaving the local materials.
 */
public final class ServerUrls {

    public static final String KEY_SERVER_URL = "MaterialServerUrl";

    static final String DEFAULT_BASE_URL = "https://materials.example";

    private ServerUrls() {
    }

    /**
     * The configured base address without a trailing slash, or null when none is set.
     */
    public static String getConfiguredBaseUrl(Context context) {
        if (context == null) {
            return null;
        }
        String base = AppPreferences.getSharedPrefs(context).getString(KEY_SERVER_URL, null);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String getBaseUrl() {
        String base = getConfiguredBaseUrl(AppContext.getContext());
        return base != null ? base : DEFAULT_BASE_URL;
    }

    /**
     * The file of one material: its type's folder and the server id, which is the file name.
     */
    public static String buildUrl(byte type, String serverId) {
        return getBaseUrl() + "/VideoGlitch/res/" + ServerPaths.getTypeFolder(type) + "/" + serverId;
    }

    /** The catalogue of one kind of material (sticker, music, effect), fetched by its load client. */
    public static String buildConfigUrl(String name) {
        return getBaseUrl() + "/VideoGlitch/res/config/" + name + ".json";
    }
}
