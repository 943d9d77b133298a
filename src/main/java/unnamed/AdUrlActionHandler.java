/*
 * Turns an action map into an ad load or show request on AdManager, but only while the
 * action-handling config flag is on.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public final class AdUrlActionHandler implements EventHandler {

    private final AdManager adController;

    public AdUrlActionHandler(final AdManager adController) {
        this.adController = adController;
    }

    @Override
    public final void handle(final Object ignoredTarget, final Map actionData) {
        if (!(Boolean) ConfigManager.getInstance().getFlag(ConfigKeys.ACTION_HANDLING_ENABLED)) {
            return;
        }
        final String action = (String) actionData.get("action");
        final String adUnitId = (String) actionData.get("adUnitId");
        final String redirectUrl = (String) actionData.get("redirectUrl");

        // All three of action, adUnitId and redirectUrl must be non-empty; if any is missing, the
        // whole action is dropped silently.
        final boolean isParsed = !(TextUtils.isEmpty(action) || TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(redirectUrl));
        if (!isParsed) {
            return;
        }

        final String format = (String) actionData.get("format");
        // A load without a format falls through to the show test and is ignored; any action other
        // than load or show does nothing.
        if (action.equals("load") && !TextUtils.isEmpty(format)) {
            adController.loadAd(adUnitId, format, redirectUrl);
        } else if (action.equals("show")) {
            adController.showAd(adUnitId, redirectUrl);
        }
    }
}
