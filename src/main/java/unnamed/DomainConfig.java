/*
 * Keeps one process-wide server host, read from and saved to the "ao_recorder_app" preferences,
 * and rewrites URLs to use it; setDomain saves only non-blank values that differ from the current
 * one.
 */
package unnamed;

import android.text.TextUtils;

public class DomainConfig {
    private static String domain = "server.example";

    public static void loadDomain() {
        String loadedDomain = LanguageUtils.getString("ao_recorder_app", "serverDomain", domain);

        domain = loadedDomain;
    }

    public static void setDomain(String value) {
        if(value != null && !value.trim().equals("") && !value.equals(domain)) {
            LanguageUtils.putString("ao_recorder_app", "serverDomain", value);
            domain = value;
        }
    }

    public static String applyDomain(String value) {
        return TextUtils.isEmpty(domain) ? value : value.replaceAll("//.*?/", "//" + domain + "/");
    }
}
