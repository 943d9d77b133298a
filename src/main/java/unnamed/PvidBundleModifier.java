/*
 * Writes a pvid value and its sequence number into the nested pii bundle of an event's Bundle. It
 * writes nothing when the pvid is empty or the sequence is -1.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class PvidBundleModifier implements EventPayloadWriter {
    final String pvid;
    final int pvidSequence;

    public PvidBundleModifier(String sessionId, int pvidSequence) {
        pvid = sessionId;
        this.pvidSequence = pvidSequence;
    }

    @Override
    public final void write(Object obj) {
        // The payload must be a Bundle; anything else fails this cast with ClassCastException.
        Bundle bundle = (Bundle) obj;
        if (!TextUtils.isEmpty(pvid) && pvidSequence != -1) {
            Bundle piiBundle = BundleUtils.getOrCreateBundle(bundle, "pii");
            // Putting the bundle back under pii makes sure the outer bundle holds the very bundle
            // being filled.
            bundle.putBundle("pii", piiBundle);
            piiBundle.putString("pvid", pvid);
            piiBundle.putInt("pvid_s", pvidSequence);
        }
    }
}
