package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class ReferenceCountedCleaner<S extends ReferenceCountedCleaner<S>> extends LinkedNode<S> implements Uncompleted {
    public abstract void handleError(int index, Throwable cause, CancellationContext context);

    /**
     * The updater finds the field by name, so cleanedAndPointers must stay a volatile int named
     * exactly so.
     */
    private static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater = AtomicIntegerFieldUpdater.newUpdater(ReferenceCountedCleaner.class, "cleanedAndPointers");
    private volatile int cleanedAndPointers;
}
