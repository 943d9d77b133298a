/*
 * Reads the content_url_opted_out entry from a config map and sets the request config's opt-out
 * flag to match.
 */
package unnamed;

import java.util.Map;

public final class ContentUrlOptOutListener implements ConfigMapListener {

    private final AdRequestConfig contentUrlOptOut;

    public ContentUrlOptOutListener(AdRequestConfig contentUrlOptOut) {
        this.contentUrlOptOut = contentUrlOptOut;
    }

    @Override
    public final void applyConfig(Map map) {
        String contentUrlOptOutString = (String) map.get("content_url_opted_out");
        // parseBoolean yields false for null or any text other than "true" in any case, so a
        // missing entry clears the flag.
        boolean contentUrlOptOutBoolean = Boolean.parseBoolean(contentUrlOptOutString);
        contentUrlOptOut.setContentUrlOptedOut(contentUrlOptOutBoolean);
    }
}
