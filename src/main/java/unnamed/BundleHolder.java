package unnamed;

import android.os.Bundle;

/**
 * Exposes the bundle held by the base event. The int goes straight to the base constructor.
 */
public class BundleHolder extends BaseBundleEvent {
    private boolean pending = true;

    public BundleHolder(int i) {
        super(i);
    }

    /** The menu entry's id (its action id). */
    public int getMenuId() {
        return actionId;
    }

    public Bundle getBundle() {
        return this.bundle;
    }
}
