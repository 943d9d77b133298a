/*
 * Abstract self-typed LinkedNode segment whose subclasses decide how to react when the slot at an
 * index is cancelled.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class CleanableSegment<S extends CleanableSegment<S>> extends LinkedNode<S> implements NodeMarker {
    /**
     * Reflection-based updater bound to the field below, which must stay a volatile int for
     * newUpdater to accept it.
     */
    private static final AtomicIntegerFieldUpdater updater = AtomicIntegerFieldUpdater.newUpdater(CleanableSegment.class, "cleanedAndPointers");
    private volatile int cleanedAndPointers;

    public abstract void onCancellation(int index, Throwable cause, CoroutineContext context);
}
