/*
 * Writes its fixed long under the key "cldut" into a Bundle payload. Any other payload type throws
 * ClassCastException.
 */
package unnamed;

import android.os.Bundle;

public final class LongBundleWriter implements EventPayloadWriter {
    private final long value;

    public LongBundleWriter(long value) {
        this.value = value;
    }

    @Override
    public final void write(Object payload) {
        ((Bundle) payload).putLong("cldut", this.value);
    }
}
