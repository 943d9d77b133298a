package unnamed;

/**
 * Undispatched version of a scoped coroutine.
 * It is used when the dispatcher in the context is not used.
 */
public final class UndispatchedCoroutine<T> extends ScopeCoroutine<T> {
    // Set when this coroutine may have to restore the thread context in afterResume()
    private volatile boolean threadLocalIsSet;
    /**
     * Holds, per thread, the context and the thread-context value that afterResume must put back.
     */
    private final ThreadLocal<Triplet<CoroutineContext, Object>> contextHolder = new ThreadLocal<>();

    public UndispatchedCoroutine(CoroutineContext context, Continuation<? super T> uCont) {
        // The marker is added only when it is absent, so the context carries it at most once.
        super(context.get(UndispatchedMarker.INSTANCE) == null
                ? context.plus(UndispatchedMarker.INSTANCE) : context, uCont);
        // Only for a non-dispatcher interceptor: update and then immediately restore, which
        // captures the old value without leaving a change, and that value is stored for
        // afterResume.
        if (!(uCont.getContext().get(ContinuationInterceptor.KEY) instanceof CoroutineDispatcher)) {
            Object oldValue = ThreadContext.updateThreadContext(context, null);
            ThreadContext.restoreThreadContext(context, oldValue);
            setThreadLocal(context, oldValue);
        }
    }

    @Override
    protected void afterResume(Object state) {
        if (threadLocalIsSet) {
            // restore the thread context, but only if necessary
            Triplet<CoroutineContext, Object> holder = contextHolder.get();
            if (holder != null) {
                ThreadContext.restoreThreadContext(holder.getFirst(), holder.getSecond());
            }
            // Always clear the thread local
            contextHolder.remove();
        }

        Object result = CompletionState.recoverResult(state, this.uCont);
        Continuation<T> completion = this.uCont;
        CoroutineContext context = completion.getContext();
        UndispatchedCoroutine undispatchedCompletion = null;
        // NO_THREAD_ELEMENTS means the context has no thread elements, so there is no undispatched
        // completion to track.
        Object oldValue = ThreadContext.updateThreadContext(context, null);
        if (oldValue != ThreadContext.NO_THREAD_ELEMENTS) {
            undispatchedCompletion = UndispatchedCoroutine2.updateUndispatchedCompletion(completion, context, oldValue);
        }
        try {
            this.uCont.resumeWith(result);
        } finally {
            // The context is restored here unless the undispatched completion reports that its
            // thread local was already cleared.
            if (undispatchedCompletion == null || undispatchedCompletion.checkAndRemoveThreadLocal()) {
                ThreadContext.restoreThreadContext(context, oldValue);
            }
        }
    }

    // Returns false when the thread local was set but has already been cleared.
    public final boolean checkAndRemoveThreadLocal() {
        // Returns false only when the flag is set but this thread holds nothing. The holder is
        // cleared in every case.
        boolean shouldBeFalse = threadLocalIsSet && contextHolder.get() == null;
        contextHolder.remove();
        return !shouldBeFalse;
    }

    public final void setThreadLocal(CoroutineContext context, Object value) {
        threadLocalIsSet = true;
        contextHolder.set(Tuples.to(context, value));
    }
}
