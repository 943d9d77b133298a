/*
 * Copies every entry of the captured extras into the Bundle passed to apply; null extras leave
 * that Bundle unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class BundleMerger implements EventPayloadWriter {
    private final Bundle extras;

    public BundleMerger(Bundle bundle) {
        this.extras = bundle;
    }

    @Override
    public final void apply(Object obj) {
        Bundle bundle = (Bundle) obj;
        if (this.extras != null) {
            bundle.putAll(this.extras);
        }
    }
}
