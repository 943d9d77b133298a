/*
 * Reusable slot pairing a PipelineRequest with a callback list, an active flag, a generation
 * number and a private lock object handed out by getLock; getResult converts the request on each
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class PipelineSlot implements LockableSlot {
    public final PipelineRequest request;
    public final List callbacks;
    public final Object lock;
    public boolean active;
    public int generation;

    public PipelineSlot(PipelineContext context, boolean debug) {
        super();
        this.request = new PipelineRequest(context, debug);
        this.callbacks = new ArrayList();
        this.lock = new Object();
    }

    @Override
    public final PipelineResult getResult() {
        return this.request.toResult();
    }

    @Override
    public final Object getLock() {
        return this.lock;
    }

    /**
     * Starts a new use: stores the generation, clears the flag and empties the callbacks, but
     * keeps the same request and lock.
     */
    public final void reset(int value) {
        this.generation = value;
        this.active = false;
        this.callbacks.clear();
    }
}
