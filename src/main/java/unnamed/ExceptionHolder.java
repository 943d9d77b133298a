/*
 * Pairs a Throwable with a handled flag that can be set once across threads. The flag is a
 * volatile int changed through an atomic field updater, so tryMarkHandled returns true only for
 * the caller that moves it from 0 to 1. Later calls return false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ExceptionHolder {
    /**
     * Bound to the field by the name "_handled", so renaming that field makes static
     * initialization fail.
     */
    private static final AtomicIntegerFieldUpdater HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(ExceptionHolder.class, "_handled");
    public final Throwable cause;
    private volatile int _handled;

    public ExceptionHolder(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    // Bit 2 of the mask makes handled default to false.
    public ExceptionHolder(Throwable cause, boolean handled, int mask, DefaultsMarker marker) {
        this(cause, (mask & 2) != 0 ? false : handled);
    }

    public final boolean isHandled() {
        return HANDLED_UPDATER.get(this) != 0;
    }

    public final boolean tryMarkHandled() {
        return HANDLED_UPDATER.compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return DebugNames.simpleClassName(this) + '[' + this.cause + ']';
    }
}
