/*
 * Records one integer code per key in a private Bundle under the instance lock: 1 for success, 2
 * for failure and 3 for skip, while start, stop and cancel events record nothing.
 */
package unnamed;

import android.os.Bundle;

/**
 * A simple {@link CounterListener} implementation backed by a {@link Bundle}.
 */
public final class BundleCounterListener implements CounterListener {
    private final Bundle counts = new Bundle();

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final synchronized void recordSuccess(String s) {
        // A later record for the same key overwrites the earlier code, so the Bundle keeps only
        // the last outcome per key.
        counts.putInt(s, 1);
    }

    @Override
    public final synchronized void recordFailure(String s) {
        counts.putInt(s, 2);
    }

    @Override
    public final void onCancel(String s) {
    }

    @Override
    public final synchronized void recordSkip(String s, String s2) {
        counts.putInt(s, 3);
    }

    /**
     * Returns a copy made under the lock, so later records do not change a Bundle a caller already
     * holds.
     */
    public final synchronized Bundle toBundle() {
        return new Bundle(counts);
    }
}
