/*
 * Marks a continuation as cancelled, carries the cause through ExceptionHolder, and lets one
 * caller claim its resumption through an atomic flag.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelledContinuationState extends ExceptionHolder {
    private static final AtomicIntegerFieldUpdater RESUMED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancelledContinuationState.class, "_resumed");
    private volatile int _resumed = 0;

    public CancelledContinuationState(ContinuationHandle<?> continuation, Throwable cause, boolean handled) {
        // A null cause becomes a CancellationException that names the continuation.
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, handled);
    }

    /**
     * Only the first call flips _resumed from 0 to 1 and gets true.
     */
    public final boolean tryResume() {
        return RESUMED_UPDATER.compareAndSet(this, 0, 1);
    }
}
