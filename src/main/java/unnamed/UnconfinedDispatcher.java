/*
 * Dispatcher that never really dispatches. isDispatchNeeded returns false, so coroutines continue
 * on whatever thread resumes them, and dispatch is accepted only when the context carries a
 * YieldContext. INSTANCE is the only instance, and toString names it Dispatchers.Unconfined.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.YieldContext;

public final class UnconfinedDispatcher extends CoroutineDispatcher {
    private UnconfinedDispatcher() {
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }

    /**
     * Always false, so every resumption runs at once in the caller's thread and stack.
     */
    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    @Override
    public void dispatch(
            CoroutineContext context, Runnable block) {
        // Without a YieldContext in the context, any call reaching dispatch throws
        // UnsupportedOperationException; the block is never run here in either case.
        YieldContext yieldContext = context.get(YieldContext.Key);
        if (yieldContext != null) {
            // marks that yield() ran on this dispatcher
            yieldContext.dispatcherWasUnconfined = true;
        } else {
            throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
        }
    }

    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();
}
