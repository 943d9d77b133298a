/*
 * Copies the topics ad-personalization value from a string map into the ad logger's settings, only
 * while the config flag is on and the map is non-empty.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

final class TopicsAdPersonalizationListener implements MapListener {
    @Override
    public final void applyTopicsPersonalization(Map map) {
        Flag flag = ConfigKeys.topicsAdPersonalization;
        ConfigManager configManager = ConfigManager.getInstance();
        if ((Boolean) configManager.get(flag) && !map.isEmpty()) {
            String str = (String) map.get("is_topics_ad_personalization_allowed");
            // A missing or empty value leaves the setting unchanged. Any text other than "true",
            // ignoring case, sets it to false.
            if (!TextUtils.isEmpty(str)) {
                boolean parseBoolean = Boolean.parseBoolean(str);
                AdLogger adLogger = AdLogger.getInstance();
                adLogger.getSettings().setTopicsAdPersonalizationAllowed(parseBoolean);
            }
        }
    }
}
