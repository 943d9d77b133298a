/*
 * Turns an event's params map into one metadata callback. The name value becomes the label, and
 * the info value, a JSON string, is parsed into a Bundle. Without a listener the event is ignored.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMetadataListener implements EventHandler {
    private final MetadataCallback mMetadataListener;

    public AdMetadataListener(MetadataCallback metadataListener) {
        this.mMetadataListener = metadataListener;
    }

    @Override
    public final void handleEvent(Object target, Map params) {
        if (this.mMetadataListener != null) {
            String meta = (String) params.get("name");
            if (meta == null) {
                AdsLogger.logInfo("Ad metadata with no name parameter.");
                // A missing name is logged and replaced by an empty string rather than ending the
                // call.
                meta = "";
            }
            Bundle metadata = null;
            if (params.containsKey("info")) {
                try {
                    metadata = JsonUtils.toBundle(new JSONObject((String) params.get("info")));
                } catch (JSONException e) {
                    AdsLogger.logErrorWithThrowable("Failed to convert ad metadata to JSON.", e);
                }
            }
            // Metadata is still null here both when info is absent and when its JSON fails to
            // parse, so the callback only ever fires with a Bundle.
            if (metadata == null) {
                AdsLogger.logError("Failed to convert ad metadata to Bundle.");
                return;
            }
            this.mMetadataListener.onMetadata(meta, metadata);
        }
    }
}
