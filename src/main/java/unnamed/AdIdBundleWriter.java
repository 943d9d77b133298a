/*
 * Writes the adid_p string into the Bundle passed as the payload: "1" when limitAdTracking is set,
 * "0" otherwise.
 */
package unnamed;

import android.os.Bundle;

public final class AdIdBundleWriter implements EventPayloadWriter {
    private final boolean limitAdTracking;

    public AdIdBundleWriter(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public final void write(Object obj) {
        ((Bundle) obj).putString("adid_p", true != this.limitAdTracking ? "0" : "1");
    }
}
